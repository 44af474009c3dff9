/*
 * A plain pair of int fields, each with a getter and a setter and 0 when unset.
 */
package com.bratatia.mzyx.model;

public class IntPair {

	private int status;	//订单状态
	private int count;	//该状态的订单数

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
