/*
 * One brand entry. TempDataManager stores arrays of these, built by JsonParse.getBrands after a
 * successful brand-list result.
 */
package com.bratatia.mzyx.model;

public class Brand {

	/**
	 * An int id, with brand_uuid kept separately as a string.
	 */
	private int id;
	private String img;
	private String name;
	private int width;
	private int height;
	private String desc;
	private String slogan;
	private String brand_uuid;
	/**
	 * Kept as given; nothing here derives it from name.
	 */
	private String sortLetters;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getBrand_uuid() {
		return brand_uuid;
	}

	public void setBrand_uuid(String brand_uuid) {
		this.brand_uuid = brand_uuid;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
