/*
 * Runs a payment for a signed order string passed in the intent and reacts to the outcome,
 * offering a countdown retry dialog on failure. onCreate reads sign, diffTime and needPostEvent,
 * starts the payment on a worker thread, and starts a second thread that lowers diffTime each
 * second. The payment thread posts its raw result to mHandler on the main thread. The handler
 * toasts success or pending and finishes; for any other status it opens CountdownDialog with the
 * remaining diffTime and stays open. The dialog buttons either finish with RESULT_OK or pay again,
 * and onDestroy stops the countdown and clears messages and the dialog.
 */
package com.bratatia.mzyx.activity.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alipay.android.msp.Result;
import com.alipay.sdk.app.PayTask;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.dialog.CountdownDialog;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.bus.event.RefreshOrderEvent;

public class AliPayActivity extends Activity{
    /**
     * Message codes for mHandler; this class only sends SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    String sign;

    /**
     * Remaining milliseconds handed to the retry dialog. It is volatile because the countdown
     * thread writes it and the main thread reads it.
     */
    volatile long diffTime;

    Thread countDownTimeThread;

    CountdownDialog dialog;

    boolean isCountDowning = true;
    boolean needPostEvent = false;

    /**
     * Ticks once a second. A value of 3500 becomes 2500, then 1500, then 500; the next pass sees
     * 500 < 1000, sets 0 and stops. Clearing isCountDowning or an interrupt also ends the loop.
     */
    Runnable countDownTime = new Runnable() {
        @Override
        public void run() {
            while(isCountDowning){
                if (diffTime < 1000){
                    diffTime = 0;
                    isCountDowning = false;
                    break;
                } else {
                    diffTime = diffTime > 1000 ? diffTime - 1000 : 0;
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras must be non-null, otherwise this throws. A missing diffTime or needPostEvent
        // defaults to 0 or false.
        sign = getIntent().getExtras().getString("sign");
        diffTime = getIntent().getExtras().getLong("diffTime", 0);
        needPostEvent = getIntent().getExtras().getBoolean("needPostEvent", false);
        postMiniOrder01(sign);
        countDownTimeThread = new Thread(countDownTime);
        countDownTimeThread.start();
    }

    /**
     * Created in a field initializer on the main thread, so it is bound to the main Looper.
     * Results posted from the payment thread are therefore handled where toasts and dialogs may be
     * shown.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Result resultObj = new Result((String) msg.obj);
                    String rawResult = resultObj.parseResult();
                    rawResult = resultObj.getResult();
                    String resultStatus = resultObj.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(AliPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        if (needPostEvent){
                            RxBus.getInstance().post(new RefreshOrderEvent());
                        }
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(AliPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值视为支付失败
                            //策略： 弹出confirm框，加入倒计时
                            dismissDialog();
                            // The dialog is offered only while more than one second remains. Both
                            // this branch and a dialog construction error return before the finish
                            // call below, so every failure status leaves the activity open.
                            if (diffTime > 1000) {
                                try {
                                    dialog = new CountdownDialog(AliPayActivity.this);
                                    dialog.setButtonListeners(mListener);
                                    dialog.setKeyListener(onKeyListener);
                                    dialog.setRemainingTime(diffTime);
                                } catch (Exception e){
                                    return;
                                }
                            }
                            return;
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(AliPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
            // Reached after success, pending, SDK_CHECK_FLAG and unknown codes, and closes the
            // activity.
            finish();
        };
    };
    /**
     * Returning true consumes every key on the dialog; Back also finishes with RESULT_OK.
     */
    DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setResult(RESULT_OK);
                finish();
            }
            return true;
        }
    };
    /**
     * The dialog is dismissed after any button. Pay again reuses the stored sign and starts a new
     * payment thread.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_see_more:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.btn_pay_again:
                    postMiniOrder01(sign);
                    break;
                default:
                    break;
            }
            dismissDialog();
        }
    };

    /**
     * PayTask.pay blocks, so it runs on a new thread, and its result string reaches mHandler as
     * msg.obj. Any exception finishes the activity from this worker thread.
     */
    public void postMiniOrder01(final String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(AliPayActivity.this);
                    String result = alipay.pay(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    finish();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onDestroy() {
        mListener = null;
        onKeyListener = null;
        dismissDialog();
        // Drops any payment result still queued, so the handler does not run against a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        // Both the flag and the interrupt are set: the flag ends the loop between ticks, and the
        // interrupt cuts the sleep short.
        isCountDowning = false;
        if (countDownTimeThread != null && !countDownTimeThread.isInterrupted()){
            countDownTimeThread.interrupt();
        }
        super.onDestroy();
    }
    /**
     * release runs before dismiss, and the field is cleared so later calls do nothing.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.release();
            dialog.dismiss();
            dialog = null;
        }
    }
}
