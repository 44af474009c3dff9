package com.bratatia.mzyx.model;

/**
 * Holds one cart line: counts and ids as ints, title, prices and sku text as strings, and a Photo,
 * all filled through setters.
 */
public class Cart {

	private int number;
	private int cartId;
	private int id;
	private String goodsTitle;
	/**
	 * Prices are kept as strings, so no rounding happens here, and any arithmetic needs parsing
	 * first.
	 */
	private String price;
	private String shopPrice;
	private String skuInfo;
	private int stock;
	private int status;
	/**
	 * Null until setPhoto is called.
	 */
	private Photo photo;

	public void setNumber(int number) {
		this.number = number;
	}

	public void setCartId(int cartId) {
		this.cartId = cartId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public void setSkuInfo(String skuInfo) {
		this.skuInfo = skuInfo;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPhoto(Photo photo) {
		this.photo = photo;
	}
}
