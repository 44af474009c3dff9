/*
 * Holds one limited-time sale slot: an item uuid, start and end times as Strings, and the
 * LimitBuyProduct sold in it, stored by reference and null until set.
 */
package com.bratatia.mzyx.model;

public class LimitBuyItem {

	private String chItemUuid;
	/**
	 * Times are Strings, so ordering them needs parsing or a fixed format.
	 */
	private String startTime;
	private String endTime;
	private LimitBuyProduct product;

	public void setChItemUuid(String chItemUuid) {
		this.chItemUuid = chItemUuid;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public LimitBuyProduct getProduct() {
		return product;
	}

	public void setProduct(LimitBuyProduct product) {
		this.product = product;
	}
}
