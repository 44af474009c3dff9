/*
 * Delivery address record with the receiver's name, mobile, state, city, district and street
 * address, plus a default flag, a label, a create time and two postage values. Every field has a
 * getter and setter with no checks. The twelve fields match, in the same order, the first twelve
 * constructor parameters of EditDeliveryEvent, so passing the getters in declaration order builds
 * that event.
 */
package com.bratatia.mzyx.model;

/**
 * 收货地址
 */
public class Settings {

	private String receiverDistrict;
	private int isDefault;	//1 默认地址
	private String receiverCity;
	/**
	 * createTime is a long kept as given; no unit conversion is applied here.
	 */
	private long createTime;
	private String receiverAddress;
	private String userLabel;
	private String receiverUuid;
	private String receiverMobile;
	private String receiverState;
	private String receiverName;
	/**
	 * freePostage is a double while postFee is an int, so the two are set and read with different
	 * types.
	 */
	private double freePostage;
	private int postFee;

	public String getReceiverDistrict() {
		return receiverDistrict;
	}

	public void setReceiverDistrict(String receiverDistrict) {
		this.receiverDistrict = receiverDistrict;
	}

	public int getIsDefault() {
		return isDefault;
	}

	/**
	 * Stores any int unchanged. Only the value 1 has a meaning noted on the field, and nothing
	 * here rejects other values.
	 */
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public String getReceiverCity() {
		return receiverCity;
	}

	public void setReceiverCity(String receiverCity) {
		this.receiverCity = receiverCity;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public String getUserLabel() {
		return userLabel;
	}

	public void setUserLabel(String userLabel) {
		this.userLabel = userLabel;
	}

	public String getReceiverUuid() {
		return receiverUuid;
	}

	public void setReceiverUuid(String receiverUuid) {
		this.receiverUuid = receiverUuid;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getReceiverState() {
		return receiverState;
	}

	public void setReceiverState(String receiverState) {
		this.receiverState = receiverState;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public double getFreePostage() {
		return freePostage;
	}

	public void setFreePostage(double freePostage) {
		this.freePostage = freePostage;
	}

	public int getPostFee() {
		return postFee;
	}

	public void setPostFee(int postFee) {
		this.postFee = postFee;
	}
}
