package com.bratatia.mzyx.model.comment;

import com.bratatia.mzyx.model.OrderDetail;

/**
 * Flat holder for one product as shown by a shop. Every field stays null, 0 or false until its
 * setter runs, and no setter checks its input.
 */
public class ShopProduct {
    /**
     * Defaults to false, so an instance built without setAvailable reads as unavailable.
     */
    private boolean available;
    private String productUuid;
    private String productType;
    /**
     * minBuy and maxBuy are independent ints that both start at 0. Nothing here keeps minBuy <=
     * maxBuy, and an unset maxBuy reads the same as a limit of zero.
     */
    private int minBuy;
    private String shortDesc;
    private String mainImage;
    private String brandName;
    private String sellerName;
    private String deliveryText;
    private String returnPolicy;
    private String warrantyText;
    /**
     * Typed as ProductInfo[], not ProductSku[]; ProductSku entries live only inside detail.
     */
    private ProductInfo[] skus;
    /**
     * Can be null whether or not skus is set; reading detail.getSkus() needs a null check at both
     * levels.
     */
    private ProductDetail detail;

    private String size;
    /**
     * An int here, while ProductBrief.reviewCount is a String; convert before comparing the two.
     */
    private int ratingCount;
    private String tagText;
    private String shareUrl;
    private int sortOrder;
    private String couponText;
    private String promoText;
    private String subTitle;


    /**
     * Holds OrderDetail objects from the model package, stored by reference.
     */
    private OrderDetail[] attributes;
    private String origin;
    private String shopName;
    private String stockText;
    
    
    
    private String videoUrl;
    private String detailUrl;
    private String qrCode;
    private String saleText;
    private String contact;
    private String serviceText;
    private String unit;
    private String shopLogo;
    private String extraInfo;
    private String note;
    private int maxBuy;
    /**
     * C-style declaration, the same type as ProductBrief[]; null until setGroups runs.
     */
    private ProductBrief groups[];
    /**
     * Kept as plain text; no date parsing or format check happens here.
     */
    private String updateTime;



    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getProductUuid() {
        return productUuid;
    }

    public void setProductUuid(String productUuid) {
        this.productUuid = productUuid;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getMinBuy() {
        return minBuy;
    }

    public void setMinBuy(int minBuy) {
        this.minBuy = minBuy;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getDeliveryText() {
        return deliveryText;
    }

    public void setDeliveryText(String deliveryText) {
        this.deliveryText = deliveryText;
    }

    public String getReturnPolicy() {
        return returnPolicy;
    }

    public void setReturnPolicy(String returnPolicy) {
        this.returnPolicy = returnPolicy;
    }

    public String getWarrantyText() {
        return warrantyText;
    }

    public void setWarrantyText(String warrantyText) {
        this.warrantyText = warrantyText;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to its elements show up in this
     * object.
     */
    public ProductInfo[] getSkus() {
        return skus;
    }

    public void setSkus(ProductInfo[] skus) {
        this.skus = skus;
    }

    public ProductDetail getDetail() {
        return detail;
    }

    public void setDetail(ProductDetail detail) {
        this.detail = detail;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getCouponText() {
        return couponText;
    }

    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }

    public String getPromoText() {
        return promoText;
    }

    public void setPromoText(String promoText) {
        this.promoText = promoText;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public OrderDetail[] getAttributes() {
        return attributes;
    }

    public void setAttributes(OrderDetail[] attributes) {
        this.attributes = attributes;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getStockText() {
        return stockText;
    }

    public void setStockText(String stockText) {
        this.stockText = stockText;
    }

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getSaleText() {
		return saleText;
	}

	public void setSaleText(String saleText) {
		this.saleText = saleText;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getServiceText() {
		return serviceText;
	}

	public void setServiceText(String serviceText) {
		this.serviceText = serviceText;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getMaxBuy() {
		return maxBuy;
	}

	public void setMaxBuy(int maxBuy) {
		this.maxBuy = maxBuy;
	}

	public ProductBrief[] getGroups() {
		return groups;
	}

	public void setGroups(ProductBrief[] groups) {
		this.groups = groups;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
