/*
 * Holds one logistics tracking step as a time, a text, an ftime String and an int index.
 */
package com.bratatia.mzyx.model;

public class Driver {

	private String time;	//物流时间
	private String context;	//物流内容
	/**
	 * ftime has only a setter and is kept as a String next to time.
	 */
	private String ftime;
	private int index;	//序号，0 为最新

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Returns the context field; the setter keeps the name setContext, so the getter and setter
	 * names differ.
	 */
	public String getContent() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setFtime(String ftime) {
		this.ftime = ftime;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
