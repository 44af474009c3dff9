package com.bratatia.mzyx.model.comment;

public class SpecValue{
	private String label;
	private String value;
	/**
	 * Kept as text, unlike the double prices in ProductSku, so parse it before doing arithmetic.
	 */
	private String price;
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	
}
