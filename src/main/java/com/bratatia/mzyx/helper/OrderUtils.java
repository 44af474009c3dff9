/*
 * Starts the Alipay payment screen for an order.
 */
package com.bratatia.mzyx.helper;

import android.app.Activity;
import android.content.Intent;

import com.bratatia.mzyx.activity.pay.AliPayActivity;

public class OrderUtils {

    /**
     * 用服务端返回的 sign 发起支付宝支付（交给 AliPayActivity）。postFee 只随单记录，不参与支付
     */
    public static void postMiniOrder01(Activity activity, String postFee, String sign) {
        // The signed order string travels as the "sign" extra, so AliPayActivity must read that
        // key.
        activity.startActivity(new Intent(activity, AliPayActivity.class).putExtra("sign", sign));
    }
}
