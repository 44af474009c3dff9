/*
 * Describes one spec by name and code with an array of SpecValue entries. values is null until set
 * and is shared by reference with the code that passed it in or reads it.
 */
package com.bratatia.mzyx.model.comment;

public class ProductSpec{
	private String specName;
	private String specCode;
	private SpecValue values[];
	public String getSpecName() {
		return specName;
	}
	public void setSpecName(String specName) {
		this.specName = specName;
	}
	public String getSpecCode() {
		return specCode;
	}
	public void setSpecCode(String specCode) {
		this.specCode = specCode;
	}
	public SpecValue[] getValues() {
		return values;
	}
	public void setValues(SpecValue[] values) {
		this.values = values;
	}
	
	
}
