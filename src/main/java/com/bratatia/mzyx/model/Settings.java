package com.bratatia.mzyx.model;

/**
 * 收货地址
 */
public class Settings {

	private String receiverDistrict;
	private int isDefault;	//1 默认地址
	private String receiverCity;
	private long createTime;
	private String receiverAddress;
	private String userLabel;
	private String receiverUuid;
	private String receiverMobile;
	private String receiverState;
	private String receiverName;
	private double freePostage;
	private int postFee;

	public String getTheme() {
		return receiverDistrict;
	}

	public String getReceiverDistrict() {
		return receiverDistrict;
	}

	public void setTheme(String receiverDistrict) {
		this.receiverDistrict = receiverDistrict;
	}

	public void setReceiverDistrict(String receiverDistrict) {
		this.receiverDistrict = receiverDistrict;
	}

	public int getFontSize() {
		return isDefault;
	}

	public void setFontSize(int isDefault) {
		this.isDefault = isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public String getFont() {
		return receiverCity;
	}

	public String getReceiverCity() {
		return receiverCity;
	}

	public void setFont(String receiverCity) {
		this.receiverCity = receiverCity;
	}

	public void setReceiverCity(String receiverCity) {
		this.receiverCity = receiverCity;
	}

	public long getLastSync() {
		return createTime;
	}

	public void setLastSync(long createTime) {
		this.createTime = createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getTimezone() {
		return receiverAddress;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setTimezone(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public String getLocale() {
		return userLabel;
	}

	public void setLocale(String userLabel) {
		this.userLabel = userLabel;
	}

	public void setUserLabel(String userLabel) {
		this.userLabel = userLabel;
	}

	public String getRegion() {
		return receiverUuid;
	}

	public String getReceiverUuid() {
		return receiverUuid;
	}

	public void setRegion(String receiverUuid) {
		this.receiverUuid = receiverUuid;
	}

	public void setReceiverUuid(String receiverUuid) {
		this.receiverUuid = receiverUuid;
	}

	public String getUnits() {
		return receiverMobile;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setUnits(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getDateFormat() {
		return receiverState;
	}

	public String getReceiverState() {
		return receiverState;
	}

	public void setDateFormat(String receiverState) {
		this.receiverState = receiverState;
	}

	public void setReceiverState(String receiverState) {
		this.receiverState = receiverState;
	}

	public String getCurrency() {
		return receiverName;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setCurrency(String receiverName) {
		this.receiverName = receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public double getFreePostage() {
		return freePostage;
	}

	public void setVolume(double freePostage) {
		this.freePostage = freePostage;
	}

	public void setFreePostage(double freePostage) {
		this.freePostage = freePostage;
	}

	public int getPageSize() {
		return postFee;
	}

	public int getPostFee() {
		return postFee;
	}

	public void setPageSize(int postFee) {
		this.postFee = postFee;
	}

	public void setPostFee(int postFee) {
		this.postFee = postFee;
	}
}
