/*
 * Holds a photo's original and low-resolution image strings, accessed through getlImg and getnImg.
 */
package com.bratatia.mzyx.model;

public class Photo {

	private String	lImg;		//原图
	private String	nImg;		//低分辨率图


	public String getnImg() {
		return nImg;
	}
	public void setnImg(String nImg) {
		this.nImg = nImg;
	}
	public String getlImg() {
		return lImg;
	}
	public void setlImg(String lImg) {
		this.lImg = lImg;
	}

}
