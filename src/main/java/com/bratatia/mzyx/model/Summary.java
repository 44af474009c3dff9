/*
 * Category record filled by setters named after the API fields. It has no getters, so values can
 * be written but not read back through this class. createTime and updateTime are separate fields
 * from createDate and updateDate, and setting one pair leaves the other untouched.
 */
package com.bratatia.mzyx.model;

/**
 * 分类；注释是字段对应的接口字段
 */
public class Summary {

	private int id;	//id
	private long createTime;	//createTime
	/**
	 * orderIndex is a double, so a fractional order value is kept as set.
	 */
	private double orderIndex;	//orderindex
	private String createUser;	//createUser
	/**
	 * productCount is stored as given; nothing here recounts it.
	 */
	private int productCount;	//productCount
	private long updateTime;	//updateTime
	private String parentUuid;	//parentUuid
	private String tcatMapping;	//tcatMapping
	private String name;	//name
	private String uuid;	//uuid
	private long createDate;	//createDate
	private long updateDate;	//updateDate
	private String updateUser;	//updateUser

	public void setId(int id) {
		this.id = id;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setOrderIndex(double orderIndex) {
		this.orderIndex = orderIndex;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setParentUuid(String parentUuid) {
		this.parentUuid = parentUuid;
	}

	public void setTcatMapping(String tcatMapping) {
		this.tcatMapping = tcatMapping;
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

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}
}
