/*
 * Formats passport-server request paths for login, registration and logout, with the base URL
 * taken from settings when the object is built. Each method builds its path from its arguments,
 * and register also puts nickName and gender into a map of extra fields.
 */
package com.bratatia.mzyx.logic;

import com.bratatia.mzyx.base.BaseLogic;
import com.bratatia.mzyx.helper.Setting;

import java.util.HashMap;
import java.util.Map;

public class LoginLogic extends BaseLogic {

	public LoginLogic() {
		mPrefixUrl = Setting.getServer("PASSPORT_SERVER");
	}

	public void login(String caller, int callBackId, String username, String password) {
		String method = String.format("login.do?username=%s&password=%s&remember=365", username, password);
	}

	public void register(String caller, int callBackId, String loginName, String nickName, String password, String gender) {
		String method = String.format("register.do?loginName=%s&password=%s", loginName, password);
		Map<String, String> map = new HashMap<String, String>();
		map.put("nickName", nickName);
		map.put("gender", gender);
	}

	public void logout(String caller, int callBackId, String passport) {
		String method = String.format("logout.do?passport=%s", passport);
	}
}
