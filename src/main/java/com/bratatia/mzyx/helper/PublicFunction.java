/*
 * Static helpers shared by pages cover four areas: online support, shop actions that only report
 * they are unavailable, device and user identifiers, a local shopping-bag table (orderlist), and
 * old-style PublicLogic requests. Each old-style request takes a fresh id from prepare, which
 * stores the caller's callback and a result type under that id. ResultReceiver is registered once,
 * when logic() first creates PublicLogic. It finds both entries by the broadcast's callbackId and,
 * on success, stores the data in TempDataManager or Setting before calling back. The local-bag
 * methods report through the same ICallback, with error carrying the outcome.
 */
package com.bratatia.mzyx.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.bratatia.im.ImChat;
import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.activity.WebActivityJSBridge;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.http.JsonParse;
import com.bratatia.mzyx.logic.PublicLogic;

import org.json.JSONObject;

/**
 * 各页面共用的入口。在线客服交给即时通讯服务；淘宝/百川服务没有接入，这些入口只提示并记日志；
 * 淘宝链接在应用内网页打开。
 */
public class PublicFunction {
    private static final String TAG = "PublicFunction";
    /** 旧接口（PublicLogic）结果的本地广播 action */
    private static final String CALLER = "com.bratatia.mzyx.helper.PublicFunction";

    /**
     * Result types tell ResultReceiver where to store a successful result; TYPE_NONE is the
     * fallback for an unknown id and matches no case, so nothing is stored.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_BRANDS = 1;
    private static final int TYPE_FILTER = 2;
    private static final int TYPE_USER = 3;
    private static final int TYPE_HOTLINE = 4;

    /**
     * Created lazily by logic(), and the one ResultReceiver is registered at the same time.
     */
    private static PublicLogic sLogic;
    /**
     * Last id issued. It starts at 0, so the first request gets 1, and id 0 (the receiver's
     * default when the extra is missing) never matches a stored entry.
     */
    private static int sCallBackId;
    /**
     * Pending callbacks keyed by request id. ResultReceiver removes each entry when its broadcast
     * arrives; a null callback may be stored.
     */
    private static final SparseArray<BaseActivity.ICallback> sCallBacks = new SparseArray<BaseActivity.ICallback>();
    private static final SparseArray<Integer> sTypes = new SparseArray<Integer>();

    // ---------- 客服、淘宝 ----------

    /**
     * 在线客服：交给即时通讯服务，无客服在线时提示
     */
    public static void openImChat(Activity activity) {
        // ImChat.open returning false means support could not be opened, and only then is the user
        // told.
        if (!ImChat.open(activity, PrefsHelper.getValue("userId"), PrefsHelper.getValue("nick"))) {
            notAvailable(activity, "在线客服暂不可用");
        }
    }

    /**
     * 淘宝商品详情（百川未接入）
     */
    public static void openItemDetail(Activity activity, String code, String name) {
        notAvailable(activity, "暂不能打开淘宝商品：" + name);
    }

    /**
     * 淘宝/天猫链接在应用内网页打开
     */
    public static void openTaobaoLink(Activity activity, String url) {
        // The URL is passed to WebActivityJSBridge as given, with an empty title.
        activity.startActivity(new Intent(activity, WebActivityJSBridge.class)
                .putExtra("TITLE", "").putExtra("URL", url));
    }

    /**
     * 天猫购物车（百川未接入）
     */
    public static void showCart(Activity activity) {
        notAvailable(activity, "暂不能打开天猫购物车");
    }

    /**
     * 天猫订单（百川未接入）
     */
    public static void showOrders(Activity activity) {
        notAvailable(activity, "暂不能打开天猫订单");
    }

    /**
     * 加入淘宝购物车（百川未接入）
     */
    public static void ToCart(Activity activity, String title, String itemId, String goodsId) {
        notAvailable(activity, "暂不能加入淘宝购物车");
    }

    /**
     * 淘宝下单（百川未接入）
     */
    public static void ToBuy(Activity activity, String itemId, String skuUuid, int num) {
        notAvailable(activity, "暂不能在淘宝下单");
    }

    /**
     * The message is always logged; the toast needs a non-null context, so a null activity still
     * leaves a log line.
     */
    private static void notAvailable(Context context, String msg) {
        Log.i(TAG, msg);
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    // ---------- 设备和用户标识 ----------

    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator name both end as "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getDeviceCode() {
        return MyApplication.getInstance().getDeviceID();
    }

    /**
     * 网页参数 ux：当前用户 id，未登录为 ""
     */
    public static String generateUserCode() {
        return PrefsHelper.getValue("userId");
    }

    // ---------- 本地购物袋（orderlist 表） ----------

    public static void SaveLocalOrder(BaseActivity.ICallback callback, String conding, String productUuid,
                                      String productName, String picUrls, String isRegular, int count, String skuUuid,
                                      String skuName, String skuType, String price, int payPoint, int buyMode) {
        // Keys must match the orderlist column names; price goes in as text, while count,
        // pay_point and buy_mode go in as integers.
        ContentValues cv = new ContentValues();
        cv.put("conding", conding);
        cv.put("product_uuid", productUuid);
        cv.put("product_name", productName);
        cv.put("product_pic_urls", picUrls);
        cv.put("isRegular", isRegular);
        cv.put("count", count);
        cv.put("sku_uuid", skuUuid);
        cv.put("sku_name", skuName);
        cv.put("sku_type", skuType);
        cv.put("price", price);
        cv.put("pay_point", payPoint);
        cv.put("buy_mode", buyMode);
        // A row id of -1 from insert counts as failure, and any other value as success.
        boolean error = DBHelper.getInstance().insert("orderlist", cv) == -1;
        callBack(callback, error);
    }

    /**
     * 这个商品规格已在购物袋里时按出错回调
     */
    public static void isHasOrderLocal(BaseActivity.ICallback callback, String productUuid, String skuUuid) {
        // String.valueOf turns a null uuid into the text "null", so such a query looks for that
        // literal value instead of failing.
        Cursor c = DBHelper.getInstance().query("select product_uuid from orderlist where product_uuid=? and sku_uuid=?",
                new String[]{String.valueOf(productUuid), String.valueOf(skuUuid)});
        boolean has = c.getCount() > 0;
        // The cursor is closed before the callback runs, so callback code never sees it open.
        c.close();
        callBack(callback, has);
    }

    public static void DeleteOrderLocal(String productUuid, String skuUuid) {
        // Removes every row with this product and sku pair and reports nothing back.
        DBHelper.getInstance().exec("delete from orderlist where product_uuid=? and sku_uuid=?",
                new Object[]{String.valueOf(productUuid), String.valueOf(skuUuid)});
    }

    /**
     * Always passes retCode 0 and no payload; an exception thrown by the callback is logged and
     * not passed on to the caller.
     */
    private static void callBack(BaseActivity.ICallback callback, boolean error) {
        try {
            if (callback != null) {
                callback.handle(0, error, null, false);
            }
        } catch (Exception e) {
            Logger.error(Setting.LOGLEVEL, TAG, e);
        }
    }

    // ---------- 旧接口（PublicLogic，结果由本地广播带回） ----------

    public static void GetBrandList(BaseActivity.ICallback callback) {
        // The id from prepare is what ResultReceiver later looks up to find this callback and
        // TYPE_BRANDS.
        logic().GetBrandList(CALLER, prepare(TYPE_BRANDS, callback), 1, 1000, false);
    }

    public static void GetFilter(BaseActivity.ICallback callback) {
        logic().GetFilter(CALLER, prepare(TYPE_FILTER, callback), false);
    }

    public static void getUserInfo(BaseActivity.ICallback callback) {
        logic().GetUserInfo(CALLER, prepare(TYPE_USER, callback), true);
    }

    public static void getHotline(BaseActivity.ICallback callback) {
        logic().GetHotline(CALLER, prepare(TYPE_HOTLINE, callback), false);
    }

    /**
     * Synchronized so that two first calls cannot create two PublicLogic objects or register the
     * receiver twice; the receiver listens only for CALLER broadcasts.
     */
    private static synchronized PublicLogic logic() {
        if (sLogic == null) {
            sLogic = new PublicLogic();
            LocalBroadcastManager.getInstance(MyApplication.getInstance())
                    .registerReceiver(new ResultReceiver(), new IntentFilter(CALLER));
        }
        return sLogic;
    }

    /**
     * The increment and both puts happen under one lock, so each id maps to one callback and one
     * type; the first call returns 1, the second 2.
     */
    private static synchronized int prepare(int type, BaseActivity.ICallback callback) {
        sCallBackId++;
        sCallBacks.put(sCallBackId, callback);
        sTypes.put(sCallBackId, type);
        return sCallBackId;
    }

    /**
     * 成功与否的判断同 BaseActivity：code 为 "0"，或没有 code 时 success 为 true
     */
    static class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both entries are removed before parsing, so a result that fails to parse still frees
            // its slot.
            int id = intent.getIntExtra("callbackId", 0);
            BaseActivity.ICallback callback = sCallBacks.get(id);
            int type = sTypes.get(id, TYPE_NONE);
            sCallBacks.remove(id);
            sTypes.remove(id);
            try {
                // Any exception from parsing or from the callback lands in the catch below; the
                // callback is then not called.
                JSONObject json = new JSONObject(intent.getStringExtra("result"));
                // Examples: {"code":"0"} and {"code":0} succeed because getString renders the
                // number as "0", {"code":"5"} fails, {"success":true} succeeds, and {} fails.
                boolean error = json.has("code") ? !"0".equals(json.getString("code")) : !json.optBoolean("success", false);
                // Only a successful result changes shared state; failures go straight to the
                // callback.
                if (!error) {
                    switch (type) {
                        case TYPE_BRANDS:
                            TempDataManager.getInstance().setBrands(JsonParse.getBrands(json, false));
                            break;
                        case TYPE_FILTER:
                            TempDataManager.getInstance().setCategory(JsonParse.getSubCategories(json));
                            break;
                        case TYPE_USER:
                            Setting.login(json);
                            break;
                        case TYPE_HOTLINE:
                            Setting.setItem(Setting.HOTLINE, json.optString(Setting.HOTLINE));
                            break;
                    }
                }
                if (callback != null) {
                    // retCode is the numeric code, or 0 when there is none; optInt gives 0 for a
                    // code that is not a number.
                    callback.handle(json.has("code") ? json.optInt("code") : 0, error, json, false);
                }
            } catch (Exception e) {
                Logger.error(Setting.LOGLEVEL, TAG, e);
            }
        }
    }
}
