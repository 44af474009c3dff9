package com.bratatia.mzyx.model;

/**
 * 品牌；注释是字段对应的接口字段
 */
public class Shipment {

	private String firstName;	//webUrl
	private String lastName;	//memo
	private double weight;	//orderIndex
	private String email;	//provideShop
	private String phone;	//shoppeUrl
	private String address;	//brandType
	private String city;	//logoUrl
	private String state;	//iosLogoUrl
	private String postalCode;	//officialWebsiteUrl
	private String country;	//provideShopUrl
	private long createdAt;	//updateDate
	private String notes;	//iosWebUrl
	private int quantity;	//id
	private String reference;	//createUser
	private String status;	//name
	private String carrier;	//storyUrl
	private String trackingCode;	//uuid
	private int priority;	//inAppSale
	private long deliveredAt;	//createDate
	private String signature;	//updateUser

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getTrackingCode() {
		return trackingCode;
	}

	public void setTrackingCode(String trackingCode) {
		this.trackingCode = trackingCode;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setDeliveredAt(long deliveredAt) {
		this.deliveredAt = deliveredAt;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
