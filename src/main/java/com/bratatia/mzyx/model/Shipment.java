/*
 * Brand record filled by setters named after the API fields. Of its twenty fields, only logoUrl
 * and uuid can be read back, through getLogoUrl and getUuid; every other value can only be written
 * through the methods shown. The iOS variants iosLogoUrl and iosWebUrl are separate fields.
 */
package com.bratatia.mzyx.model;

/**
 * 品牌；注释是字段对应的接口字段
 */
public class Shipment {

	private String webUrl;	//webUrl
	private String memo;	//memo
	/**
	 * orderIndex is a double, so fractional ordering values are kept as set.
	 */
	private double orderIndex;	//orderIndex
	private String provideShop;	//provideShop
	private String shoppeUrl;	//shoppeUrl
	private String brandType;	//brandType
	private String logoUrl;	//logoUrl
	private String iosLogoUrl;	//iosLogoUrl
	private String officialWebsiteUrl;	//officialWebsiteUrl
	private String provideShopUrl;	//provideShopUrl
	/**
	 * updateDate and createDate are longs stored unchanged.
	 */
	private long updateDate;	//updateDate
	private String iosWebUrl;	//iosWebUrl
	private int id;	//id
	private String createUser;	//createUser
	private String name;	//name
	private String storyUrl;	//storyUrl
	private String uuid;	//uuid
	/**
	 * inAppSale is an int kept as given; no range is enforced.
	 */
	private int inAppSale;	//inAppSale
	private long createDate;	//createDate
	private String updateUser;	//updateUser

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setOrderIndex(double orderIndex) {
		this.orderIndex = orderIndex;
	}

	public void setProvideShop(String provideShop) {
		this.provideShop = provideShop;
	}

	public void setShoppeUrl(String shoppeUrl) {
		this.shoppeUrl = shoppeUrl;
	}

	public void setBrandType(String brandType) {
		this.brandType = brandType;
	}

	/**
	 * Returns logoUrl only; it never falls back to iosLogoUrl, even when logoUrl is null.
	 */
	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setIosLogoUrl(String iosLogoUrl) {
		this.iosLogoUrl = iosLogoUrl;
	}

	public void setOfficialWebsiteUrl(String officialWebsiteUrl) {
		this.officialWebsiteUrl = officialWebsiteUrl;
	}

	public void setProvideShopUrl(String provideShopUrl) {
		this.provideShopUrl = provideShopUrl;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public void setIosWebUrl(String iosWebUrl) {
		this.iosWebUrl = iosWebUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStoryUrl(String storyUrl) {
		this.storyUrl = storyUrl;
	}

	/**
	 * uuid is the only identifier with a getter; the int id can only be set.
	 */
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setInAppSale(int inAppSale) {
		this.inAppSale = inAppSale;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}
}
