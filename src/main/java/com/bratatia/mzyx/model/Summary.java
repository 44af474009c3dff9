package com.bratatia.mzyx.model;

/**
 * 分类；注释是字段对应的接口字段
 */
public class Summary {

	private int count;	//id
	private long total;	//createTime
	private double average;	//orderindex
	private String label;	//createUser
	private int rank;	//productCount
	private long createdAt;	//updateTime
	private String title;	//parentUuid
	private String subtitle;	//tcatMapping
	private String description;	//name
	private String footer;	//uuid
	private long updatedAt;	//createDate
	private long expiresAt;	//updateDate
	private String summary;	//updateUser

	public void setCount(int count) {
		this.count = count;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public void setAverage(double average) {
		this.average = average;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
