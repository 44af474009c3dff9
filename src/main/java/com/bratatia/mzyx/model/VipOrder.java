/*
 * Order record with receiver address, logistics, money, status and an array of OrderProduct lines.
 * Many getters expose fields under other names, and several have more than one alias; the comments
 * below name the field each one reads. The money fields mix types: useMoney, postFee and the two
 * preferential amounts are ints, while totalPrice, payMoney, payment and shakePreferentialPrice
 * are doubles. Nothing here sums these values or checks them against each other.
 */
package com.bratatia.mzyx.model;

public class VipOrder {

	private String uuid;
	private String orderNo;
	private long createTime;
	private int status;
	private int backPoint;
	private int payPoint;
	private String logisticsNo;
	private String logisticsCompany;
	private int postFee;
	private int productCount;
	private String batUuid;
	private String receiverName;
	private String receiverState;
	private String receiverCity;
	private String receiverDistrict;
	private String receiverAddress;
	private String receiverZip;
	private String receiverMobile;
	private String receiverPhone;
	private int useMoney;	//使用的余额
	private double totalPrice;
	private double payMoney;
	private double payment;
	private String consigneeUuid;
	private int usePreferentialMoney;	//优惠券
	private int payPreferentialMoney;
	private double shakePreferentialPrice;
	private int lotStatus;	//返金状态 0 待返 1 部分 2 已返
	private int payMode;
	private long diffTime;	//剩余支付时间
	private int postFeeLimit;
	private OrderProduct[] products;

	/**
	 * Returns uuid; there is no getUuid.
	 */
	public String getAppOrderUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Returns the same value as getStatus.
	 */
	public int getOrderStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getBackPoint() {
		return backPoint;
	}

	public void setBackPoint(int backPoint) {
		this.backPoint = backPoint;
	}

	public int getPayPoint() {
		return payPoint;
	}

	public void setPayPoint(int payPoint) {
		this.payPoint = payPoint;
	}

	public String getLogisticsNo() {
		return logisticsNo;
	}

	public void setLogisticsNo(String logisticsNo) {
		this.logisticsNo = logisticsNo;
	}

	public String getLogisticsCompany() {
		return logisticsCompany;
	}

	public void setLogisticsCompany(String logisticsCompany) {
		this.logisticsCompany = logisticsCompany;
	}

	public int getPostFee() {
		return postFee;
	}

	public void setPostFee(int postFee) {
		this.postFee = postFee;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public String getBatUuid() {
		return batUuid;
	}

	public void setBatUuid(String batUuid) {
		this.batUuid = batUuid;
	}

	/**
	 * getConsigneeName, getProvince, getCity, getDistrict and getDetailAddress return
	 * receiverName, receiverState, receiverCity, receiverDistrict and receiverAddress, in that
	 * order.
	 */
	public String getConsigneeName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getProvince() {
		return receiverState;
	}

	public void setReceiverState(String receiverState) {
		this.receiverState = receiverState;
	}

	public String getCity() {
		return receiverCity;
	}

	public void setReceiverCity(String receiverCity) {
		this.receiverCity = receiverCity;
	}

	public String getDistrict() {
		return receiverDistrict;
	}

	public void setReceiverDistrict(String receiverDistrict) {
		this.receiverDistrict = receiverDistrict;
	}

	public String getDetailAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public void setReceiverZip(String receiverZip) {
		this.receiverZip = receiverZip;
	}

	/**
	 * Returns receiverMobile. receiverPhone and receiverZip can be set but no getter returns them.
	 */
	public String getConsigneePhone() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	public int getUseMoney() {
		return useMoney;
	}

	/**
	 * Returns payMoney, not useMoney. With useMoney 5 and payMoney 12.5, this gives 12.5 while
	 * getUseMoney gives 5.
	 */
	public double getWalletMoney() {
		return payMoney;
	}

	public void setUseMoney(int useMoney) {
		this.useMoney = useMoney;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	/**
	 * getTotalAmount, getPaidAmount and getPayment all return payment, not totalPrice.
	 */
	public double getTotalAmount() {
		return payment;
	}

	public double getPaidAmount() {
		return payment;
	}

	public double getPayment() {
		return payment;
	}

	public void setPayment(double payment) {
		this.payment = payment;
	}

	/**
	 * Returns consigneeUuid, which only setConsigneeUuid writes.
	 */
	public String getReceiverUuid() {
		return consigneeUuid;
	}

	public void setConsigneeUuid(String consigneeUuid) {
		this.consigneeUuid = consigneeUuid;
	}

	/**
	 * Returns usePreferentialMoney; payPreferentialMoney has a setter only.
	 */
	public int getCouponMoney() {
		return usePreferentialMoney;
	}

	public void setUsePreferentialMoney(int usePreferentialMoney) {
		this.usePreferentialMoney = usePreferentialMoney;
	}

	public void setPayPreferentialMoney(int payPreferentialMoney) {
		this.payPreferentialMoney = payPreferentialMoney;
	}

	/**
	 * Returns shakePreferentialPrice as a double.
	 */
	public double getShakeMoney() {
		return shakePreferentialPrice;
	}

	public void setShakePreferentialPrice(double shakePreferentialPrice) {
		this.shakePreferentialPrice = shakePreferentialPrice;
	}

	/**
	 * getReturnGoldStatus and getAwardStatus both return lotStatus.
	 */
	public int getReturnGoldStatus() {
		return lotStatus;
	}

	public int getAwardStatus() {
		return lotStatus;
	}

	public void setLotStatus(int lotStatus) {
		this.lotStatus = lotStatus;
	}

	public int getPayMode() {
		return payMode;
	}

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	/**
	 * Both getters return diffTime as it was set; the value does not count down on its own.
	 */
	public long getRemainingPayTime() {
		return diffTime;
	}

	public long getPayRemainingTime() {
		return diffTime;
	}

	public void setDiffTime(long diffTime) {
		this.diffTime = diffTime;
	}

	/**
	 * postFeeLimit and productCount have setters only; productCount is not derived from the length
	 * of the products array.
	 */
	public void setPostFeeLimit(int postFeeLimit) {
		this.postFeeLimit = postFeeLimit;
	}

	/**
	 * getProducts and getOrderProducts return the same array reference, so changes to its elements
	 * show through both.
	 */
	public OrderProduct[] getProducts() {
		return products;
	}

	public OrderProduct[] getOrderProducts() {
		return products;
	}

	public void setProducts(OrderProduct[] products) {
		this.products = products;
	}
}
