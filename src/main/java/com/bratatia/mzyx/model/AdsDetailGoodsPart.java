/*
 * Plain data holder for one product entry, exposing each field through a getter and setter with no
 * validation. Counts and the buy mode are ints, prices are doubles and identifiers are strings, so
 * unset fields read as 0, 0.0 or null.
 */
package com.bratatia.mzyx.model;

public class AdsDetailGoodsPart {

	private int buyMode;  //购买方式
	
	private int point;//换钞票或者换点券的数量
	
	private int givePoint;//单品赠送的点券数量
	
	private String title;
	
	private String productUuid;
	
	/**
	 * The field keeps this spelling and getWeigth and setWeigth match it, so renaming the field
	 * means renaming both accessors.
	 */
	private int weigth;
	
	private String memo;
	
	private String outerId;
	
	private String itemId;
	
	private int sales;	//销量
	
	private double ogPrice;  //极限金币
	
	private String picUrl;
	
	/**
	 * curPrice sits alongside ogPrice as a second double price, and neither is derived from the
	 * other here.
	 */
	private double curPrice;

	public int getBuyMode() {
		return buyMode;
	}

	public void setBuyMode(int buyMode) {
		this.buyMode = buyMode;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getGivePoint() {
		return givePoint;
	}

	public void setGivePoint(int givePoint) {
		this.givePoint = givePoint;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProductUuid() {
		return productUuid;
	}

	public void setProductUuid(String productUuid) {
		this.productUuid = productUuid;
	}

	public int getWeigth() {
		return weigth;
	}

	public void setWeigth(int weigth) {
		this.weigth = weigth;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getOuterId() {
		return outerId;
	}

	public void setOuterId(String outerId) {
		this.outerId = outerId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public int getSales() {
		return sales;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}

	public double getOgPrice() {
		return ogPrice;
	}

	public void setOgPrice(double ogPrice) {
		this.ogPrice = ogPrice;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public double getCurPrice() {
		return curPrice;
	}

	public void setCurPrice(double curPrice) {
		this.curPrice = curPrice;
	}

	public int getGift() {
		return gift;
	}

	public void setGift(int gift) {
		this.gift = gift;
	}

	/**
	 * The field is declared after its accessors, which Java allows. gift is an int that stays 0
	 * until setGift is called, and it is separate from givePoint.
	 */
	private int gift;//单品赠送的金币数量
	
	
}
