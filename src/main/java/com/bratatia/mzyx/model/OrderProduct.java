/*
 * Cart or order line item filled through setters from response data. Many getters and setters are
 * aliases over one backing field, so a value written under one name reads back under every alias;
 * the comments below name the field each alias touches. The price comes in two parts, a cash
 * string and an int point amount, and no getter derives or combines values.
 */
package com.bratatia.mzyx.model;

public class OrderProduct {

	private String id;	//购物车id
	private String productUuid;
	private String productName;
	private String picUrls;
	private int count;
	private String coding;
	private String regular;
	private String skuName;
	private String skuType;
	private String skuUuid;
	private String pointText;	//现金部分
	private int point;	//金币部分
	private int quantity;	//可买数量：库存与限购取小
	private int stock;	//库存
	private int buyMode;
	private int status;
	private double difMoney;	//比加入购物车时降价
	private String difMoneyRemark;
	private String curPrice;
	private String ogMinPrice;
	private int checkStatus;
	private boolean checked;
	private String outerId;
	private boolean presale;

	public String getId() {
		return id;
	}

	/**
	 * Returns the same id field as getId; the field note marks it as the cart id.
	 */
	public String getCartId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductUuid() {
		return productUuid;
	}

	/**
	 * Returns productUuid, the same value as getProductUuid.
	 */
	public String getGoodsId() {
		return productUuid;
	}

	public void setProductUuid(String productUuid) {
		this.productUuid = productUuid;
	}

	/**
	 * getName, getTitle and getProductTitle all read productName, and setProductName and
	 * setProductTitle both write it, so the last setter called wins.
	 */
	public String getName() {
		return productName;
	}

	public String getTitle() {
		return productName;
	}

	public String getProductTitle() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductTitle(String productName) {
		this.productName = productName;
	}

	public String getPicUrls() {
		return picUrls;
	}

	/**
	 * getPicUrls, getPicUrl and getImages return the same single string; nothing splits it into
	 * separate URLs.
	 */
	public String getPicUrl() {
		return picUrls;
	}

	public String getImages() {
		return picUrls;
	}

	public void setPicUrls(String picUrls) {
		this.picUrls = picUrls;
	}

	public void setPicUrl(String picUrls) {
		this.picUrls = picUrls;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCoding(String coding) {
		this.coding = coding;
	}

	public void setRegular(String regular) {
		this.regular = regular;
	}

	/**
	 * Writes the same regular field as setRegular.
	 */
	public void setIsRegular(String regular) {
		this.regular = regular;
	}

	/**
	 * Returns skuName, which setSkuName and setSkuDisplayName both write.
	 */
	public String getSkuInfo() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public void setSkuDisplayName(String skuName) {
		this.skuName = skuName;
	}

	public void setSkuType(String skuType) {
		this.skuType = skuType;
	}

	public String getSkuUuid() {
		return skuUuid;
	}

	/**
	 * getSkuUuid, getSkuId and getSkuCode all return skuUuid.
	 */
	public String getSkuId() {
		return skuUuid;
	}

	public String getSkuCode() {
		return skuUuid;
	}

	public void setSkuUuid(String skuUuid) {
		this.skuUuid = skuUuid;
	}

	/**
	 * getPrice and getMoneyPrice return pointText, the cash part kept as a string; setPointText
	 * and setMoneyPrice both write it.
	 */
	public String getPrice() {
		return pointText;
	}

	public String getMoneyPrice() {
		return pointText;
	}

	public void setPointText(String pointText) {
		this.pointText = pointText;
	}

	public void setMoneyPrice(String pointText) {
		this.pointText = pointText;
	}

	/**
	 * Three names for the int point part of the price.
	 */
	public int getPoint() {
		return point;
	}

	public int getPoints() {
		return point;
	}

	public int getGold() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	/**
	 * Returns quantity, not the stock field; setQuantity is what feeds it.
	 */
	public int getStock() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * Returns the stock field. With stock 10 and quantity 3, getStock gives 3 and getLimit gives
	 * 10.
	 */
	public int getLimit() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getBuyMode() {
		return buyMode;
	}

	/**
	 * getBuyMode, getPayType and getPriceType all return buyMode.
	 */
	public int getPayType() {
		return buyMode;
	}

	public int getPriceType() {
		return buyMode;
	}

	public void setBuyMode(int buyMode) {
		this.buyMode = buyMode;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getPriceDrop() {
		return difMoney;
	}

	public void setDifMoney(double difMoney) {
		this.difMoney = difMoney;
	}

	public void setDifMoneyRemark(String difMoneyRemark) {
		this.difMoneyRemark = difMoneyRemark;
	}

	public void setCurPrice(String curPrice) {
		this.curPrice = curPrice;
	}

	public String getOriginalPrice() {
		return ogMinPrice;
	}

	public void setOgMinPrice(String ogMinPrice) {
		this.ogMinPrice = ogMinPrice;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * isSelected and setSelected share the checked field with isChecked and setChecked.
	 */
	public boolean isSelected() {
		return checked;
	}

	public void setSelected(boolean selected) {
		this.checked = selected;
	}

	public void setOuterId(String outerId) {
		this.outerId = outerId;
	}

	public void setPresale(boolean presale) {
		this.presale = presale;
	}
}
