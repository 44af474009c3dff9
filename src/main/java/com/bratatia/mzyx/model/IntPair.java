package com.bratatia.mzyx.model;

public class IntPair {

	private int width;	//订单状态
	private int height;	//该状态的订单数

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
