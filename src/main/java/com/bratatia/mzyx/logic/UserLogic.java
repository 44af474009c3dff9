/*
 * Formats content-server request paths for creating and listing games, with the base URL read from
 * settings at construction.
 */
package com.bratatia.mzyx.logic;

import com.bratatia.mzyx.base.BaseLogic;
import com.bratatia.mzyx.helper.Setting;

import java.util.HashMap;
import java.util.Map;

// 用户信息服务
public class UserLogic extends BaseLogic {

	public UserLogic() {
		mPrefixUrl = Setting.getServer("CONTENT_SERVER");
	}

	public void CreateGame(String caller, int callBackId, String name, int gameTime) {
		// The passport query value is the stored "token" item, read at call time; gameTime goes
		// through %d, so 90 becomes gameTime=90.
		String method = String.format("CreateGame.json?passport=%s&gameTime=%d", Setting.getItem("token"), gameTime);
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
	}

	public void UserGame(String caller, int callBackId, String type, int pageNum, int pageSize) {
		String method = String.format("UserGame.json?passport=%s&type=%s&pageNum=%d&pageSize=%d", Setting.getItem("token"), type, pageNum, pageSize);
	}
}
