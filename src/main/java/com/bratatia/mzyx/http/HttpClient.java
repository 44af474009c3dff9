/*
 * Wraps two HTTP libraries for an Android app: Ion sends API requests and loads thumbnails, and a
 * shared Volley ImageLoader fills NetworkImageViews. Separate named Ion instances keep their state
 * apart: one for API calls with their cookies and tag-based cancellation, one for thumbnails, and
 * one used as a key-value cache. An API call goes from doGet or doPost into doHttp. doHttp checks
 * connectivity, adds device and session query parameters, sends the request and maps the HTTP
 * status and JSON body into a Result for the HttpCallback. The static image helpers can append a
 * size suffix to URLs from a fixed set of image hosts before loading.
 */
package com.bratatia.mzyx.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.BitmapCache;
import com.bratatia.mzyx.retrofit.util.NetworkUtils;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.model.Device;
import com.bratatia.mzyx.model.Result;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

	/**
	 * Used only by the instance methods for resources, system services and Ion instances; the
	 * static methods take their own Context.
	 */
	Context mContext;

	/**
	 * Name of the Ion instance that doHttp sends through; the cancel methods and clearHttpCache
	 * act on this same instance, so a tag only cancels requests sent here.
	 */
	public static final String HTTP_LOADER = "icon_loader";

	/**
	 * Name of the Ion instance whose cache holds loaded thumbnails; clearImageCache and
	 * getImageCacheSize read that same cache.
	 */
	public static final String THUMB_LOADER = "thumb_loader";

	/**
	 * 首页商品图片ImageLoader key
	 * */
	public static final String INDEX_THUMB_LOADER = "index_thumb_loader";

	static final String POST = "POST";
	static final String GET = "GET";
	public static final int TIMEOUT = 30000;// 毫秒

	/**
	 * Private, so newInstance is the only way to get an object, and each call makes a new one
	 * bound to the given Context.
	 */
	private HttpClient(Context context) {
		mContext = context;
	}

	public static HttpClient newInstance(Context context) {
		return new HttpClient(context);
	}

	/**
	 * 是否切割图片
	 */
	private static boolean screenImage(String url) {
		// Returns true when the lowercased URL contains any of four fixed host names anywhere, so
		// a match inside a path or query also counts.
		boolean rs = false;
		if (url.toLowerCase().indexOf("alicdn.com") != -1) {
			rs = true;
		} else if (url.toLowerCase().indexOf("taobao.com") != -1) {
			rs = true;
		} else if (url.toLowerCase().indexOf("tmall.com") != -1) {
			rs = true;
		} else if (url.toLowerCase().indexOf("taobaocdn.com") != -1) {
			rs = true;
		}
		return rs;
	}

	public static void loadImage(Context context, String url, ImageView imageView, int emptyImageResId, int failImageResId, int screenImgPx) {
		if (context != null && !TextUtils.isEmpty(url)) {
			String imgurl = url;
			// Only this loader also requires screenImgPx above zero; for example a URL ending
			// a.jpg with 200 becomes a.jpg_200x200.jpg.
			if (screenImgPx > 0 && screenImage(url)) {
				imgurl += "_" + screenImgPx + "x" + screenImgPx + ".jpg";
			}
			// Loads asynchronously through the thumbnail instance, showing emptyImageResId while
			// loading and failImageResId on error. A null context or empty URL does nothing, so
			// the view keeps what it showed.
			Ion.getInstance(context, THUMB_LOADER).build(context).load(imgurl).withBitmap().placeholder(emptyImageResId).error(failImageResId).centerCrop().intoImageView(imageView);
		}
	}

	/**
	 * Shared by every caller; getImageLoader creates them once on first use and reuses them
	 * afterwards.
	 */
	public static RequestQueue queue = null;
	public static ImageLoader imageLoader = null;
	public static BitmapCache bitmapCache = null;

	/**
	 * Once imageLoader is set, later calls return at once and the Context passed then is not used.
	 */
	public static void getImageLoader(Context context) {
		if (imageLoader == null) {
			if (queue == null)
				queue = Volley.newRequestQueue(context);
			if (bitmapCache == null)
				bitmapCache = new BitmapCache();
			imageLoader = new ImageLoader(queue, bitmapCache);
		}
	}

	public static void loadImageInVolley(Context context, String url, NetworkImageView imageView, int emptyImageResId, int failImageResId, int screenImgPx) {
		if (context != null && !TextUtils.isEmpty(url)) {
			String imgurl = url;
			// Unlike loadImage, the suffix is added whenever the host matches, whatever
			// screenImgPx is.
			if (screenImage(url)) {
				imgurl += "_" + screenImgPx + "x" + screenImgPx + ".jpg";
			}
			// Must run before setImageUrl, which needs the shared imageLoader to exist.
			getImageLoader(context);
			imageView.setDefaultImageResId(emptyImageResId);
			imageView.setErrorImageResId(failImageResId);
			imageView.setImageUrl(imgurl, imageLoader);
		}
	}

	/**
	 * Builds the URL and binds the view the same way as the six-argument overload.
	 */
	public static void loadImageInVolley(Context context, String url, NetworkImageView imageView, int emptyImageResId, int failImageResId, int screenImgPx, int maxPx) {
		if (context != null && !TextUtils.isEmpty(url)) {
			String imgurl = url;
			if (screenImage(url)) {
				imgurl += "_" + screenImgPx + "x" + screenImgPx + ".jpg";
			}
			getImageLoader(context);
			imageView.setDefaultImageResId(emptyImageResId);
			imageView.setErrorImageResId(failImageResId);
			imageView.setImageUrl(imgurl, imageLoader);
		}
	}

	public static void loadIndexResizeImageInside(Context context, String url, ImageView imageView, int newW, int newH, int emptyImageResId, int failImageResId, int screenImgPx) {
		if (context != null && !TextUtils.isEmpty(url)) {
			String imgurl = url;
			if (screenImage(url)) {
				imgurl += "_" + screenImgPx + "x" + screenImgPx + ".jpg";
			}
			// Resizes to newW by newH and scales the image to fit inside that box, so all of it
			// stays visible.
			Ion.getInstance(context, THUMB_LOADER).build(context).load(imgurl).withBitmap().placeholder(emptyImageResId).error(failImageResId).resize(newW, newH).centerInside().intoImageView(imageView);
		}
	}

	public static void loadResizeImageCrop(Context context, String url, ImageView imageView, int newW, int newH, int emptyImageResId, int failImageResId, int screenImgPx) {
		if (context != null && !TextUtils.isEmpty(url)) {
			String imgurl = url;
			if (screenImage(url)) {
				imgurl += "_" + screenImgPx + "x" + screenImgPx + ".jpg";
			}
			// Same as loadIndexResizeImageInside, except centerCrop fills the box and trims the
			// overflow.
			Ion.getInstance(context, THUMB_LOADER).build(context).load(imgurl).withBitmap().placeholder(emptyImageResId).error(failImageResId).resize(newW, newH).centerCrop().intoImageView(imageView);
		}
	}

	/**
	 * Cancels the doHttp requests grouped under tag; cancelAllHttpRequest and cancelHttpRequest
	 * make the same call.
	 */
	public static void cancelAll(Context context, Object tag) {
		if (context != null)
			Ion.getInstance(context, HTTP_LOADER).cancelAll(tag);
	}

	/**
	 * Stores data under key in the separate "cache" instance; getCacheValue reads it back with the
	 * same key and class, and removeCache deletes it.
	 */
	public static void cacheValue(Context context, String key, Object data, Class clazz) {
		Ion.getInstance(context, "cache").cache(key).put(data, clazz);
	}

	public static Object getCacheValue(Context context, String key, Class clazz) {
		return Ion.getInstance(context, "cache").cache(key).get(clazz);
	}

	public static void removeCache(Context context, String key) {
		Ion.getInstance(context, "cache").getCache().remove(key);
	}

	public static void cancelAllHttpRequest(Context context, Object tag) {
		if (context != null)
			Ion.getInstance(context, HTTP_LOADER).cancelAll(tag);
	}

	public static void cancelHttpRequest(Context context, String key) {
		if (context != null)
			Ion.getInstance(context, HTTP_LOADER).cancelAll(key);
	}

	/**
	 * Clears both stored cookies and cached responses, so later API requests go out without
	 * earlier cookies.
	 */
	public static void clearHttpCache(Context context) {
		if (context != null) {
			Ion.getInstance(context, HTTP_LOADER).getCookieMiddleware().clear();
			Ion.getInstance(context, HTTP_LOADER).getCache().clear();
		}
	}

	public void clearImageCache() {
		Ion.getInstance(mContext, THUMB_LOADER).getCache().clear();
	}

	public String getImageCacheSize() {
		return getFormatSize(Ion.getInstance(mContext, THUMB_LOADER).getCache().size());
	}

	/**
	 * Divides by 1024 step by step, stops at the first unit whose next step would fall below one,
	 * and rounds half-up to two places. For example 1536 prints 1.50KB, while 500 stays in bytes
	 * and prints 500.0B because the double is concatenated as is.
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		String rs = "";
		if (kiloByte < 1) {
			rs = size + "B";
		} else {
			double megaByte = kiloByte / 1024;
			if (megaByte < 1) {
				BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
				rs = result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
			} else {
				double gigaByte = megaByte / 1024;
				if (gigaByte < 1) {
					BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
					rs = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
				} else {
					double teraBytes = gigaByte / 1024;
					if (teraBytes < 1) {
						BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
						rs = result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
					} else {
						// Reached for 1024 GB or more; there is no larger unit.
						BigDecimal result4 = new BigDecimal(teraBytes);
						rs = result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
					}
				}
			}
		}
		return rs;

	}

	/**
	 * doGet and doPost only choose the method string; in both, parameters other than File values
	 * go into the query string.
	 */
	public void doGet(String apiURL, Map<String, Object> paramMap, Object tag, HttpCallback httpCallback) {
		doHttp(GET, apiURL, paramMap, tag, httpCallback);
	}

	public void doPost(String apiURL, Map<String, Object> paramMap, Object tag, HttpCallback httpCallback) {
		doHttp(POST, apiURL, paramMap, tag, httpCallback);
	}

	/**
	 * Adds device and session parameters to the request, sends it and
	 * reports the parsed outcome through the callback.
	 */
	public void doHttp(String type, String apiURL, Map<String, Object> paramMap, Object tag, final HttpCallback httpCallback) {
		// With no active network, fails with code -2 and calls onFinished without calling pre or
		// sending anything.
		if (!isOnline()) {
			Result rs = new Result();
			rs.setCode(-2);
			rs.setMsg(mContext.getResources().getString(R.string.network_connection_err));
			httpCallback.failed(rs);
			httpCallback.onFinished();
			return;
		}

		Ion ion = Ion.getInstance(mContext, HTTP_LOADER);
		Builders.Any.B http = (Builders.Any.B) ion.build(mContext).load(type, apiURL);

		// Device fields are put into the caller's own map when one is passed, so the caller sees
		// the added cp[...] keys afterwards; a null map is replaced here.
		MyApplication application = (MyApplication) mContext.getApplicationContext();
		if (application != null) {
			Device device = application.loadDeviceInfo();
			if (paramMap == null)
				paramMap = new HashMap<String, Object>();
			// These three are always added; the fields below are added only when not empty.
			paramMap.put("cp[client_v]", device.getVersionName());
			paramMap.put("cp[platform]", device.getPlatform());
			paramMap.put("cp[platform_v]", device.getPlatformVersion());

			if (!TextUtils.isEmpty(device.getModel()))
				paramMap.put("cp[model]", device.getModel());

			if (!TextUtils.isEmpty(device.getImei()))
				paramMap.put("cp[imei]", device.getImei());

			if (!TextUtils.isEmpty(device.getResolution()))
				paramMap.put("cp[resolution]", device.getResolution());

			if (!TextUtils.isEmpty(device.getNetwork()))
				paramMap.put("cp[network]", device.getNetwork());

			if (!TextUtils.isEmpty(device.getChannel()))
				paramMap.put("cp[channel]", device.getChannel());

			if (!TextUtils.isEmpty(device.getFirstInstallTime()))
				paramMap.put("cp[first_install]", device.getFirstInstallTime());

			if (!TextUtils.isEmpty(device.getLastUpdateTime()))
				paramMap.put("cp[last_update]", device.getLastUpdateTime());

			if (!TextUtils.isEmpty(device.getOperatorName()))
				paramMap.put("cp[operator]", device.getOperatorName());
		}

		http.setTimeout(TIMEOUT);
		if (paramMap != null) {
			Set<Map.Entry<String, Object>> entity = paramMap.entrySet();
			// A File becomes a multipart part; String, Integer, Double and Boolean become one
			// query pair; int[], Integer[] and String[] become repeated pairs under the same key.
			// Null values and any other type, such as Long, are skipped.
			for (Iterator<Map.Entry<String, Object>> it = entity.iterator(); it.hasNext();) {
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
				if (entry.getValue() instanceof File) {
					http.setMultipartFile(entry.getKey(), "application/octet-stream", (File) entry.getValue());

				} else if (entry.getValue() instanceof String) {
					http.addQuery(entry.getKey(), "" + entry.getValue());
				} else if (entry.getValue() instanceof Integer) {
					http.addQuery(entry.getKey(), "" + entry.getValue());

				} else if (entry.getValue() instanceof Double) {
					http.addQuery(entry.getKey(), "" + entry.getValue());

				} else if (entry.getValue() instanceof Boolean) {
					http.addQuery(entry.getKey(), "" + entry.getValue());

				} else if (entry.getValue() instanceof int[]) {
					// For example key ids with int[]{3, 7} adds the pairs ids=3 and ids=7.
					Map<String, List<String>> ps = new HashMap<String, List<String>>();
					int[] values = (int[]) entry.getValue();
					List<String> l = new ArrayList<String>();
					for (int i = 0; i < values.length; i++)
						l.add(values[i] + "");
					ps.put(entry.getKey(), l);
					http.addQueries(ps);
				} else if (entry.getValue() instanceof Integer[]) {
					Map<String, List<String>> ps = new HashMap<String, List<String>>();
					Integer[] values = (Integer[]) entry.getValue();
					List<String> l = new ArrayList<String>();
					for (int i = 0; i < values.length; i++)
						l.add(values[i] + "");
					ps.put(entry.getKey(), l);
					http.addQueries(ps);
				} else if (entry.getValue() instanceof String[]) {
					Map<String, List<String>> ps = new HashMap<String, List<String>>();
					String[] values = (String[]) entry.getValue();
					List<String> l = new ArrayList<String>();
					for (int i = 0; i < values.length; i++)
						l.add(values[i]);
					ps.put(entry.getKey(), l);
					http.addQueries(ps);
				}
			}
			// These three pairs sit inside the null check, so they are sent only when paramMap is
			// non-null after the device step.
			http.addQuery("appKey", "YOUR_APP_KEY");
			http.addQuery("token", Setting.getItem("token"));
			http.addQuery("seq", NetworkUtils.generateTimeToken(MyApplication.getInstance()));
		}

		// pre runs before the request starts; every later callback comes from the completion
		// handler.
		httpCallback.pre();
		// Grouping by tag lets cancelAll(tag) stop this request; reading raw bytes with the
		// response keeps both the status code and the body.
		http.setLogging("HTTP_LOG", Log.DEBUG).group(tag).asByteArray().withResponse().setCallback(new FutureCallback<Response<byte[]>>() {
			@Override
			public void onCompleted(Exception ex, Response<byte[]> response) {
				if (null != mContext) {
					Result rs = new Result();
					// Any request exception, including a timeout or cancellation, is reported as
					// code -2 with the connection message.
					if (ex != null) {
						rs.setCode(-2);
						rs.setMsg(mContext.getResources().getString(R.string.network_connection_err));
						httpCallback.failed(rs);
						httpCallback.onFinished();
						return;
					}

					// If the response, headers or body is missing, no result callback runs and
					// only onFinished is called below.
					if (response != null && response.getHeaders() != null && response.getResult() != null) {
						int code = response.getHeaders().code();
						switch (code) {
						case 200:
						case 201:
							// Set first for 200 and 201; a body that reports an error overwrites
							// it with errcode.
							rs.setCode(200);
							try {
								JSONObject jsonObject = new JSONObject(new String(response.getResult(), "utf-8"));
								// Treated as an error unless "code" is "0" or "success" is true
								boolean err = true;
								// errcode stays 404 when the body has neither code nor success, so
								// such a body fails with 404 and its msg. For example a body with
								// code 3 and msg x fails with 3 and x.
								int errcode = 404;
								if (jsonObject.has("code")) {
									if (jsonObject.getString("code").equals("0")) {
										err = false;
									} else {
										err = true;
									}
									// Parsed after the check, so the code field must hold an
									// integer string.
									errcode = Integer.parseInt(jsonObject.getString("code"));
								} else if (jsonObject.has("success")) {
									if (jsonObject.getBoolean("success")) {
										err = false;
									} else {
										err = true;
									}
								}
								if (!err) {
									rs.setResult(jsonObject);
									httpCallback.success(rs);
								} else {
									rs.setMsg(jsonObject.optString("msg"));
									rs.setCode(errcode);
									httpCallback.failed(rs);
								}
							} catch (JSONException e) {
								// A body that is not a JSON object fails with -1 and the generic
								// message.
								e.printStackTrace();
								rs.setCode(-1);
								rs.setMsg(mContext.getResources().getString(R.string.app_err));
								httpCallback.failed(rs);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								rs.setCode(-1);
								rs.setMsg(mContext.getResources().getString(R.string.app_err));
								httpCallback.failed(rs);
							}
							break;
						case 400:
							// A 400 reports the body's "error" field. If the body cannot be
							// decoded or parsed, failed is called with code -1.
							try {
								JSONObject jsonObject = new JSONObject(new String(response.getResult(), "utf-8"));
								String err = jsonObject.optString("error");
								rs.setCode(400);
								rs.setMsg(err);
								httpCallback.failed(rs);
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
								rs.setCode(-1);
								rs.setMsg(mContext.getResources().getString(R.string.app_err));
								httpCallback.failed(rs);
							} catch (JSONException e) {
								e.printStackTrace();
								rs.setCode(-1);
								rs.setMsg(mContext.getResources().getString(R.string.app_err));
								httpCallback.failed(rs);
							}
							break;
						// 500 and 404 ignore the body and use the generic app error message.
						case 500:
							rs.setCode(500);
							rs.setMsg(mContext.getResources().getString(R.string.app_err));
							httpCallback.failed(rs);
							break;
						case 404:
							rs.setCode(404);
							rs.setMsg(mContext.getResources().getString(R.string.app_err));
							httpCallback.failed(rs);
							break;
						// Only 401 goes to authFailed instead of failed, so callers can handle an
						// authentication failure separately.
						case 401:
							rs.setCode(401);
							rs.setMsg(mContext.getResources().getString(R.string.auth_err));
							httpCallback.authFailed(rs);
							break;
						// Any other status, such as 403 or 502, fails with -1.
						default:
							rs.setCode(-1);
							rs.setMsg(mContext.getResources().getString(R.string.app_err));
							httpCallback.failed(rs);
							break;

						}
					}
					// Reached by every outcome except the exception branch, which calls onFinished
					// itself and returns.
					httpCallback.onFinished();
				}
			}
		});

	}

	/**
	 * doHttp calls pre only when it sends, then at most one of success, failed or authFailed, then
	 * onFinished.
	 */
	public interface HttpCallback {
		void pre();

		void success(Result rs);

		void failed(Result rs);

		void authFailed(Result rs);

		void onFinished();
	}

	/**
	 * A network that is still connecting counts as online; no active network gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isConnectedOrConnecting());
	}

}
