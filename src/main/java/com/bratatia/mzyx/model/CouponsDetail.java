package com.bratatia.mzyx.model;

/**
 * Holds one coupon's fields, all filled through setters, with unset values left null or 0.
 */
public class CouponsDetail {

	/**
	 * num is a string, while the amount, limit, type, status and list id are ints.
	 */
	private String num;
	/**
	 * nowTime and endTime are longs with no unit fixed here, which lets values beyond int range
	 * fit.
	 */
	private long nowTime;
	private int status;
	private long endTime;
	private String pUrl;
	private String description;
	private int preferentialMoneyCount;
	private String name;
	private String uuid;
	private int type;
	private int preferential_limit;
	private String productUuid;
	private int preferentialCodeListId;

	public void setNum(String num) {
		this.num = num;
	}

	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setpUrl(String pUrl) {
		this.pUrl = pUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPreferentialMoneyCount(int preferentialMoneyCount) {
		this.preferentialMoneyCount = preferentialMoneyCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPreferential_limit(int preferential_limit) {
		this.preferential_limit = preferential_limit;
	}

	public void setProductUuid(String productUuid) {
		this.productUuid = productUuid;
	}

	public void setPreferentialCodeListId(int preferentialCodeListId) {
		this.preferentialCodeListId = preferentialCodeListId;
	}
}
