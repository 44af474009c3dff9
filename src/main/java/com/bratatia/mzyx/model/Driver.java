package com.bratatia.mzyx.model;

public class Driver {

	private String name;	//物流时间
	private String licenseNumber;	//物流内容
	private String phone;
	private int yearsExperience;	//序号，0 为最新

	public String getTime() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getStatus() {
		return yearsExperience;
	}

	public void setYearsExperience(int yearsExperience) {
		this.yearsExperience = yearsExperience;
	}
}
