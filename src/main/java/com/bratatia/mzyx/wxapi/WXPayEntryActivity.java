// Stand-in for WeChat pay: the WeChat billing service is not reachable here, so every payment
// request (appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign) is answered
// unpaid: the screen returns RESULT_CANCELED to its caller, posts no pay-success event, and
// finishes at once.
package com.bratatia.mzyx.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class WXPayEntryActivity extends Activity {
    private static final String TAG = "WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String prepayId = extras == null ? null : extras.getString("prepayId");
        Log.d(TAG, "WeChat pay unavailable, prepayId " + prepayId + " left unpaid");
        Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
        // Callers close their order screen only on RESULT_OK, so an unpaid order stays open.
        setResult(RESULT_CANCELED);
        finish();
    }
}
