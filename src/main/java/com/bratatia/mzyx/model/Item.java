/*
 * Holds one ad slot: image, url, type, name, start and end time, ratio, and bookkeeping fields
 * such as ids, click counts, creators and dates. Most fields are write-only here. Only start and
 * end time, type, url, image url, name and ratio can be read back.
 */
package com.bratatia.mzyx.model;

/**
 * 广告位；注释是字段对应的接口字段
 */
public class Item {

	private String remark;	//remark
	private int status;	//status
	/**
	 * realClickNum and jokeClickNum are separate ints, each set on its own.
	 */
	private int realClickNum;	//realClickNum
	/**
	 * startTime and endTime are longs read through getters; when unset, both are 0.
	 */
	private long endTime;	//endTime
	private String type;	//type
	private String url;	//url
	/**
	 * updateDate and createDate are longs that can be set but not read back here.
	 */
	private long updateDate;	//updateDate
	private long startTime;	//startTime
	private String imgUrl;	//imgUrl
	private int id;	//id
	private int jokeClickNum;	//jokeClickNum
	private int parentId;	//parentId
	private String createUser;	//createUser
	private int indexId;	//indexId
	private String subChannel;	//subChannel
	private String description;
	private String name;	//name
	private String uuid;	//uuid
	private long createDate;	//createDate
	private String updateUser;	//updateUser
	/**
	 * A double that is 0.0 when unset, so a caller dividing by it needs a zero check.
	 */
	private double ratio;	//ratio

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setRealClickNum(int realClickNum) {
		this.realClickNum = realClickNum;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setJokeClickNum(int jokeClickNum) {
		this.jokeClickNum = jokeClickNum;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setIndexId(int indexId) {
		this.indexId = indexId;
	}

	public void setSubChannel(String subChannel) {
		this.subChannel = subChannel;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}
}
