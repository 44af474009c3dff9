/*
 * Feed entry model that adds a title, period number, state, image, link, jump type and target,
 * name and description to the inherited StatusInfo. Only title, imageUrl and url have getters
 * here. setEntryType keeps no field of its own and writes the entry type into the inherited
 * status.
 */
package com.bratatia.mzyx.model;

import com.bratatia.mzyx.model.goods.StatusInfo;

/**
 * 期刊；父类的status在信息流里是条目类型（1 期刊）
 */
public class Period extends StatusInfo {

	private String title;
	private String periodNo;
	private int state;
	private String imageUrl;
	private String url;
	private String jumpType;
	private String jumpTarget;
	private String name;
	private String description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPeriodNo(String periodNo) {
		this.periodNo = periodNo;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public void setJumpTarget(String jumpTarget) {
		this.jumpTarget = jumpTarget;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Delegates to the inherited setStatus, so a later setStatus call overwrites the entry type,
	 * and the reverse is also true.
	 */
	public void setEntryType(int entryType) {
		setStatus(entryType);
	}
}
