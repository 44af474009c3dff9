/*
 * Holds a response code, a message and an org.json JSONObject payload. setResult stores the object
 * by reference, so later changes to it show through getResult.
 */
package com.bratatia.mzyx.model;

import org.json.JSONObject;

public class Result {

	private int code;
	private String msg;
	private JSONObject result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public JSONObject getResult() {
		return result;
	}

	public void setResult(JSONObject result) {
		this.result = result;
	}
}
