/*
 * Red packet rain data in which most getters read a field under a different name: getTotal,
 * getCount, getErrors, getRetries, getStartTime, getLabel and getElapsed return beginTime,
 * hbCount, maxHbNumber, prizeCount, currentDate, acUuid and timing, in that order. endDate has a
 * setter but no getter.
 */
package com.bratatia.mzyx.model;

/**
 * 红包雨
 */
public class Stats {

	private long beginTime;
	private int hbCount;
	private int maxHbNumber;
	private int prizeCount;
	private long currentDate;	//服务器当前时间
	private long endDate;
	private long endTime;
	private String acUuid;
	private long timing;

	public long getTotal() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public int getCount() {
		return hbCount;
	}

	public void setHbCount(int hbCount) {
		this.hbCount = hbCount;
	}

	public int getErrors() {
		return maxHbNumber;
	}

	public void setMaxHbNumber(int maxHbNumber) {
		this.maxHbNumber = maxHbNumber;
	}

	public int getRetries() {
		return prizeCount;
	}

	public void setPrizeCount(int prizeCount) {
		this.prizeCount = prizeCount;
	}

	/**
	 * Gives currentDate, not beginTime; beginTime comes out of getTotal.
	 */
	public long getStartTime() {
		return currentDate;
	}

	public void setCurrentDate(long currentDate) {
		this.currentDate = currentDate;
	}

	/**
	 * endDate is separate from endTime, so setting it leaves getEndTime unchanged.
	 */
	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getLabel() {
		return acUuid;
	}

	public void setAcUuid(String acUuid) {
		this.acUuid = acUuid;
	}

	public long getElapsed() {
		return timing;
	}

	public void setTiming(long timing) {
		this.timing = timing;
	}
}
