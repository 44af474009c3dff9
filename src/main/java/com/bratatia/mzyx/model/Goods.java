package com.bratatia.mzyx.model;

/**
 * 首页banner/期刊等入口
 */
public class Goods {

	private String name;	//brandUuid
	private String code;	//jumpTarget
	private String brand;
	private long price;	//endTime
	private int stock;	//recommend
	private String unit;
	private String category;	//imgUrl
	private long updated;
	private String description;	//jumpType
	private int rating;
	private String image;
	private String tag;	//channelUrl
	private String url;	//name
	private int level;
	private String sku;	//uuid
	private Goods2 vendor;
	private Summary spec;
	private Shipment detail;
	private Period meta;
	private BrandProduct[] variants;
	private String color;	//url
	private int weight;	//showType
	private String size;	//catoName

	public String getSubtitle() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public int getType() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getCategory() {
		return category;
	}

	public String getImageUrl() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}

	public String getDescription() {
		return description;
	}

	public String getAction() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTag() {
		return tag;
	}

	public String getActionParam() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getExtensionType() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getExtensionValue() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public Goods2 getVendor() {
		return vendor;
	}

	public Goods2 getGood() {
		return vendor;
	}

	public void setVendor(Goods2 vendor) {
		this.vendor = vendor;
	}

	public Summary getExtra() {
		return spec;
	}

	public void setSpec(Summary spec) {
		this.spec = spec;
	}

	public Shipment getExtension() {
		return detail;
	}

	public void setDetail(Shipment detail) {
		this.detail = detail;
	}

	public Period getMeta() {
		return meta;
	}

	public void setMeta(Period meta) {
		this.meta = meta;
	}

	public BrandProduct[] getVariants() {
		return variants;
	}

	public BrandProduct[] getSections() {
		return variants;
	}

	public void setVariants(BrandProduct[] variants) {
		this.variants = variants;
	}

	public String getColor() {
		return color;
	}

	public String getSpecificUrl() {
		return color;
	}

	public String getPeriodicalUrl() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getWeight() {
		return weight;
	}

	public int getWidth() {
		return weight;
	}

	public int getHeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
