package com.github.lzyzsd.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratatia.mzyx.activity.SearchResultActivity;
import com.bratatia.mzyx.activity.VipGoodDetailActivity;
import com.bratatia.mzyx.activity.VipGroupBuyOrderCommitActivity;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.Navigator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Shares the bridge view and context with every callback, so one client instance serves one
 * BridgeWebView.
 */
public class BridgeWebViewClient extends WebViewClient {

	/**
	 * Receives bridge callbacks (return data, queue flush, startup dispatch) decided by the URL
	 * routing below.
	 */
	private BridgeWebView webView;
	/**
	 * Used to start activities and cast to Activity for Navigator and PublicFunction calls, so
	 * those branches need an Activity here.
	 */
	Context context;

	public BridgeWebViewClient(BridgeWebView webView, Context context) {
		this.context = context;
		this.webView = webView;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
		// 证书错误时取消加载
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Both copies hold the URL as received, before parameters are appended; rawUrl is restored
		// when loading a page on a different host.
		String decUrl = url;
		String rawUrl = url;
		String deviceCode = PublicFunction.getDeviceCode();
		String ux = PublicFunction.generateUserCode();
		String token = "";
		// A stored empty token leaves token as "", so the URL still gets "&token=" with no value.
		if (PrefsHelper.getValue("token").length() > 0) {
			token = PrefsHelper.getValue("token");
		}

		if (url.indexOf("?") == -1) // 此时是以该种方式Url?ux=......&token=......
		{
			url = url + "?ux=" + ux + "&token=" + token + "&appVer="
					+ "3.4.1" + "&platform=" + "android"
					+ "&identifier=" + deviceCode + "&appKey="
					+ "YOUR_APP_KEY";
		} else {
			url = url + "&ux=" + ux + "&token=" + token + "&appVer="
					+ "3.4.1" + "&platform=" + "android"
					+ "&identifier=" + deviceCode + "&appKey="
					+ "YOUR_APP_KEY";
		}

		// 解码原始url（不含追加的参数）
		try {
			// Only the original URL is decoded; on failure decUrl keeps the undecoded string it
			// was preset to.
			decUrl = URLDecoder.decode(decUrl, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if (decUrl.startsWith("yy://return/")) { // 如果是返回数据
			webView.handlerReturnData(decUrl);
			return true;
		} else if (decUrl.startsWith("yy://")) {
			webView.flushMessageQueue();
			return true;
		}

		// Checked before the lrlz_ keys, so a URL carrying both jumpType and a lrlz_ key is
		// handled here.
		if (url.indexOf("jumpType") != -1) // 提取出跳转类型及目标
		{
			try {
				String jumpType = null;
				String jumpTarget = null;
				// urls[1] is the text between the first and second '?', so parameters after a
				// second '?' are not read.
				String[] urls = url.split("\\?");
				String[] params = urls[1].split("&");
				int status = 0;
				String name = null;
				String[] keyvals;

				for (int i = 0; i < params.length; i++) {
					// Without a limit, split drops trailing empty strings, so "jumpType=" gives
					// one element and keyvals[1] throws; the catch below then sends the URL to the
					// generic handling at the end. Without a break, a repeated key keeps its last
					// value.
					keyvals = params[i].split("=");
					if ("jumpType".equals(keyvals[0])) {
						jumpType = keyvals[1];
					} else if ("jumpTarget".equals(keyvals[0])) {
						jumpTarget = keyvals[1];
					}
				}
				// 跳转到商品时读取状态
				if ("toGood".equals(jumpType)) {
					for (int i = 0; i < params.length; i++) {
						keyvals = params[i].split("=");
						if ("status".equals(keyvals[0])) {
							// status stays 0 when absent; a non-numeric value throws and falls to
							// the generic handling.
							status = Integer.parseInt(keyvals[1]);
							break;
						}
					}
				}

				if ("toFunc".equals(jumpType) || "toCatalog".equals(jumpType)
						|| "toBrand".equals(jumpType)) {
					for (int i = 0; i < params.length; i++) {
						keyvals = params[i].split("=");
						if ("name".equals(keyvals[0])) {
							// Only name is URL-decoded here; jumpTarget stays encoded except in
							// the toHTML5_URL case.
							name = URLDecoder.decode(keyvals[1], "utf-8");
							break;
						}
					}
				}

				// A URL with a missing or empty type or target is consumed with no action.
				if (jumpType == null || jumpType.length() <= 0
						|| jumpTarget == null || jumpTarget.length() <= 0) {
					return true;
				}

				if ("toGood".equals(jumpType)) {
					Navigator.dispatchByCode((Activity) context, jumpTarget, status);
					return true;
				}

				if ("toFunc".equals(jumpType)) { // 跳转到分类
					Navigator.openSearchByFunc((Activity) context, jumpTarget, name);
					return true;
				}

				if ("toCatalog".equals(jumpType)) { // 跳转到类目
					Navigator.openSearchByCatalog((Activity) context, jumpTarget, name);
					return true;
				}

				if ("toBrand".equals(jumpType)) { // 跳转到品牌
					Navigator.openSearchByBrand((Activity) context, jumpTarget, name);
					return true;
				}

				if ("none".equals(jumpType)) { // 无跳转，客户端不做动作

					return true;

				}

				if ("toSpecific".equals(jumpType)) { // 跳转到指定应用页面，客户端不做处理
					return true;
				}

				// 跳转到外部url
				if ("toHTML5_URL".equals(jumpType)) {
					// Case-insensitive substring test on the still-encoded target; matches go to
					// the store-app opener, all other targets load decoded in this WebView without
					// the appended parameters.
					if (jumpTarget.toLowerCase().indexOf("tmall") != -1
							|| jumpTarget.toLowerCase().indexOf("taobao") != -1) {
						decUrl = URLDecoder.decode(jumpTarget, "UTF-8");
						PublicFunction.openTaobaoLink((Activity) context, decUrl);
					} else {
						jumpTarget = URLDecoder.decode(jumpTarget, "UTF-8");

						view.loadUrl(jumpTarget);
					}
					return true;
				}

				// 其他跳转类型，客户端不做处理
				return true;

			} catch (Exception e) {
				// 解析失败时按普通url处理
			}

		} else if (url.toLowerCase().indexOf("lrlz_vip_uuid") != -1) // 跳转到VIP商品详情
		{

			// Detection ignores case but the key comparison is exact, so "LRLZ_VIP_UUID=7" enters
			// this branch, finds no goodID and is consumed without opening anything.
			String goodID = null;
			String[] urls = url.split("\\?");
			String[] params = urls[1].split("&");
			String[] keyvals;

			for (int i = 0; i < params.length; i++) {
				// Limit -1 keeps the trailing empty string, so "lrlz_vip_uuid=" yields "", which
				// fails the length check.
				keyvals = params[i].split("=", -1);
				if ("lrlz_vip_uuid".equals(keyvals[0])) {
					goodID = keyvals[1];
					break;
				}
			}

			if (goodID != null && goodID.length() > 0) {
				Intent intent = new Intent(context, VipGoodDetailActivity.class);
				intent.putExtra("goodId", goodID);
				context.startActivity(intent);
			}

			return true;

		} else if (url.indexOf("lrlz_groupUuid") != -1) {

			// 跳转到团购下单
			String[] urls = url.split("\\?");
			// Entry needs the text lrlz_groupUuid anywhere, while the loop reads only parameters
			// named exactly groupUuid and buyUuid.
			String[] params = urls[1].split("&");
			String buyuuid = "";
			String groupuuid = "";
			String[] keyvals;

			for (int i = 0; i < params.length; i++) {
				keyvals = params[i].split("=", -1);
				if ("groupUuid".equals(keyvals[0])) {
					groupuuid = keyvals[1];
				} else if ("buyUuid".equals(keyvals[0])) {
					buyuuid = keyvals[1];
				}
			}

			// Unlike the other branches, an invalid groupUuid does not return, so the URL
			// continues to the generic host check and load at the end.
			if (ArrayUtils.isValidString(groupuuid)) {
				Intent intent = new Intent(context,
						VipGroupBuyOrderCommitActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("groupUuid", groupuuid);
				bundle.putString("buyUuid", buyuuid);
				intent.putExtras(bundle);
				context.startActivity(intent);
				return true;
			}
		} else if (url.toLowerCase().indexOf("lrlz_uuid") != -1) // 跳转到普通商品详情
		{

			String uuid = null;
			String[] urls = url.split("\\?");
			String[] params = urls[1].split("&");
			String[] keyvals;

			for (int i = 0; i < params.length; i++) {
				keyvals = params[i].split("=", -1);
				if ("lrlz_uuid".equals(keyvals[0])) {
					uuid = keyvals[1];
					break;
				}
			}

			if (uuid != null && uuid.length() > 0) {
				Navigator.openGoodDetail((Activity) context, uuid);
			}

			return true;

		} else if (url.toLowerCase().indexOf("lrlz_function_uuid") != -1) { // 跳转到分类列表
			String function_uuid = null;
			String[] urls = url.split("\\?");
			String[] params = urls[1].split("&");
			String[] keyvals;

			for (int i = 0; i < params.length; i++) {
				keyvals = params[i].split("=", -1);
				if ("lrlz_function_uuid".equals(keyvals[0])) {
					function_uuid = keyvals[1];
					break;
				}
			}

			if (function_uuid != null && function_uuid.length() > 0) {

				Intent intent = new Intent(context, SearchResultActivity.class);// 跳转到搜索列表
				// buildBundle is positional: function uuid fourth here, brand uuid second and
				// category third below, keyword first with the boolean false; all sort by "sales"
				// "desc".
				intent.putExtras(SearchResultActivity.buildBundle("", "", "",
						function_uuid, "sales", "desc", "", true, ""));
				context.startActivity(intent);

			}

			return true;

		} else if (url.toLowerCase().indexOf("lrlz_brand_uuid") != -1) // 跳转到品牌列表
		{
			String brand_uuid = null;
			String[] urls = url.split("\\?");
			String[] params = urls[1].split("&");
			String[] keyvals;

			for (int i = 0; i < params.length; i++) {
				keyvals = params[i].split("=", -1);
				if ("lrlz_brand_uuid".equals(keyvals[0])) {
					brand_uuid = keyvals[1];
					break;
				}
			}

			if (brand_uuid != null && brand_uuid.length() > 0) {
				Intent intent = new Intent(context, SearchResultActivity.class);// 跳转到搜索列表
				intent.putExtras(SearchResultActivity.buildBundle("",
						brand_uuid, "", "", "sales", "desc", "", true, ""));
				context.startActivity(intent);
			}

			return true;

		} else if (url.toLowerCase().indexOf("lrlz_category_uuid") != -1) // 跳转到类目列表
		{
			String catalog_uuid = null;
			String[] urls = url.split("\\?");
			String[] params = urls[1].split("&");
			String[] keyvals;

			for (int i = 0; i < params.length; i++) {
				keyvals = params[i].split("=", -1);
				if ("lrlz_category_uuid".equals(keyvals[0])) {
					catalog_uuid = keyvals[1];
					break;
				}
			}

			if (catalog_uuid != null && catalog_uuid.length() > 0) {
				Intent intent = new Intent(context, SearchResultActivity.class);// 跳转到搜索列表
				intent.putExtras(SearchResultActivity.buildBundle("", "",
						catalog_uuid, "", "sales", "desc", "", true, ""));
				context.startActivity(intent);
			}

			return true;

		} else if (url.toLowerCase().indexOf("lrlz_activity_uuid") != -1) // 活动链接，不做处理
		{
			// Activity links are consumed with no navigation.
			return true;
		} else if (url.toLowerCase().indexOf("lrlz_skey") != -1) // 关键词搜索
		{
			String skey = null;
			String[] urls = url.split("\\?");
			String[] params = urls[1].split("&");
			String[] keyvals;

			for (int i = 0; i < params.length; i++) {
				keyvals = params[i].split("=", -1);
				if ("lrlz_skey".equals(keyvals[0])) {
					skey = keyvals[1];
					break;
				}
			}

			if (skey != null && skey.length() > 0) {
				Intent intent = new Intent(context, SearchResultActivity.class);// 跳转到搜索列表
				intent.putExtras(SearchResultActivity.buildBundle(skey, "", "",
						"", "sales", "desc", "", false, ""));
				context.startActivity(intent);
			}

			return true;

		} else if (url.toLowerCase().indexOf("tmall://") != -1
				|| url.toLowerCase().indexOf("taobao://") != -1) { // 淘宝天猫url，不处理

			// App-scheme links for these stores are swallowed rather than loaded.
			return true;
		}

		// 处理外部url：用户参数只带给当前页面所在的站点
		String host = Uri.parse(url).getHost();
		// Appended user parameters are kept only when the target host equals the current page
		// host, ignoring case; a page on a.com linking to b.com loads rawUrl, and a null host or
		// no current page also strips them.
		if (host == null || view.getUrl() == null || !host.equalsIgnoreCase(Uri.parse(view.getUrl()).getHost())) {
			url = rawUrl;
		}
		// Store links go to PublicFunction instead of this WebView.
		if (Navigator.isTaobaoOrTmallLink(url)) {

			PublicFunction.openTaobaoLink((Activity) context, url);

		} else {
			view.loadUrl(url);
		}

		// Always consumed, since the URL was either loaded explicitly above or handed to another
		// screen.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if ("WebViewJavascriptBridge.js" != null) {
			// Injects the local bridge script on every finished page before any startup message is
			// dispatched to it.
			BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");
		}

		// 第一个页面加载
		if (webView.getStartupMessage() != null) {
			// Messages queued before the first page finished are sent in order, then the list is
			// set to null so later page loads skip this block.
			for (Message m : webView.getStartupMessage()) {
				webView.dispatchMessage(m);
			}
			webView.setStartupMessage(null);
		}

	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
		// Only the default error handling runs.
		super.onReceivedError(view, errorCode, description, failingUrl);

	}

}
