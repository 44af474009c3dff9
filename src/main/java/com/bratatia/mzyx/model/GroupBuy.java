/*
 * Holds a group-buy result with its product list. Getter names differ from the fields: getDiscount
 * returns useMoneyRate, getStatus returns postFee and getProductInfos returns the CutPriceProduct
 * array.
 */
package com.bratatia.mzyx.model;

public class GroupBuy {

	private int groupNum;
	private String buyUuid;
	private String msg;
	/**
	 * A double rate, unlike the String prices in CutPriceProduct; it is 0.0 when unset.
	 */
	private double useMoneyRate;
	/**
	 * Read back through getStatus; it is 0 when unset.
	 */
	private int postFee;	//isPostFee
	private String groupUuid;
	private CutPriceProduct[] cutPriceProducts;

	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}

	public void setBuyUuid(String buyUuid) {
		this.buyUuid = buyUuid;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public double getDiscount() {
		return useMoneyRate;
	}

	public void setUseMoneyRate(double useMoneyRate) {
		this.useMoneyRate = useMoneyRate;
	}

	public int getStatus() {
		return postFee;
	}

	public void setPostFee(int postFee) {
		this.postFee = postFee;
	}

	public void setGroupUuid(String groupUuid) {
		this.groupUuid = groupUuid;
	}

	public CutPriceProduct[] getProductInfos() {
		return cutPriceProducts;
	}

	public void setCutPriceProducts(CutPriceProduct[] cutPriceProducts) {
		this.cutPriceProducts = cutPriceProducts;
	}
}
