// Stand-in for the Alipay SDK: PayTask. No payment is made. pay() answers "not paid" (status
// 6001, cancelled by the user) in the "resultStatus={..};memo={..};result={..}" form that
// com.alipay.android.msp.Result reads, unless a test sets answerPaid, which answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    /** False: every payment is left unpaid. A test may set it to answer paid ("9000"). */
    public static volatile boolean answerPaid = false;

    /** The order string of the last pay() call, or null. */
    public static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Log.d("PayTask", "pay " + orderInfo);
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
