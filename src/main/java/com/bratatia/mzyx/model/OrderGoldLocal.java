/*
 * Plain data holder for one product item, combining a selection flag with product, SKU, price and
 * buy-mode fields. The fields have no access modifier, so classes in this package can read and
 * write them directly without going through the accessors.
 */
package com.bratatia.mzyx.model;

public class OrderGoldLocal {
	
	/**
	 * The boolean getter follows the isX bean form, so the property is named selected; it defaults
	 * to false.
	 */
	boolean isSelected;
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	//命名是为  PD+pay_mode+随机数（约定）
	String conding;
	
	

	public String getConding() {
		return conding;
	}

	public void setConding(String conding) {
		this.conding = conding;
	}

	String product_uuid;
	String product_name;
	String product_pic_urls;
	
	/**
	 * isRegular is a String, not a boolean, so its accepted values are whatever text the data
	 * source supplies.
	 */
	String isRegular;
	
	
	/**
	 * count, pay_point and buy_mode are ints that default to 0, while price is a String, so unlike
	 * pay_point it needs parsing before arithmetic.
	 */
	int count;
	
	String sku_uuid;
	
	String sku_name;
	
	String sku_type;
	
	String price;
	
	int pay_point;
	
	int buy_mode;

	public String getProduct_uuid() {
		return product_uuid;
	}

	public void setProduct_uuid(String product_uuid) {
		this.product_uuid = product_uuid;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_pic_urls() {
		return product_pic_urls;
	}

	public void setProduct_pic_urls(String product_pic_urls) {
		this.product_pic_urls = product_pic_urls;
	}

	

	public String getIsRegular() {
		return isRegular;
	}

	public void setIsRegular(String isRegular) {
		this.isRegular = isRegular;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSku_uuid() {
		return sku_uuid;
	}

	public void setSku_uuid(String sku_uuid) {
		this.sku_uuid = sku_uuid;
	}

	public String getSku_name() {
		return sku_name;
	}

	public void setSku_name(String sku_name) {
		this.sku_name = sku_name;
	}

	public String getSku_type() {
		return sku_type;
	}

	public void setSku_type(String sku_type) {
		this.sku_type = sku_type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getPay_point() {
		return pay_point;
	}

	public void setPay_point(int pay_point) {
		this.pay_point = pay_point;
	}

	public int getBuy_mode() {
		return buy_mode;
	}

	public void setBuy_mode(int buy_mode) {
		this.buy_mode = buy_mode;
	}
}
