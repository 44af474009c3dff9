package com.bratatia.mzyx.model;

public class StringTriple {

	private String first;
	private String second;
	private String third;

	public void setFirst(String first) {
		this.first = first;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public void setThird(String third) {
		this.third = third;
	}
}
