package com.bratatia.mzyx.model;

/**
 * A flagship store row. The store list's brand object carries the row's two pictures under
 * webUrl (the shop picture) and iosWebUrl (the logo); nothing else in the app reads those keys.
 */
public class BrandLink {

	private String uuid;
	private String iosWebUrl;
	private String webUrl;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getLogoImageUrl() {
		return iosWebUrl;
	}

	public void setIosWebUrl(String iosWebUrl) {
		this.iosWebUrl = iosWebUrl;
	}

	public String getShopImageUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
