package com.bratatia.mzyx.model;

/**
 * A product as shown in brand listings. Several getters are aliases: each pair reads the same
 * field, so the two values can never differ.
 */
public class BrandProduct {

	/**
	 * Point is an int, while the prices and pointAndMoney stay strings, so no number formatting
	 * happens here.
	 */
	private int point;
	private String title;
	private int status;	//3 淘宝商品 7 会员商品
	private String itemId;
	private String ogPrice;
	private int buyMode;
	private String uuid;
	private String pointAndMoney;
	private String picUrl;
	private int stockCount;
	private String curPrice;

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Returns status, the same value as getStatus.
	 */
	public int getGoodsType() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * The only reader of ogPrice.
	 */
	public String getOriginalPrice() {
		return ogPrice;
	}

	public void setOgPrice(String ogPrice) {
		this.ogPrice = ogPrice;
	}

	public int getBuyMode() {
		return buyMode;
	}

	public void setBuyMode(int buyMode) {
		this.buyMode = buyMode;
	}

	/**
	 * Returns uuid; there is no separate goods id field.
	 */
	public String getGoodId() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPriceDetail() {
		return pointAndMoney;
	}

	public void setPointAndMoney(String pointAndMoney) {
		this.pointAndMoney = pointAndMoney;
	}

	/**
	 * getImageUrl and getImage both return picUrl.
	 */
	public String getImageUrl() {
		return picUrl;
	}

	public String getImage() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getStockCount() {
		return stockCount;
	}

	public void setStockCount(int stockCount) {
		this.stockCount = stockCount;
	}

	/**
	 * getCurrentPrice and getSalePrice both return curPrice.
	 */
	public String getCurrentPrice() {
		return curPrice;
	}

	public String getSalePrice() {
		return curPrice;
	}

	public void setCurPrice(String curPrice) {
		this.curPrice = curPrice;
	}

	/**
	 * Returns title, the same value as getTitle.
	 */
	public String getName() {
		return title;
	}
}
