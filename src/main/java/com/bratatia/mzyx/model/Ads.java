/*
 * A plain holder for one ad entry: two int sizes plus string ids, names, a title, a link and an
 * image, all filled through setters. Unset strings stay null and unset ints stay 0.
 */
package com.bratatia.mzyx.model;

public class Ads {

	/**
	 * Plain ints with no unit fixed by this class.
	 */
	private int height;
	private int width;
	private String img;
	/**
	 * Ids in this class are strings, unlike Brand, which keeps an int id beside a string uuid.
	 */
	private String id;
	private String type;
	private String url;
	private String title;
	private String categoryId;
	private String functionId;
	private String brandId;
	private String goodsId;
	private String categoryName;
	private String brandName;
	private String functionName;
	private String productUuid;
	private String activityUuid;

	/**
	 * Getters return the stored values as set, with no defaults or conversion.
	 */
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getProductUuid() {
		return productUuid;
	}

	public void setProductUuid(String productUuid) {
		this.productUuid = productUuid;
	}

	public String getActivityUuid() {
		return activityUuid;
	}

	public void setActivityUuid(String activityUuid) {
		this.activityUuid = activityUuid;
	}
}
