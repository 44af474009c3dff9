/*
 * Mutable holder for one product as shown to a shopper. It carries descriptive strings, prices and
 * point figures kept as text, int status, weight, buy mode and sales limit, nested arrays of
 * similar items, rate comments and activities, and a ProductDetail holding sku data. Every getter
 * returns the stored field and every setter assigns it unchecked, so no field is derived from
 * another. skuInfo and skuInfoJson are set separately, and nothing keeps the parsed detail and its
 * text in step.
 */
package com.bratatia.mzyx.model.comment;

import com.bratatia.mzyx.model.OrderDetail;

public class ShopProduct {
    /**
     * Defaults to false, so an instance built without setGift reads as not a gift.
     */
    private boolean gift;
    /**
     * productUuid, itemId, icatUuid and brandUuid are independent strings; nothing here checks
     * that any of them is set or that they refer to the same record.
     */
    private String productUuid;
    private String icatName;
    /**
     * weight and salesRestriction are independent ints that both start at 0, and an unset
     * salesRestriction reads the same as a limit of zero.
     */
    private int weight;
    private String remark;
    /**
     * ogPrice, curPrice, memberPrice and discount are all strings, so arithmetic needs parsing
     * first, and the caller must handle null or non-numeric text. Comparing them as text gives
     * wrong order: "9.9".compareTo("10.0") is positive because '9' sorts after '1'.
     */
    private String ogPrice;
    private String brandUuid;
    private String picUrl;
    private String brandName;
    private String title;
    /**
     * stockCount is text here, while ProductSku.stock is an int, and nothing syncs the two.
     */
    private String stockCount;
    /**
     * Typed as ProductInfo[], not ProductSku[]; ProductSku entries live only inside skuInfo.
     */
    private ProductInfo[] similarItems;
    /**
     * Can be null whether or not similarItems is set; reading skuInfo.getSkus() needs a null check
     * at both levels.
     */
    private ProductDetail skuInfo;

    /**
     * Setting skuInfoJson leaves skuInfo as it was, and the reverse is also true, so both must be
     * set for them to agree.
     */
    private String skuInfoJson;
    /**
     * An int here; the parser reads it with optInt, so a missing buy_mode gives 0.
     */
    private int buyMode;
    private String logoUrl;
    private String sales;
    /**
     * status starts at 0 and is not checked against any fixed set of codes.
     */
    private int status;
    private String outerId;
    /**
     * labels is a single string here, whereas ProductDetail carries a ProductLabel array; nothing
     * converts between the two.
     */
    private String labels;
    private String prop;


    /**
     * Holds OrderDetail entries and is null until setActivities runs.
     */
    private OrderDetail[] activities;
    private String provideShop;
    private String provideShopUrl;
    private String msg;
    
    
    
    private String discount;
    /**
     * point and givePoint are strings here but ints in ProductSku, so copying values across needs
     * Integer.parseInt. That call throws NumberFormatException on null or on text such as "1.5".
     */
    private String point;
    private String givePoint;
    private String itemId;
    private String icatUuid;
    private String memberPrice;
    private String tipMessage;
    /**
     * pointAndMoney also exists in ProductSku and ProductInfo; each copy is stored on its own and
     * is not linked to the others.
     */
    private String pointAndMoney;
    private String serial;
    private String curPrice;
    private int salesRestriction;
    /**
     * C-style declaration, the same type as ProductBrief[]; null until setRateComments runs.
     */
    private ProductBrief rateComments[];
    private String memo;



    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public String getProductUuid() {
        return productUuid;
    }

    public void setProductUuid(String productUuid) {
        this.productUuid = productUuid;
    }

    public String getIcatName() {
        return icatName;
    }

    public void setIcatName(String icatName) {
        this.icatName = icatName;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOgPrice() {
        return ogPrice;
    }

    public void setOgPrice(String ogPrice) {
        this.ogPrice = ogPrice;
    }

    public String getBrandUuid() {
        return brandUuid;
    }

    public void setBrandUuid(String brandUuid) {
        this.brandUuid = brandUuid;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStockCount() {
        return stockCount;
    }

    public void setStockCount(String stockCount) {
        this.stockCount = stockCount;
    }

    /**
     * Returns the stored array itself, so editing an element through it edits this product's
     * similar items.
     */
    public ProductInfo[] getSimilarItems() {
        return similarItems;
    }

    public void setSimilarItems(ProductInfo[] similarItems) {
        this.similarItems = similarItems;
    }

    public ProductDetail getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(ProductDetail skuInfo) {
        this.skuInfo = skuInfo;
    }

    public String getSkuInfoJson() {
        return skuInfoJson;
    }

    public void setSkuInfoJson(String skuInfoJson) {
        this.skuInfoJson = skuInfoJson;
    }

    public int getBuyMode() {
        return buyMode;
    }

    public void setBuyMode(int buyMode) {
        this.buyMode = buyMode;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOuterId() {
        return outerId;
    }

    public void setOuterId(String outerId) {
        this.outerId = outerId;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public OrderDetail[] getActivities() {
        return activities;
    }

    public void setActivities(OrderDetail[] activities) {
        this.activities = activities;
    }

    public String getProvideShop() {
        return provideShop;
    }

    public void setProvideShop(String provideShop) {
        this.provideShop = provideShop;
    }

    public String getProvideShopUrl() {
        return provideShopUrl;
    }

    public void setProvideShopUrl(String provideShopUrl) {
        this.provideShopUrl = provideShopUrl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getGivePoint() {
		return givePoint;
	}

	public void setGivePoint(String givePoint) {
		this.givePoint = givePoint;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getIcatUuid() {
		return icatUuid;
	}

	public void setIcatUuid(String icatUuid) {
		this.icatUuid = icatUuid;
	}

	public String getMemberPrice() {
		return memberPrice;
	}

	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}

	public String getTipMessage() {
		return tipMessage;
	}

	public void setTipMessage(String tipMessage) {
		this.tipMessage = tipMessage;
	}

	public String getPointAndMoney() {
		return pointAndMoney;
	}

	public void setPointAndMoney(String pointAndMoney) {
		this.pointAndMoney = pointAndMoney;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getCurPrice() {
		return curPrice;
	}

	public void setCurPrice(String curPrice) {
		this.curPrice = curPrice;
	}

	public int getSalesRestriction() {
		return salesRestriction;
	}

	/**
	 * Accepts any int, including negative values; no bound is enforced here.
	 */
	public void setSalesRestriction(int salesRestriction) {
		this.salesRestriction = salesRestriction;
	}

	/**
	 * Returns the stored array reference; its length is however many comments were set, with no
	 * cap applied here.
	 */
	public ProductBrief[] getRateComments() {
		return rateComments;
	}

	public void setRateComments(ProductBrief[] rateComments) {
		this.rateComments = rateComments;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
