/*
 * Plain data holder for one order, pairing status codes with display names and carrying its goods,
 * payments and delivery details. Amounts, fees, discount and quantity are all kept as strings, so
 * any arithmetic needs parsing first, and no field is checked or derived from another. The
 * accessors hand back the stored references directly, including the goods and payments arrays.
 */
package com.bratatia.mzyx.model;

public class Order 
{
	private String createdAt;

	private String orderSn;

	/**
	 * orderStatus and shippingStatus each have a matching ...Name field, but the two are set
	 * independently, so nothing keeps a code and its name in step.
	 */
	private String orderStatus;

	private String shippingStatus;
	
	private String orderStatusName;
	
	/**
	 * Payment status has only a name field, with no companion code field in this class.
	 */
	private String payStatusName;

	private String discount;

	private String shippingFee;
	
	private String quantity;

	private Delivery delivery;
	
	/**
	 * goodsAmount, orderAmount, discount and shippingFee are separate strings, and orderAmount is
	 * not computed from the others here.
	 */
	private String goodsAmount;
	
	private String orderAmount;
	
	private String shippingStatusName;
	
	private String shippingUrl;

	private GoodsPart[] goods;
	
	/**
	 * This C-style array syntax is equivalent to Payment[] payments; the field is null until
	 * setPayments is called.
	 */
	private Payment payments[];
	
	private String postscript;	//留言
	
	private String servicePhone;
	
	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getShippingStatus() {
		return shippingStatus;
	}

	public void setShippingStatus(String shippingStatus) {
		this.shippingStatus = shippingStatus;
	}
	
	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getShippingFee() {
		return shippingFee;
	}

	public void setShippingFee(String shippingFee) {
		this.shippingFee = shippingFee;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public Delivery getDelivery() {
		return delivery;
	}

	public void setDelivery(Delivery delivery) {
		this.delivery = delivery;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getShippingStatusName() {
		return shippingStatusName;
	}

	public void setShippingStatusName(String shippingStatusName) {
		this.shippingStatusName = shippingStatusName;
	}

	public String getOrderStatusName() {
		return orderStatusName;
	}

	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}

	public String getShippingUrl() {
		return shippingUrl;
	}

	public void setShippingUrl(String shippingUrl) {
		this.shippingUrl = shippingUrl;
	}

	/**
	 * Returns the same array the order holds, so changing an element changes the order too.
	 */
	public GoodsPart[] getGoods() {
		return goods;
	}

	public void setGoods(GoodsPart[] goods) {
		this.goods = goods;
	}

	public Payment[] getPayments() {
		return payments;
	}

	public void setPayments(Payment[] payments) {
		this.payments = payments;
	}

	public String getGoodsAmount() {
		return goodsAmount;
	}

	public void setGoodsAmount(String goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	public String getPayStatusName() {
		return payStatusName;
	}

	public void setPayStatusName(String payStatusName) {
		this.payStatusName = payStatusName;
	}

	public String getPostscript() {
		return postscript;
	}

	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}
	
	
}
