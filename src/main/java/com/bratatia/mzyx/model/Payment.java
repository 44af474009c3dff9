/*
 * Record of a payment option's name, code, description and default flag, with setters only; no
 * getter here reads a field back, and setDefault writes isDefault.
 */
package com.bratatia.mzyx.model;

public class Payment {

	private String payName;
	private String payCode;
	private String payDesc;
	private boolean isDefault;

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public void setPayDesc(String payDesc) {
		this.payDesc = payDesc;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
