/*
 * Groups one spec, an sku array and a label array. Each field is null until set, and the arrays
 * are stored and returned by reference without copying.
 */
package com.bratatia.mzyx.model.comment;

public class ProductDetail{
	private ProductSpec product;
	private ProductSku[] skus;
	private ProductLabel[] labels;
	public ProductSpec getProduct() {
		return product;
	}
	public void setProduct(ProductSpec product) {
		this.product = product;
	}
	public ProductSku[] getSkus() {
		return skus;
	}
	public void setSkus(ProductSku[] skus) {
		this.skus = skus;
	}
	public ProductLabel[] getLabels() {
		return labels;
	}
	public void setLabels(ProductLabel[] labels) {
		this.labels = labels;
	}
	
	
}
