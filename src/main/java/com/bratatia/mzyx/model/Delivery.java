/*
 * Holds one delivery address record: recipient, mobile, province, city, area and street lines,
 * division code, a default flag and ids for the user and the receiver. Fields are set one at a
 * time with no checks. The division code, default flag and user id can only be written here.
 */
package com.bratatia.mzyx.model;

public class Delivery {

	private long id;
	private String address;
	private String area;
	private String divisionCode;
	private String consignee;
	private String province;
	/**
	 * The default flag is an int, not a boolean, and its values are not interpreted in this class.
	 */
	private int isDefault;
	private String mobile;
	private String city;
	/**
	 * These snake_case names match setUser_id and setReceiver_uuid, so any name-based mapping has
	 * to use these exact spellings.
	 */
	private String user_id;
	private String receiver_uuid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setDivisionCode(String divisionCode) {
		this.divisionCode = divisionCode;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getReceiver_uuid() {
		return receiver_uuid;
	}

	public void setReceiver_uuid(String receiver_uuid) {
		this.receiver_uuid = receiver_uuid;
	}
}
