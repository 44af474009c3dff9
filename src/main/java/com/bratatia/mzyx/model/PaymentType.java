/*
 * Enumerates two payment types, each carrying a string code returned by getValue.
 */
package com.bratatia.mzyx.model;

public enum PaymentType {

	ALIPAY_MOBILE_QUICK("AlipayMobileQuick"),

	ALIAPY_MOBILE_APP("AlipayMobileApp");

	String value;

	private PaymentType(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
