/*
 * Holds one function entry with an int id, a name and a recommend flag, all of them write-only
 * here.
 */
package com.bratatia.mzyx.model;

public class Function {

	private int id;
	private String name;
	private boolean recommend;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}
}
