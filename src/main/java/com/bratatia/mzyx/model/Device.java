/*
 * Describes the client device and app install: platform and its version, app version name and
 * code, package name, model, IMEI, screen resolution, network, channel, first install and last
 * update times, and carrier name. Every field has a matching getter and setter with no checks, so
 * the object is a plain carrier filled field by field.
 */
package com.bratatia.mzyx.model;

public class Device {

	private String platform;
	private String platformVersion;
	private String versionName;
	/**
	 * versionCode is the only numeric field. All the others, including the two install times, are
	 * Strings whose format is left to whoever fills them.
	 */
	private int versionCode;
	private String packageName;
	private String model;
	/**
	 * The IMEI identifies the physical device, so this object carries a device identifier wherever
	 * it is sent or logged.
	 */
	private String imei;
	private String resolution;
	private String network;
	private String channel;
	private String firstInstallTime;
	private String lastUpdateTime;
	private String operatorName;

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}

	public void setPlatformVersion(String platformVersion) {
		this.platformVersion = platformVersion;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getFirstInstallTime() {
		return firstInstallTime;
	}

	public void setFirstInstallTime(String firstInstallTime) {
		this.firstInstallTime = firstInstallTime;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
}
