/*
 * Holds one product entry with two sets of fields. The camelCase set covers title, a/b/c names and
 * prices, price, shop price, SKU info, stock, status and photo. The snake_case set covers picture
 * URL, memo, original and current price, discount, points, stock count, item id, sales, buy mode
 * and brand. Look-alike fields such as stock and stock_count are stored separately with no link,
 * so filling one leaves the other at its default.
 */
package com.bratatia.mzyx.model;

public class GoodsPart {

	private int id;
	private String goodsTitle;
	private String aName;
	private String bName;
	private String cName;
	/**
	 * The three tier prices are write-only Strings, like their names.
	 */
	private String aPrice;
	private String bPrice;
	private String cPrice;
	private String price;
	private String shopPrice;
	private String skuInfo;
	/**
	 * stock and stock_count are separate ints. setStock does not change getStock_count, which
	 * returns 0 unless setStock_count was called.
	 */
	private int stock;
	private int status;
	private int number;
	private Photo photo;
	private String uuid;
	private String pic_url;
	private String memo;
	private String og_price;
	private String cur_price;
	private String discount;
	private String giving_point;
	private int stock_count;
	private int width;
	private int height;
	private String skuJson;
	private String item_id;
	/**
	 * sales is a String, so numeric use needs parsing.
	 */
	private String sales;
	/**
	 * buy_mode is an int whose codes are not interpreted in this class.
	 */
	private int buy_mode;
	private boolean gift;
	/**
	 * point and giving_point are Strings stored independently of each other.
	 */
	private String point;
	private String brand_uuid;
	private String brand_name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public void setaName(String aName) {
		this.aName = aName;
	}

	public void setbName(String bName) {
		this.bName = bName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public void setaPrice(String aPrice) {
		this.aPrice = aPrice;
	}

	public void setbPrice(String bPrice) {
		this.bPrice = bPrice;
	}

	public void setcPrice(String cPrice) {
		this.cPrice = cPrice;
	}

	/**
	 * Returns price, not cur_price or og_price.
	 */
	public String getPrivilegePrice() {
		return price;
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

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPhoto(Photo photo) {
		this.photo = photo;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getOg_price() {
		return og_price;
	}

	public void setOg_price(String og_price) {
		this.og_price = og_price;
	}

	public String getCur_price() {
		return cur_price;
	}

	public void setCur_price(String cur_price) {
		this.cur_price = cur_price;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getGiving_point() {
		return giving_point;
	}

	public void setGiving_point(String giving_point) {
		this.giving_point = giving_point;
	}

	public int getStock_count() {
		return stock_count;
	}

	public void setStock_count(int stock_count) {
		this.stock_count = stock_count;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getSkuJson() {
		return skuJson;
	}

	public void setSkuJson(String skuJson) {
		this.skuJson = skuJson;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public int getBuy_mode() {
		return buy_mode;
	}

	public void setBuy_mode(int buy_mode) {
		this.buy_mode = buy_mode;
	}

	public void setGift(boolean gift) {
		this.gift = gift;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setBrand_uuid(String brand_uuid) {
		this.brand_uuid = brand_uuid;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
}
