/*
 * Record of an id, a name, a classify code and a start and end time, each with a getter and
 * setter. No check keeps startTime at or before endTime.
 */
package com.bratatia.mzyx.model;

public class RedPacket {

	private int id;
	private long startTime;
	private long endTime;
	private String name;
	private int classify;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getClassify() {
		return classify;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}
}
