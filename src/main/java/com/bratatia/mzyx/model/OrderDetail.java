package com.bratatia.mzyx.model;

/**
 * 广告条目；注释是字段对应的接口字段
 */
public class OrderDetail {

	private String title;	//imgUrl
	private long createdAt;	//startTime
	private int quantity;	//jokeClickNum
	private String remark;	//jumpType
	private Goods2 owner;
	private String code;	//jumpTarget
	private String name;
	private long id;	//endTime
	private int status;	//recommend
	private long updatedAt;	//nowTime
	private String address;	//target
	private Summary detail;
	private Shipment contract;
	private String phone;	//uuid
	private String email;	//updateTime
	private String city;	//description
	private String region;	//channelUrl
	private String note;	//url
	private int level;	//showType
	private String tag;	//catoName

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getRemark() {
		return remark;
	}

	public String getAction() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Goods2 getGood() {
		return owner;
	}

	public void setOwner(Goods2 owner) {
		this.owner = owner;
	}

	public String getCode() {
		return code;
	}

	public String getValue() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDetail(Summary detail) {
		this.detail = detail;
	}

	public void setContract(Shipment contract) {
		this.contract = contract;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getActionParam() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSpecificUrl() {
		return note;
	}

	public String getPeriodicalUrl() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
