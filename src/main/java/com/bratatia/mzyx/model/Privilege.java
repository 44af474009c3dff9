/*
 * Plain data holder for a privilege record, holding its name, the holder's mobile and avatar, and
 * its limits, all as unvalidated strings.
 */
package com.bratatia.mzyx.model;

public class Privilege 
{
	private String privilegeName;
	
	private String mobile;
	
	private String avatar;
	
	//余额
	private String remainLimit;
	
	//已用额度
	private String usedLimit;
	
	//授权时间
	private String dateLimit;
	
	//金额额度
	private String moneyLimit;

	/**
	 * remainLimit, usedLimit, moneyLimit and dateLimit are all strings, so nothing here checks
	 * used plus remaining against moneyLimit, and callers must parse the values before comparing
	 * them.
	 */
	public String getMoneyLimit() {
		return moneyLimit;
	}

	public void setMoneyLimit(String moneyLimit) {
		this.moneyLimit = moneyLimit;
	}

	public String getDateLimit() {
		return dateLimit;
	}

	public void setDateLimit(String dateLimit) {
		this.dateLimit = dateLimit;
	}

	public String getRemainLimit() {
		return remainLimit;
	}

	public void setRemainLimit(String remainLimit) {
		this.remainLimit = remainLimit;
	}

	public String getUsedLimit() {
		return usedLimit;
	}

	public void setUsedLimit(String usedLimit) {
		this.usedLimit = usedLimit;
	}

	public String getPrivilegeName() {
		return privilegeName;
	}

	public void setPrivilegeName(String privilegeName) {
		this.privilegeName = privilegeName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	
}
