/*
 * Holds one daily activity: its time window, id, image and size, name, status and the GoodsPart
 * entries it contains. All fields are plain values set through setters. Status, type, description
 * and endDate have setters but no getters here, so they can be filled but not read back through
 * this class.
 */
package com.bratatia.mzyx.model;

public class Daily {

	/**
	 * Start and end times are longs with no unit fixed here, so compare them only with values of
	 * the same unit; unset, both are 0.
	 */
	private long activityStartTime;
	private long activityEndTime;
	private String activityUuid;
	private String activityImageUrl;
	private int activityStatus;
	private String activityName;
	private String activityType;
	private String activityDescribe;
	/**
	 * Height and width are ints that stay 0 when unset, so a caller dividing one by the other
	 * needs a zero check.
	 */
	private int height;
	private int width;
	private GoodsPart[] goodsPart;
	private long endDate;

	public long getActivityStartTime() {
		return activityStartTime;
	}

	public void setActivityStartTime(long activityStartTime) {
		this.activityStartTime = activityStartTime;
	}

	public long getActivityEndTime() {
		return activityEndTime;
	}

	public void setActivityEndTime(long activityEndTime) {
		this.activityEndTime = activityEndTime;
	}

	public String getActivityUuid() {
		return activityUuid;
	}

	public void setActivityUuid(String activityUuid) {
		this.activityUuid = activityUuid;
	}

	public String getActivityImageUrl() {
		return activityImageUrl;
	}

	public void setActivityImageUrl(String activityImageUrl) {
		this.activityImageUrl = activityImageUrl;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public void setActivityDescribe(String activityDescribe) {
		this.activityDescribe = activityDescribe;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Returns the stored array itself, so changes to its elements are seen by this Daily; it is
	 * null when never set.
	 */
	public GoodsPart[] getGoodsPart() {
		return goodsPart;
	}

	public void setGoodsPart(GoodsPart[] goodsPart) {
		this.goodsPart = goodsPart;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
}
