/*
 * User profile with contact details, avatar and nickname, a linked Taobao id and nick, privilege
 * limits, order counts by stage and a cart count. Only avatar, nickName and cartCount have
 * getters; the rest can only be set. The privilege limits and points are strings, kept as given
 * with no parsing.
 */
package com.bratatia.mzyx.model;

public class User {

	private String mobile;
	private String avatar;
	private String nickName;
	/**
	 * The underscores carry into the setter names setTaobao_id and setTaobao_nick.
	 */
	private String taobao_id;
	private String taobao_nick;
	private String privilegeDateLimit;
	private String privilegeMoneyLimit;
	private String privilegeRemainLimit;
	private String privilegeUsedLimit;
	private String privilegeName;
	/**
	 * The three stage counts and cartCount are ints with no check against negatives.
	 */
	private int pendingCount;
	private int shippingCount;
	private int receiptCount;
	private int cartCount;
	/**
	 * points is a String, unlike the int counts above, so any numeric use needs parsing by the
	 * caller.
	 */
	private String points;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setTaobao_id(String taobao_id) {
		this.taobao_id = taobao_id;
	}

	public void setTaobao_nick(String taobao_nick) {
		this.taobao_nick = taobao_nick;
	}

	public void setPrivilegeDateLimit(String privilegeDateLimit) {
		this.privilegeDateLimit = privilegeDateLimit;
	}

	public void setPrivilegeMoneyLimit(String privilegeMoneyLimit) {
		this.privilegeMoneyLimit = privilegeMoneyLimit;
	}

	public void setPrivilegeRemainLimit(String privilegeRemainLimit) {
		this.privilegeRemainLimit = privilegeRemainLimit;
	}

	public void setPrivilegeUsedLimit(String privilegeUsedLimit) {
		this.privilegeUsedLimit = privilegeUsedLimit;
	}

	public void setPrivilegeName(String privilegeName) {
		this.privilegeName = privilegeName;
	}

	public void setPendingCount(int pendingCount) {
		this.pendingCount = pendingCount;
	}

	public void setShippingCount(int shippingCount) {
		this.shippingCount = shippingCount;
	}

	public void setReceiptCount(int receiptCount) {
		this.receiptCount = receiptCount;
	}

	public int getCartCount() {
		return cartCount;
	}

	public void setCartCount(int cartCount) {
		this.cartCount = cartCount;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
