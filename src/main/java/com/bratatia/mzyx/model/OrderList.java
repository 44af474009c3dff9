/*
 * Holds an array of OrderDetail entries and an Item header. Both fields start null, and the setter
 * stores the caller's array itself rather than a copy.
 */
package com.bratatia.mzyx.model;

public class OrderList {

	private OrderDetail[] items;
	private Item header;

	public OrderDetail[] getItems() {
		return items;
	}

	public void setItems(OrderDetail[] items) {
		this.items = items;
	}

	public Item getHeader() {
		return header;
	}

	public void setHeader(Item header) {
		this.header = header;
	}
}
