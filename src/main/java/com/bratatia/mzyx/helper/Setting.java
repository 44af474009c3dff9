/*
 * App-wide static settings backed by a private SharedPreferences file named by SETTING, which is
 * opened the first time it is used. init creates the cache and files directories and records the
 * screen size in pixels and in dp. login merges a server JSON response into the stored user
 * fields, and logout clears only the token and user id. Whether the user is logged in depends only
 * on whether a non-empty token is stored. getCachePath returns null until init has run.
 */
package com.bratatia.mzyx.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.model.User;
import com.drarobex.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting {

	public static final String TAG = "Setting";

	static String sCachePath;

	public static final String SETTING = "lrlz";

	// settings key name
	public static final String USER_ID = "userId";
	public static final String USER_AVATAR = "userHeadPhoto";
	public static final String USER_NICKNAME = "nick";
	public static final String USER_NAME = "phone";
	public static final String USER_POINTS = "points";
	public static final String USER_MONEY ="money";
	public static final String USER_MONEY_DEDUCTIONRATIO = "deductionRatio";
	public static final String USER_GENDER = "userGender";
	public static final String USER_TYPE = "userType";
	public static final String USER_EXCLUSIVE_ORDER_NUM = "userExclusiveOrderNum";
	public static final String IMKIT_UID = "imkitUid";
	public static final String TAOBAO_NAME = "taobao_name";
	public static final String TAOBAO_ID = "taobao_id";
    public static final String TOKEN = "token";
	public static final String VERSION_CODE = "versionCode";	
	public static final String MY_INVOTCODE = "myInvotCode";
	public static final String IS_USE_CODE = "isUseCode";

	public static final String UPDATE_URL_KEY = "UPDATE_URL";
	public static final String PASSPORT_SERVER_KEY = "PASSPORT_SERVER";
	public static final String IMAGE_SERVER_KEY = "IMAGE_SERVER";
	public static final String CONTENT_SERVER_KEY = "CONTENT_SERVER";
	public static final String UPLOAD_SERVER_KEY = "UPLOAD_SERVER";
	public static final String REGISTER_SERVER_KEY = "REGISTER_GAME_SERVER";
    public static final String DEVICE_TOKEN = "deviceToken";
	public static final String WELCOME_IMG = "welcome_img";
    public static final String VERSION = "version";

	public static final String HASLAUNCHLOADED = "hasLaunchLoaded";
	public static final String HOTLINE = "hotline";
	public static final String TAE_GOOD_DETAIL_MASK = "taeGoodDetailMask";
	public static final String INDEX_MASK = "indexMask";
    public static final String H5_IDENTIFIER = "h5Identifier";

	public static final int OK = 0;

	// max level to show logging
	public static final int APP_LEVEL = 6;
	public static final int LOGLEVEL = 4;

	/**
	 * Created on the first getSettings call and reused afterward.
	 */
	static SharedPreferences settings = null;

	public static User mUser;

	public static int sScreenWidth, sScreenHeight;

	public static int sScreenWidthPix, sScreenHeightPix;

	/**
	 * Must run before getCachePath or the screen-size fields are read, since they stay at null or
	 * 0 until then. Always returns 0.
	 */
	public static int init() {
		sCachePath = FileUtil.getCache();
		FileUtil.createDir(sCachePath);
		FileUtil.createDir(FileUtil.getFiles());

		// get screen width and height
		Logger.info(LOGLEVEL, TAG, MyApplication.getDeviceInfo(MyApplication.getInstance()));
		sScreenWidthPix = ViewUtils.getScreenWidth(MyApplication.getInstance());
		sScreenHeightPix = ViewUtils.getScreenHeight(MyApplication.getInstance());

		// Converts the pixel sizes to dp with DensityUtil.px2dip.
		sScreenWidth = DensityUtil.px2dip(sScreenWidthPix);
		sScreenHeight = DensityUtil.px2dip(sScreenHeightPix);
		return 0;
	}

	public static String getCachePath()
	{
		return sCachePath;
	}

	public static SharedPreferences getSettings()
	{
		if (settings == null)
		{
			settings = MyApplication.getInstance().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		}
		return settings;
	}

	public static void setURLs(String url_update, String url_passport, String url_image, String url_content, String url_upload, String url_register)
	{
		// All six server URLs are written in one edit. commit() writes them before returning.
		getSettings().edit().putString(UPDATE_URL_KEY, url_update).putString(PASSPORT_SERVER_KEY, url_passport).putString(IMAGE_SERVER_KEY, url_image)
				.putString(CONTENT_SERVER_KEY, url_content).putString(UPLOAD_SERVER_KEY, url_upload).putString(REGISTER_SERVER_KEY, url_register).commit();
	}

	public static String getVersion()
	{
		PackageManager pm = MyApplication.getInstance().getPackageManager();
		PackageInfo info = null;

		// Looks up this app's own package info by MyApplication.PACKAGE_NAME, and a failed lookup
		// is only logged.
		try {
			info = pm.getPackageInfo(MyApplication.PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(LOGLEVEL, TAG, e);
		}
		return info.versionName;
	}

	public static String getVersionCode() {
		PackageManager pm = MyApplication.getInstance().getPackageManager();
		PackageInfo info = null;

		try {
			info = pm.getPackageInfo(MyApplication.PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(LOGLEVEL, TAG, e);
		}
		// The int versionCode becomes a string by concatenation, so 12 becomes "12".
		return info.versionCode + "";
	}

	public static boolean isLoggined()
	{
		// A missing token reads as "", which counts as logged out.
		return !getSettings().getString(TOKEN, "").isEmpty();
	}

	/**
	 * Each stored field takes the response value when the key is present, otherwise it keeps the
	 * stored value, so a partial response does not wipe fields. Nickname falls back to "phone",
	 * then to the stored nickname. Points accept either "points" or "point". The deduction ratio
	 * does not fall back to the stored value: it resets to "1" when "payment_wallet_ratio" is
	 * missing or empty. IS_USE_CODE defaults to true.
	 */
	public static void login(JSONObject response) {

		try {
			String _nikeName;
			if (response.has(USER_NICKNAME)) {
				_nikeName = response.getString(USER_NICKNAME);
			} else if (response.has(USER_NAME)) {
				_nikeName = response.getString(USER_NAME);
			} else {
				_nikeName = getItem(USER_NICKNAME);
			}

			String _point;
			if (response.has(USER_POINTS)) {
				_point = response.getString(USER_POINTS);
			} else if (response.has("point")) {
				_point = response.getString("point");
			} else {
				_point = getItem(USER_POINTS);
			}

			String _money;
			if (response.has(USER_MONEY)) {
				_money = response.getString(USER_MONEY);
			}else {
				_money = getItem(USER_MONEY);
			}

			String _deductionRatio;
			if (response.has("payment_wallet_ratio") && !"".equals(response.getString("payment_wallet_ratio"))){
				_deductionRatio = response.getString("payment_wallet_ratio");
			}else {
				_deductionRatio = "1";
			}

			// The user id is read from "user_uuid", and the Taobao fields from "taobao_nick" and
			// "taobao_id". These use optString, so their values are read without throwing.
			getSettings().edit().putString(USER_NICKNAME, _nikeName).putString(USER_NAME, response.has(USER_NAME) ? response.getString(USER_NAME) : getItem(USER_NAME))
					.putString(USER_AVATAR, response.has(USER_AVATAR) ? response.getString(USER_AVATAR) : getItem(USER_AVATAR))
					.putString(USER_POINTS, _point)
					.putString(TOKEN, response.has(TOKEN) ? response.getString(TOKEN) : getItem(TOKEN))
					.putString(USER_ID, response.has("user_uuid") ? response.optString("user_uuid") : getItem(USER_ID))
					.putString(TAOBAO_NAME, response.has("taobao_nick") ? response.optString("taobao_nick") : getItem(TAOBAO_NAME))
					.putString(TAOBAO_ID, response.has("taobao_id") ? response.optString("taobao_id") : getItem(TAOBAO_ID))
					.putString(USER_MONEY, _money)
					.putString(USER_MONEY_DEDUCTIONRATIO, _deductionRatio)
					.putString(MY_INVOTCODE, response.has(MY_INVOTCODE) ? response.optString(MY_INVOTCODE) : getItem(MY_INVOTCODE))
					.putBoolean(IS_USE_CODE, response.has(IS_USE_CODE) ? response.optBoolean(IS_USE_CODE): true)
					.commit();
		} catch (JSONException e) {
			// commit() is the last call in the chain, so a JSONException thrown while reading
			// stops the whole login write and nothing is saved.
			Logger.error(LOGLEVEL, TAG, e);
		}
	}

	public static void logout()
	{
		// Only the token and user id are cleared; nickname, avatar, points and the other profile
		// fields stay stored.
		getSettings().edit().putString(TOKEN, "").putString(USER_ID, "").commit();
	}

	public static void setItem(String key, String obj)
	{
		getSettings().edit().putString(key, obj).commit();
	}

	public static String getItem(String key)
	{
		// A key that was never set returns "".
		return getSettings().getString(key, "");
	}

	public static void setUpdateTime(String key, long update_time)
	{
		getSettings().edit().putLong(key, update_time).commit();
	}

	public static long getUpdateTime(String key)
	{
		// A key that was never set returns 0.
		return getSettings().getLong(key, 0);
	}

	public static String getServer(String key)
	{
		String server = getSettings().getString(key, "");
		// A missing or empty server entry is only logged, and the caller receives "".
		if (server.length() < 1)
		{
			Logger.info(LOGLEVEL, TAG, "no the server:" + key);
		}
		return server;
	}

	public static User getAccount() {
		// Replaces the static mUser on each call with a new User built from stored values. Only
		// avatar, mobile, nickname and points are filled in.
		mUser = new User();
		mUser.setAvatar(getItem(USER_AVATAR));
		mUser.setMobile(getItem(USER_NAME));
		mUser.setNickName(getItem(USER_NICKNAME));
		mUser.setPoints(getItem(USER_POINTS));
		return mUser;
	}

}
