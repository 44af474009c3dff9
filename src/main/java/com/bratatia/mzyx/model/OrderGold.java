/*
 * Holds one order summary: number, time, status, points paid and returned, logistics number and
 * company, post fee, batch uuid, receiver name and address, money amounts, preferential amounts
 * and the product list. Fields mix camelCase and snake_case, and each getter and setter repeats
 * its field name exactly, underscores included. Point, fee and preferential amounts are ints,
 * while total_price, pay_money and payment are doubles.
 */
package com.bratatia.mzyx.model;

public class OrderGold {

	private String orderNo;
	/**
	 * orderTime is a long and status an int whose values are not decoded here.
	 */
	private long orderTime;
	private int status;
	/**
	 * Points paid and returned are int amounts; both are 0 when unset.
	 */
	private int back_point;
	private int pay_point;
	private String logistics_no;
	private String logistics_company;
	private int post_fee;
	/**
	 * Can be set but has no getter here.
	 */
	private int orderSize;
	private String bat_uuid;
	/**
	 * The receiver fields form the shipping address and contact. Zip and phone are write-only,
	 * while mobile can be read back.
	 */
	private String receiver_name;
	private String receiver_state;
	private String receiver_city;
	private String receiver_district;
	private String receiver_address;
	private String receiver_zip;
	private String receiver_mobile;
	private String receiver_phone;
	/**
	 * use_money is an int while the three fields after it are doubles, so mixing them promotes to
	 * double; for example, 5 plus 19.9 gives 24.9.
	 */
	private int use_money;
	private double total_price;
	private double pay_money;
	private double payment;
	private String receiver_uuid;
	/**
	 * Only the pay amount has a getter; the use amount can only be set.
	 */
	private int usePreferentialMoney;
	private int payPreferentialMoney;
	/**
	 * Stored and returned as the same array reference, null until set.
	 */
	private OrderGoldLocal[] prodcutList;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getBack_point() {
		return back_point;
	}

	public void setBack_point(int back_point) {
		this.back_point = back_point;
	}

	public int getPay_point() {
		return pay_point;
	}

	public void setPay_point(int pay_point) {
		this.pay_point = pay_point;
	}

	public String getLogistics_no() {
		return logistics_no;
	}

	public void setLogistics_no(String logistics_no) {
		this.logistics_no = logistics_no;
	}

	public String getLogistics_company() {
		return logistics_company;
	}

	public void setLogistics_company(String logistics_company) {
		this.logistics_company = logistics_company;
	}

	public int getPost_fee() {
		return post_fee;
	}

	public void setPost_fee(int post_fee) {
		this.post_fee = post_fee;
	}

	public void setOrderSize(int orderSize) {
		this.orderSize = orderSize;
	}

	public String getBat_uuid() {
		return bat_uuid;
	}

	public void setBat_uuid(String bat_uuid) {
		this.bat_uuid = bat_uuid;
	}

	public String getReceiver_name() {
		return receiver_name;
	}

	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}

	public String getReceiver_state() {
		return receiver_state;
	}

	public void setReceiver_state(String receiver_state) {
		this.receiver_state = receiver_state;
	}

	public String getReceiver_city() {
		return receiver_city;
	}

	public void setReceiver_city(String receiver_city) {
		this.receiver_city = receiver_city;
	}

	public String getReceiver_district() {
		return receiver_district;
	}

	public void setReceiver_district(String receiver_district) {
		this.receiver_district = receiver_district;
	}

	public String getReceiver_address() {
		return receiver_address;
	}

	public void setReceiver_address(String receiver_address) {
		this.receiver_address = receiver_address;
	}

	public void setReceiver_zip(String receiver_zip) {
		this.receiver_zip = receiver_zip;
	}

	public String getReceiver_mobile() {
		return receiver_mobile;
	}

	public void setReceiver_mobile(String receiver_mobile) {
		this.receiver_mobile = receiver_mobile;
	}

	public void setReceiver_phone(String receiver_phone) {
		this.receiver_phone = receiver_phone;
	}

	public int getUse_money() {
		return use_money;
	}

	public void setUse_money(int use_money) {
		this.use_money = use_money;
	}

	public double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}

	public double getPay_money() {
		return pay_money;
	}

	public void setPay_money(double pay_money) {
		this.pay_money = pay_money;
	}

	public double getPayment() {
		return payment;
	}

	public void setPayment(double payment) {
		this.payment = payment;
	}

	public String getReceiver_uuid() {
		return receiver_uuid;
	}

	public void setReceiver_uuid(String receiver_uuid) {
		this.receiver_uuid = receiver_uuid;
	}

	public void setUsePreferentialMoney(int usePreferentialMoney) {
		this.usePreferentialMoney = usePreferentialMoney;
	}

	public int getPayPreferentialMoney() {
		return payPreferentialMoney;
	}

	public void setPayPreferentialMoney(int payPreferentialMoney) {
		this.payPreferentialMoney = payPreferentialMoney;
	}

	public OrderGoldLocal[] getProdcutList() {
		return prodcutList;
	}

	public void setProdcutList(OrderGoldLocal[] prodcutList) {
		this.prodcutList = prodcutList;
	}
}
