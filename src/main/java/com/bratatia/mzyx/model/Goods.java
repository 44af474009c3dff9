/*
 * Holds one home-page entry that can point at a product, a catalog, a brand, a period or a list of
 * products, along with jump, image, timing and display fields. Nested Goods2, Summary, Shipment,
 * Period and BrandProduct objects are stored by reference. Several getters read fields under other
 * names: getValue returns jumpTarget, getAction returns jumpType, getImageUrl returns imgUrl and
 * getTitle returns name.
 */
package com.bratatia.mzyx.model;

/**
 * 首页banner/期刊等入口
 */
public class Goods {

	private String brandUuid;
	private String jumpTarget;
	private String updateTime;
	/**
	 * endTime and startTime are longs while updateTime and nowTime are Strings, so the two groups
	 * cannot be compared directly.
	 */
	private long endTime;
	private int recommend;
	private String nowTime;
	private String imgUrl;
	private long startTime;
	private String jumpType;
	/**
	 * Unset ints such as jokeClickNum, recommend and productNum stay 0, which cannot be told apart
	 * from a real zero.
	 */
	private int jokeClickNum;
	private String description;
	private String channelUrl;
	private String name;
	private int productNum;
	private String uuid;
	/**
	 * Each nested reference stays null until its setter is called, so a reader should check it
	 * before use.
	 */
	private Goods2 goods;
	private Summary catalog;
	private Shipment brand;
	private Period period;
	/**
	 * Stored and returned as the same array, so edits to its elements show through getProducts.
	 */
	private BrandProduct[] products;
	private String url;
	/**
	 * showType is an int whose values are not interpreted in this class.
	 */
	private int showType;
	private String catoName;

	public String getBrandUuid() {
		return brandUuid;
	}

	public void setBrandUuid(String brandUuid) {
		this.brandUuid = brandUuid;
	}

	public String getValue() {
		return jumpTarget;
	}

	public void setJumpTarget(String jumpTarget) {
		this.jumpTarget = jumpTarget;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public String getImageUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Reads jumpType; together with getValue, which reads jumpTarget, it gives the kind of jump
	 * and its target.
	 */
	public String getAction() {
		return jumpType;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public int getJokeClickNum() {
		return jokeClickNum;
	}

	public void setJokeClickNum(int jokeClickNum) {
		this.jokeClickNum = jokeClickNum;
	}

	public String getDescription() {
		return description;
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

	public String getTitle() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getProductNum() {
		return productNum;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Goods2 getGoods() {
		return goods;
	}

	public void setGoods(Goods2 goods) {
		this.goods = goods;
	}

	public Summary getCatalog() {
		return catalog;
	}

	public void setCatalog(Summary catalog) {
		this.catalog = catalog;
	}

	public Shipment getBrand() {
		return brand;
	}

	public void setBrand(Shipment brand) {
		this.brand = brand;
	}

	public Period getPeriod() {
		return period;
	}

	public void setPeriod(Period period) {
		this.period = period;
	}

	public BrandProduct[] getProducts() {
		return products;
	}

	public void setProducts(BrandProduct[] products) {
		this.products = products;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getCatoName() {
		return catoName;
	}

	public void setCatoName(String catoName) {
		this.catoName = catoName;
	}
}
