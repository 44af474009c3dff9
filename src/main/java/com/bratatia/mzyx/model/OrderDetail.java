/*
 * Holds one ad entry: image, jump type and target, name, timing, catalog, brand, a nested Goods2
 * product and display fields. It mirrors much of Goods, but nowTime is a long here and a String
 * there, and a separate target field sits beside jumpTarget. getImageUrl returns imgUrl, getAction
 * returns jumpType and getValue returns jumpTarget.
 */
package com.bratatia.mzyx.model;

/**
 * 广告条目；注释是字段对应的接口字段
 */
public class OrderDetail {

	private String imgUrl;	//imgUrl
	private long startTime;	//startTime
	private int jokeClickNum;	//jokeClickNum
	private String jumpType;	//jumpType
	/**
	 * The nested product, read through getGoods and null until set.
	 */
	private Goods2 goods;
	private String jumpTarget;	//jumpTarget
	private String name;
	private long endTime;	//endTime
	private int recommend;	//recommend
	/**
	 * A long here, so values taken from Goods, where nowTime is a String, need converting.
	 */
	private long nowTime;	//nowTime
	/**
	 * Separate from jumpTarget; setTarget does not change what getValue returns.
	 */
	private String target;	//target
	/**
	 * catalog and brand can be set but have no getters here.
	 */
	private Summary catalog;
	private Shipment brand;
	private String uuid;	//uuid
	/**
	 * A String, while startTime and endTime are longs.
	 */
	private String updateTime;	//updateTime
	private String description;	//description
	private String channelUrl;	//channelUrl
	private String url;	//url
	/**
	 * showType and catoName are write-only here, unlike in Goods.
	 */
	private int showType;	//showType
	private String catoName;	//catoName

	public String getImageUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setJokeClickNum(int jokeClickNum) {
		this.jokeClickNum = jokeClickNum;
	}

	public String getAction() {
		return jumpType;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public Goods2 getGoods() {
		return goods;
	}

	public void setGoods(Goods2 goods) {
		this.goods = goods;
	}

	public String getValue() {
		return jumpTarget;
	}

	public void setJumpTarget(String jumpTarget) {
		this.jumpTarget = jumpTarget;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setCatalog(Summary catalog) {
		this.catalog = catalog;
	}

	public void setBrand(Shipment brand) {
		this.brand = brand;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getChannelUrl() {
		return channelUrl;
	}

	public void setChannelUrl(String channelUrl) {
		this.channelUrl = channelUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setCatoName(String catoName) {
		this.catoName = catoName;
	}
}
