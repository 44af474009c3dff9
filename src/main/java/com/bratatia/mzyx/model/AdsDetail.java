/*
 * Holds one activity's image, uuid, name, type, description, start and end times, and an array of
 * AdsDetailGoodsPart entries, all filled through setters.
 */
package com.bratatia.mzyx.model;

public class AdsDetail {

	private String activityImageUrl;
	private String activityUuid;
	/**
	 * The start and end times are longs with no unit fixed here, so values beyond int range fit.
	 */
	private long activityEndTime;
	private String activityName;
	private String activityType;
	private String activityDescription;
	private long activityStartTime;
	/**
	 * Null until set.
	 */
	private AdsDetailGoodsPart[] adsDetailGoodsPart;

	public String getActivityImageUrl() {
		return activityImageUrl;
	}

	public void setActivityImageUrl(String activityImageUrl) {
		this.activityImageUrl = activityImageUrl;
	}

	public void setActivityUuid(String activityUuid) {
		this.activityUuid = activityUuid;
	}

	public long getActivityEndTime() {
		return activityEndTime;
	}

	public void setActivityEndTime(long activityEndTime) {
		this.activityEndTime = activityEndTime;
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

	public void setActivityDescription(String activityDescription) {
		this.activityDescription = activityDescription;
	}

	public long getActivityStartTime() {
		return activityStartTime;
	}

	public void setActivityStartTime(long activityStartTime) {
		this.activityStartTime = activityStartTime;
	}

	/**
	 * Returns the array itself, so changes to its elements show in this object.
	 */
	public AdsDetailGoodsPart[] getAdsDetailGoodsPart() {
		return adsDetailGoodsPart;
	}

	public void setAdsDetailGoodsPart(AdsDetailGoodsPart[] adsDetailGoodsPart) {
		this.adsDetailGoodsPart = adsDetailGoodsPart;
	}
}
