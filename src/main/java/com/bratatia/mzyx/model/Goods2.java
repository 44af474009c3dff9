/*
 * Holds one product as read from the service, on top of StatusInfo. The inherited status is
 * written twice. setStatus stores the service status in both the parent and goodsType.
 * setEntryType then overwrites only the parent's copy, so goodsType keeps the service value while
 * the parent holds the entry kind. Many getters are aliases: three return picUrl, three return
 * goodsType, two return title, two return buyMode and two return pointAndMoney, while getProductId
 * picks between itemId and uuid by goodsType.
 */
package com.bratatia.mzyx.model;

import com.bratatia.mzyx.model.goods.StatusInfo;

/**
 * 商品；父类的status在信息流里是条目类型（0 商品 1 期刊）
 */
public class Goods2 extends StatusInfo {

	private String memo;
	private String ogPrice;
	private String labels;
	private String brandUuid;
	private String picUrl;
	private String brandName;
	private String brandLogoAnd;
	private String discount;
	private String givePoint;
	private String title;
	private int stockCount;
	private int sales;
	private String itemId;
	private String timeLimit;
	private String uuid;
	private String brandLogoIos;
	private int serial;
	/**
	 * curPrice, ogPrice and curMinPrice are Strings, so comparing or summing prices needs parsing.
	 */
	private String curPrice;
	private int weight;
	private int point;
	private String rate;
	private int buyMode;	//1 现金 2 金币 3 现金+金币
	private String curMinPrice;
	private String pointAndMoney;
	private String aliasTitle;
	private String rebate;
	private int newGoods;
	private int goodsType;	//接口的status：3 淘宝商品 7 会员商品

	public String getRemark() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getOriginalPrice() {
		return ogPrice;
	}

	public void setOgPrice(String ogPrice) {
		this.ogPrice = ogPrice;
	}

	public String getKeywords() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public void setBrandUuid(String brandUuid) {
		this.brandUuid = brandUuid;
	}

	public String getImageUrl() {
		return picUrl;
	}

	public String getImageUrls() {
		return picUrl;
	}

	public String getImages() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setBrandLogoAnd(String brandLogoAnd) {
		this.brandLogoAnd = brandLogoAnd;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setGivePoint(String givePoint) {
		this.givePoint = givePoint;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStock() {
		return stockCount;
	}

	public void setStockCount(int stockCount) {
		this.stockCount = stockCount;
	}

	public int getSalesCount() {
		return sales;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	/**
	 * Always returns uuid, unlike getProductId, which depends on goodsType.
	 */
	public String getGoodId() {
		return uuid;
	}

	/**
	 * When goodsType is 3 the item id is used, otherwise the uuid. For example, with status 3,
	 * itemId "a" and uuid "b" it returns "a", and with status 7 it returns "b". Only setStatus
	 * fills goodsType, so if setEntryType alone is called, goodsType stays 0 and the uuid is
	 * returned.
	 */
	public String getProductId() {
		return goodsType == 3 ? itemId : uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setBrandLogoIos(String brandLogoIos) {
		this.brandLogoIos = brandLogoIos;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	public String getPrice() {
		return curPrice;
	}

	public void setCurPrice(String curPrice) {
		this.curPrice = curPrice;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getPoints() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getRebateRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public int getBuyMode() {
		return buyMode;
	}

	public int getPriceType() {
		return buyMode;
	}

	public void setBuyMode(int buyMode) {
		this.buyMode = buyMode;
	}

	public void setCurMinPrice(String curMinPrice) {
		this.curMinPrice = curMinPrice;
	}

	public String getPlusPriceText() {
		return pointAndMoney;
	}

	public String getPointPriceText() {
		return pointAndMoney;
	}

	public void setPointAndMoney(String pointAndMoney) {
		this.pointAndMoney = pointAndMoney;
	}

	public void setAliasTitle(String aliasTitle) {
		this.aliasTitle = aliasTitle;
	}

	public String getRebateText() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public void setNewGoods(int newGoods) {
		this.newGoods = newGoods;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public int getType() {
		return goodsType;
	}

	public int getProductType() {
		return goodsType;
	}

	/**
	 * 接口的status，同时记为goodsType，信息流再用setEntryType覆盖父类的status
	 */
	@Override
	public void setStatus(int status) {
		// Writes the parent first, then goodsType. A later setEntryType changes only the parent,
		// so setStatus must come before setEntryType or the entry kind is overwritten.
		super.setStatus(status);
		this.goodsType = status;
	}

	/**
	 * Overwrites the parent's status only. goodsType is left untouched, so getProductId still sees
	 * the service status.
	 */
	public void setEntryType(int entryType) {
		super.setStatus(entryType);
	}
}
