package com.bratatia.mzyx.model;

/**
 * 广告位；注释是字段对应的接口字段
 */
public class Item {

	private String title;	//remark
	private int count;	//status
	private int minStock;	//realClickNum
	private long createdAt;	//endTime
	private String brand;	//type
	private String model;	//url
	private long expiresAt;	//updateDate
	private long lastSold;	//startTime
	private String color;	//imgUrl
	private int rank;	//id
	private int sales;	//jokeClickNum
	private int maxStock;	//parentId
	private String origin;	//createUser
	private int discount;	//indexId
	private String photo;	//subChannel
	private String description;
	private String label;	//name
	private String tagline;	//uuid
	private long updatedAt;	//createDate
	private String notes;	//updateUser
	private double price;	//ratio

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMinStock(int minStock) {
		this.minStock = minStock;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getUrl() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}

	public long getLastSold() {
		return lastSold;
	}

	public void setLastSold(long lastSold) {
		this.lastSold = lastSold;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}

	public void setMaxStock(int maxStock) {
		this.maxStock = maxStock;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTagline(String tagline) {
		this.tagline = tagline;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
