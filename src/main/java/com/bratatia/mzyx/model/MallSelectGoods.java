/*
 * Holds one selected mall product with its id, picture, current price, title and type, each stored
 * as given. getGoodsId returns itemId, getImageUrl returns picUrl and getPrice returns curPrice.
 */
package com.bratatia.mzyx.model;

public class MallSelectGoods {

	private String itemId;
	private String picUrl;
	private String curPrice;
	private String title;
	/**
	 * Set directly through setGoodsType here, unlike Goods2, where setStatus fills it.
	 */
	private int goodsType;	//接口的status：3 淘宝商品 7 会员商品

	public String getGoodsId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getImageUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPrice() {
		return curPrice;
	}

	public void setCurPrice(String curPrice) {
		this.curPrice = curPrice;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}
}
