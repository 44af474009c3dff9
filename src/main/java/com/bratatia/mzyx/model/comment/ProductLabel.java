package com.bratatia.mzyx.model.comment;

/**
 * pv and sku id pair; both stay null until set.
 */
public class ProductLabel{
	private String pv;
	private String skuId;
	public String getPv() {
		return pv;
	}
	public void setPv(String pv) {
		this.pv = pv;
	}
	public String getSkuId() {
		return skuId;
	}
	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
	
}
