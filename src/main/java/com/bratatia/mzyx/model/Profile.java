/*
 * Coupon record filled by setters named after the API fields. Three getters read fields under
 * different names: getCurrentTime gives nowTime, getUseRule gives description and getAmount gives
 * preferentialMoneyCount. pUrl, type, preferentialLimit and productUuid can be set but have no
 * getter here. Nothing here compares nowTime with endTime, so any expiry check is left to callers.
 */
package com.bratatia.mzyx.model;

/**
 * 可用优惠券；注释是字段对应的接口字段
 */
public class Profile {

	private String num;	//num
	private long nowTime;	//now_time
	private int status;	//status
	private long endTime;	//end_time
	private String pUrl;	//p_url
	private String description;	//description
	private int preferentialMoneyCount;	//preferential_money_count
	private String name;	//name
	private String uuid;	//uuid
	private int type;	//type
	private int preferentialLimit;	//preferential_limit
	private String productUuid;	//product_uuid
	private int id;	//id

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * Returns nowTime exactly as it was set; it is not read from the device clock.
	 */
	public long getCurrentTime() {
		return nowTime;
	}

	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setPUrl(String pUrl) {
		this.pUrl = pUrl;
	}

	/**
	 * Returns the description field unchanged.
	 */
	public String getUseRule() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The amount is an int, so a fractional value cannot be held.
	 */
	public int getAmount() {
		return preferentialMoneyCount;
	}

	public void setPreferentialMoneyCount(int preferentialMoneyCount) {
		this.preferentialMoneyCount = preferentialMoneyCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPreferentialLimit(int preferentialLimit) {
		this.preferentialLimit = preferentialLimit;
	}

	public void setProductUuid(String productUuid) {
		this.productUuid = productUuid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
