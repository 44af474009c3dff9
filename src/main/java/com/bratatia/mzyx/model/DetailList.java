/*
 * Pairs one Item header with an array of Goods details; both are stored and returned as given and
 * stay null until set.
 */
package com.bratatia.mzyx.model;

public class DetailList {

	private Goods[] details;
	private Item header;

	public Goods[] getDetails() {
		return details;
	}

	public void setDetails(Goods[] details) {
		this.details = details;
	}

	public Item getHeader() {
		return header;
	}

	public void setHeader(Item header) {
		this.header = header;
	}
}
