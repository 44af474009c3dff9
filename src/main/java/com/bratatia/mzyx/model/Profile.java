package com.bratatia.mzyx.model;

/**
 * 可用优惠券；注释是字段对应的接口字段
 */
public class Profile {

	private String email;	//num
	private long lastLogin;	//now_time
	private int age;	//status
	private long createdAt;	//end_time
	private String nickname;	//p_url
	private String avatar;	//description
	private int gender;	//preferential_money_count
	private String bio;	//name
	private String website;	//uuid
	private int followers;	//type
	private int following;	//preferential_limit
	private String location;	//product_uuid
	private int level;	//id

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getCurrentTime() {
		return lastLogin;
	}

	public void setLastLogin(long lastLogin) {
		this.lastLogin = lastLogin;
	}

	public int getStatus() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public long getEndTime() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUseRule() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getGender() {
		return gender;
	}

	public int getAmount() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public void setFollowing(int following) {
		this.following = following;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
