/*
 * Holds one product of a price-cut offer as plain mutable fields with no checks. Each field has
 * its own setter, and several are read back through getters whose names differ from the field
 * names, so callers must use those getter names.
 */
package com.bratatia.mzyx.model;

public class CutPriceProduct {

	private String cutPoint;	//金币
	private int status;
	private String ogPrice;
	private String cutPrice;
	private String productUuid;
	private String title;
	private int buyMode;
	private String skuId;
	private String mainPicUrl;

	/**
	 * Returns cutPoint, the coin amount, not an item count. It is a String, so any arithmetic
	 * needs parsing first.
	 */
	public String getCount() {
		return cutPoint;
	}

	public void setCutPoint(String cutPoint) {
		this.cutPoint = cutPoint;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setOgPrice(String ogPrice) {
		this.ogPrice = ogPrice;
	}

	/**
	 * Returns cutPrice; ogPrice has no getter here, so only the cut price can be read back.
	 */
	public String getPrice() {
		return cutPrice;
	}

	public void setCutPrice(String cutPrice) {
		this.cutPrice = cutPrice;
	}

	public String getUuid() {
		return productUuid;
	}

	public void setProductUuid(String productUuid) {
		this.productUuid = productUuid;
	}

	public String getName() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBuyMode(int buyMode) {
		this.buyMode = buyMode;
	}

	public String getSkuUuid() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getImageUrl() {
		return mainPicUrl;
	}

	public void setMainPicUrl(String mainPicUrl) {
		this.mainPicUrl = mainPicUrl;
	}
}
