/*
 * Runs a shake-for-discount screen. While the screen is resumed and no result is held, a shake
 * sensor listener is armed. A shake plays hand animations, a sound and a vibration, and one second
 * later sends the product list in a stock request. A successful reply stores the discount amount
 * and id, hands them back to the caller through setResult, and shows a dialog with the amount in
 * red or a no-discount message. The hasShaked flag comes from the launching intent and is set on
 * success; it stops further requests and keeps the sensor off in onResume.
 */
package com.bratatia.mzyx.activity;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.listener.ShakeListener;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.ProductApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.util.AnimationFactory;
import com.drarobex.ViewUtils;

import java.util.Map;

import org.json.JSONObject;

public class ShakeActivity extends RetrofitBaseActivity {
    private final String TAG = ShakeActivity.class.getSimpleName();
    Vibrator mVibrator;// 　手机震动服务

    ShakeListener mShakeListener = null;// 摇动感应器
    /**
     * Order info string from the caller's "products" extra, sent unchanged as the "orderInfo"
     * request parameter.
     */
    private String products = null;
    /**
     * Discount amount, taken from the intent extra and then overwritten by "preferentialPrice" in
     * the reply. Above zero selects the red congratulation text; zero or less selects the no-money
     * string.
     */
    private double favorableMoney = 0;
    /**
     * Discount id from "preferentialUuid", handed back to the caller; empty until a reply arrives.
     */
    private String favorableId = "";
    /**
     * True once a discount reply has been handled or when the caller says so; it gates onShake and
     * sensor registration in onResume.
     */
    private boolean hasShaked = false;

    private RelativeLayout mImgShakeHandUp, mImgShakeHandDown;// 上手图;下手图
    private View mLayDialogViporderShake, mLayDialogBg;
    private TextView mTxtAlertVipordershake;
    private Button btnOk;// 确定按钮
    private ImageView mImgShakeBug;// 虫子图片
    /**
     * Pixel sizes from ViewUtils, used in onCreate to size and place the dialog background.
     */
    int screenHeight, screenWidth;// 屏幕高度

    ProductApi vipOrderModel;// 数据模型


    /**
     * Unregistering first keeps a burst of sensor events from starting several animations and
     * requests. The sensor is armed again only by onResume, and only while hasShaked is still
     * false.
     */
    ShakeListener.OnShakeListener onShakeListener = new ShakeListener.OnShakeListener() {

        @Override
        public void onShake() {
            mShakeListener.unregisterSensor();

            if (!hasShaked) {

                // 做动画
                startAnim(); // 开始 摇一摇手掌动画，效果是一上一下
                startShakeVoice();

                // The one-second delay covers both 500 ms halves of the hand animation. Cancelling
                // the vibration here cuts its 1400 ms pattern: the pulse at 500–700 ms plays, but
                // the one due at 1200–1400 ms does not.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mVibrator.cancel();
                        getShakeFavorable(products);
                    }
                }, 1000);

            }
        }
    };

    /**
     * On a good reply it parses the fields, plays the match sound, sets the flag and records the
     * result before touching the dialog. The finally block closes the loading dialog that
     * getShakeFavorable opened, whichever way the try ends.
     */
    LrlzApiCallback shakeCallback = new LrlzApiCallback() {

        @Override
        public void onSuccess(JSONObject result, boolean isSuccess) {
            if (isSuccess) {
                try {
                    // org.json optDouble gives NaN for a missing or non-numeric key. NaN > 0 is
                    // false, so such a reply falls through to the no-money text; optString gives
                    // an empty id.
                    favorableMoney = result.optDouble("preferentialPrice");
                    favorableId = result.optString("preferentialUuid");

                    matchSuccessVoice();

                    // From here on, onShake and onResume do nothing more, so at most one request
                    // result is applied per launch.
                    hasShaked = true;

                    Intent dataIntent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("favorableId", favorableId);
                    mBundle.putDouble("favorableMoney", favorableMoney);
                    dataIntent.putExtras(mBundle);
                    // The caller receives favorableId and favorableMoney in the extras when this
                    // activity finishes.
                    setResult(RESULT_OK, dataIntent);

                    // The dialog is built only while hidden, so a reply that arrives when it
                    // already shows updates the result without redrawing or re-animating.
                    if (mLayDialogViporderShake.getVisibility() == View.GONE) {
                        if (favorableMoney > 0) {
                            String alterStr = "恭喜您摇到了"
                                    + favorableMoney
                                    + "元现金抵扣，快下单吧!";

                            // Example: for 5.0 the text reads 恭喜您摇到了5.0元现金抵扣，快下单吧!. startIndex
                            // points just past 了 and endIndex just past 元, so the span colours
                            // "5.0元".
                            int startIndex = alterStr.indexOf("了") + 1;
                            int endIndex = alterStr.indexOf("元") + 1;

                            SpannableString spannableString = new SpannableString(
                                    alterStr);

                            spannableString.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.red1)),

                                    startIndex,
                                    endIndex,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            mTxtAlertVipordershake.setText(spannableString);
                        } else {
                            String alterStr = getString(R.string.txt_viporder_commit_shake_no_money);

                            mTxtAlertVipordershake.setText(alterStr);

                        }

                        //显示对话框
                        mLayDialogViporderShake.setVisibility(View.VISIBLE);
                        Animation anim = AnimationFactory.createDialogAnimation();// 　使对话框出现，带动画
                        mLayDialogViporderShake.setAnimation(anim);

                    }
                } catch (Exception e) {
                    // 出错时仅关闭加载对话框
                } finally {
                    dismissDialog();
                }
            } else {
                dismissDialog();
            }
        }

        // hasShaked stays false, so the sensor is registered again the next time the activity
        // resumes.
        @Override
        public void onFailure(String reason) {
            toastInfo(reason);
            dismissDialog();
        }


    };


    /**
     * Only btn_ok is handled. Finishing returns whatever result was set in shakeCallback.
     */
    View.OnClickListener mlistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok: {
                    ShakeActivity.this.finish();
                }
                break;
            }
        }
    };


    /**
     * Sizes the dialog views, reads the extras and builds the shake listener. When the caller
     * reports an earlier shake, it shows the stored result at once instead of waiting for a shake.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        vipOrderModel = new ProductApi(getMyApplicationContext());
        screenHeight = ViewUtils.getScreenHeight(this);// 获取屏幕高度
        screenWidth = ViewUtils.getScreenWidth(this);


        mImgShakeHandUp = (RelativeLayout) findViewById(R.id.img_shake_hand_up);
        mImgShakeHandDown = (RelativeLayout) findViewById(R.id.img_shake_hand_down);
        mLayDialogViporderShake = findViewById(R.id.lay_dialog_viporder_shake);
        mTxtAlertVipordershake = (TextView) findViewById(R.id.txt_alert_vipordershake);

        // measure(0, 0) uses UNSPECIFIED specs, so a height is available before layout. It is
        // needed for the bug image height below.
        mTxtAlertVipordershake.measure(0, 0);
        int txtheight = mTxtAlertVipordershake.getMeasuredHeight();// 动态测量文本框的长度

        mLayDialogBg = findViewById(R.id.lay_dialog_bg);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) (mLayDialogBg
                .getLayoutParams());
        // The background is a square 70% of the screen width, placed a quarter of the screen
        // height down. Example: 1080×1920 gives 756×756 with a 480 px top margin.
        params1.width = (int) (screenWidth * 0.7);
        params1.height = (int) (screenWidth * 0.7);
        params1.topMargin = (int) (screenHeight * 0.25);
        mLayDialogBg.setLayoutParams(params1);

        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(mlistener);
        btnOk.measure(0, 0);
        int btnHeight = btnOk.getMeasuredHeight();// 动态获取按钮的高度
        mImgShakeBug = (ImageView) findViewById(R.id.img_shake_bug);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (mImgShakeBug
                .getLayoutParams());
        // Image height is the dialog side minus twice the bottom dimen, the button height, the
        // text height and the top dimen; width is 1.16 times that. Example: 756 − 2·20 − 100 − 50
        // − 30 = 536 high, 621 wide.
        params.height = (int) (params1.width
                - getResources().getDimension(
                R.dimen.alert_viporder_bottom) * 2 - btnHeight
                - txtheight - getResources().getDimension(
                R.dimen.alert_viporder_top));
        params.width = (int) (params.height * 1.16);
        mImgShakeBug.setLayoutParams(params);


        // 获取需要提交一推iD
        products = getIntent().getExtras().getString("products");

        // 获取已有的数据
        hasShaked = getIntent().getExtras().getBoolean("hasShaked");
        // Bundle.getDouble returns 0 when the key is absent, which leads to the no-money text
        // below.
        favorableMoney = getIntent().getExtras().getDouble("favorableMoney");

        // Only built here; the sensor is registered in onResume.
        mShakeListener = new ShakeListener(this); // 摇动感应器
        mShakeListener.setOnShakeListener(onShakeListener);
        mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

        // Same text rules as the success path in shakeCallback, but no request is made.
        if (hasShaked) {
            if (favorableMoney > 0) {
                String alterStr = "恭喜您摇到了" + favorableMoney
                        + "元现金抵扣，快下单吧!";

                int startIndex = alterStr.indexOf("了") + 1;
                int endIndex = alterStr.indexOf("元") + 1;

                SpannableString spannableString = new SpannableString(alterStr);

                spannableString.setSpan(new ForegroundColorSpan(
                                getResources().getColor(R.color.red1)), startIndex,
                        endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTxtAlertVipordershake.setText(spannableString);
            } else {
                String alterStr = getString(R.string.txt_viporder_commit_shake_no_money);

                mTxtAlertVipordershake.setText(alterStr);

            }

            mLayDialogViporderShake.setVisibility(View.VISIBLE);
            Animation anim = AnimationFactory.createDialogAnimation();// 那么就使提示显示出来
            mLayDialogViporderShake.setAnimation(anim);

            // Redundant with onResume's hasShaked check, which also leaves the sensor off.
            mShakeListener.unregisterSensor();


        }

    }

    // 开始摇动动画
    public void startAnim() {
        // 手动画
        AnimationSet set = new AnimationSet(true);
        // 创建 TranslateAnimation实例
        Animation translateDown = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -0.3f);
        //补间动画 执行时间
        translateDown.setDuration(500);
        // 创建 TranslateAnimation实例
        Animation translateUp = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0.3f);
        translateUp.setDuration(500);
        // 设置延迟时间
        translateUp.setStartOffset(500);
        // Both translations belong to one set and their offsets add up. The upper hand rises 30%
        // of its own height in the first 500 ms, then comes back over the next 500 ms because
        // translateUp starts at 500.
        set.addAnimation(translateDown);
        set.addAnimation(translateUp);
        mImgShakeHandUp.startAnimation(set);

        // 下手图
        AnimationSet set2 = new AnimationSet(true);
        // Mirror of the upper hand: down 30% and back, so the two hands part and rejoin within one
        // second.
        Animation translateDown1 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0.3f);
        translateDown1.setDuration(500);
        Animation translateUp1 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -0.3f);
        translateUp1.setDuration(500);
        translateUp1.setStartOffset(500);
        set2.addAnimation(translateDown1);
        set2.addAnimation(translateUp1);
        mImgShakeHandDown.startAnimation(set2);
    }

    // 开始摇晃声音
    public void startShakeVoice() {
        // A new player is made on each call and released in its own completion listener, so
        // repeated shakes do not share a player.
        MediaPlayer player = MediaPlayer.create(ShakeActivity.this, R.raw.shake_sound_male);
        player.setLooping(false);

        player.start();

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                player.release();
            }
        });
        // The first value is the wait before the first pulse, then on and off times alternate; -1
        // plays the pattern once.
        long[] pattern = {500, 200, 500, 200};   // 停止 开启 停止 开启 （以毫秒为单位）
        mVibrator.vibrate(pattern,-1);
        // -1代表不重复
    }


    // 匹配成功的声音
    public void matchSuccessVoice() {
        // Same one-shot player lifecycle as startShakeVoice.
        MediaPlayer player = MediaPlayer.create(ShakeActivity.this, R.raw.shake_match_success);
        player.setLooping(false);

        player.start();

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                player.release();
            }
        });
    }

    // 获取Shake优惠
    public void getShakeFavorable(String products) {
        // A single-entry map; showDialog comes before the request, and every branch of
        // shakeCallback closes it.
        Map<String, String> params = new ArrayMap<>();
        params.put("orderInfo", products);

        //显示对话框
        showDialog();

        vipOrderModel.requestProductsByStock(params, shakeCallback);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The sensor is armed only while no discount has been handled.
        if ((mShakeListener != null) && (!hasShaked)) {
            // 只有未找到值情况下才进行查找工作
            mShakeListener.registerSensor();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops shake detection whenever the activity leaves the foreground.
        if (mShakeListener != null) {
            mShakeListener.unregisterSensor();
        }
    }


    @Override
    protected void onDestroy() {
        // Hands the listener, callback and model to the base class release helpers before the base
        // teardown runs.
        releaseClickListener(mlistener);
        releaseLrlzApiCallback(shakeCallback);
        releaseModel(vipOrderModel);
        super.onDestroy();
    }
}
