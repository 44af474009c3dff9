/*
 * Holds the product of a limited-time sale. Three getters rename fields: getOriginalPrice returns
 * showPrice, getImageUrls returns picUrls and getPayType returns buyMode. Price, stock count and
 * point are Strings; buyMode is the only int.
 */
package com.bratatia.mzyx.model;

public class LimitBuyProduct {

	private String title;
	private String productUuid;
	private String price;
	/**
	 * stockCount has only a setter, so it cannot be read back here.
	 */
	private String stockCount;
	private String showPrice;
	/**
	 * A single String returned as is by getImageUrls; splitting it into several URLs is left to
	 * the caller.
	 */
	private String picUrls;
	private int buyMode;
	private String point;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setProductUuid(String productUuid) {
		this.productUuid = productUuid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setStockCount(String stockCount) {
		this.stockCount = stockCount;
	}

	public String getOriginalPrice() {
		return showPrice;
	}

	public void setShowPrice(String showPrice) {
		this.showPrice = showPrice;
	}

	public String getImageUrls() {
		return picUrls;
	}

	public void setPicUrls(String picUrls) {
		this.picUrls = picUrls;
	}

	public int getPayType() {
		return buyMode;
	}

	public void setBuyMode(int buyMode) {
		this.buyMode = buyMode;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}
}
