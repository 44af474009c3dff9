/*
 * Launch screen that fetches a server time difference and then shows either a three-page first-run
 * pager or a single network-loaded splash image before opening MainActivity. onCreate sends the
 * time request, and its callback calls initView whether the request succeeds or fails. initView
 * uses hasLaunchLoaded to choose a branch. In the splash branch, welcomeCallback loads the
 * returned image and schedules mToMainRunnable two seconds later, while any failure opens
 * MainActivity at once. In the pager branch, only a click on the last page leaves, and onDestroy
 * cancels the pending runnable and releases callbacks, models and the listener.
 */
package com.bratatia.mzyx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.api.common.LogoutApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.util.ArrayUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 欢迎界面
 *
 */
public class WelcomeActivity extends RetrofitBaseActivity {
    private  final  String TAG = WelcomeActivity.class.getSimpleName();

    private ViewPager mImgvp;
    private ImageView mImgNetworkPage;
    private WelcomeViewPageAdapter mPageAdapter;

    GeneralApi commonModel;
    LogoutApi welcomeModel;

    /**
     * The diff field is saved under webTimeDiff only when a response is present and flagged
     * successful. initView runs in both branches, so a failed time request still reaches the
     * welcome screen after a toast.
     */
    LrlzApiCallback commonCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject resultPerser, boolean success) {
            if ((resultPerser != null) && success){
                PrefsHelper.putValue("webTimeDiff", resultPerser.optString("diff"));
            }
            initView();
        }
        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            initView();

        }
    };

    /**
     * Posted on the splash ImageView so that onDestroy can cancel it through removeCallbacks on
     * the same view.
     */
    private final Runnable mToMainRunnable = new Runnable() {
        @Override
        public void run() {
            getToMain();
        }
    };

    /**
     * Handles the reply that supplies the splash image. Only a successful reply with a valid
     * img_url loads an image, but every successful reply waits two seconds before leaving. An
     * unsuccessful reply or a failure leaves at once.
     */
    LrlzApiCallback welcomeCallback = new LrlzApiCallback(){

        @Override
        public void onSuccess(JSONObject resultPerser, boolean success) {
            if (success){
                String cur_img_url = resultPerser.optString("img_url");
                if (ArrayUtils.isValidString(cur_img_url)){
                    ImageLoader.loadImage(WelcomeActivity.this, cur_img_url, mImgNetworkPage);
                }
                //保持图片展示时间不小于2s
                mImgNetworkPage.postDelayed(mToMainRunnable, 2000);
            } else {
                getToMain();
            }
        }
        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            getToMain();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        commonModel = new GeneralApi(getMyApplicationContext());
        welcomeModel = new LogoutApi(getMyApplicationContext());
        // The request parameter is the local time as a fourteen-digit yyyyMMddHHmmss string. The
        // views are not set up here but in commonCallback, so nothing is shown until the request
        // finishes.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
        String orderStr=new String(sdf.format(System.currentTimeMillis()));
        commonModel.requestByPair("http://z.example/time.py", orderStr, commonCallback);
        MobclickAgent.setDebugMode(true);
    }

        /**
         * 新特性版本控制
         * @return 当前版本是否已展示过引导页
         */
        public boolean hasLaunchLoaded() {
        // Returns false when no versionCode is stored or the stored one is below 50, and in both
        // cases writes 50 and resets hasLaunchLoaded to false, so the next call returns true. For
        // example, a stored 49 gives false once and then true. A stored value that is not a number
        // makes Integer.parseInt throw NumberFormatException.
        boolean ishave = true;
        if (PrefsHelper.getValue("versionCode").length() <= 0) {
            ishave = false;
            PrefsHelper.putValue("hasLaunchLoaded", "false");
            PrefsHelper.putValue("versionCode", "50");
        } else if (Integer.parseInt(PrefsHelper.getValue("versionCode")) < 50) {
            ishave = false;
            PrefsHelper.putValue("hasLaunchLoaded", "false");
            PrefsHelper.putValue("versionCode", "50");
        }
        return ishave;
    }

    /**
     * Must run after setContentView because it looks up both views. The pager branch is taken on
     * the first launch for this version, and the splash branch otherwise.
     */
    private void initView() {
        mImgvp = (ViewPager) findViewById(R.id.vpFirstTime);
        mImgNetworkPage = (ImageView) findViewById(R.id.img_network_page);

        if (hasLaunchLoaded()){
            mImgNetworkPage.setVisibility(View.VISIBLE);
            mImgvp.setVisibility(View.GONE);
            // The splash image URL arrives through welcomeCallback from this request.
            welcomeModel.logout(welcomeCallback);
        } else {
            mImgNetworkPage.setVisibility(View.GONE);
            mImgvp.setVisibility(View.VISIBLE);

            mPageAdapter = new WelcomeViewPageAdapter(this);
            mImgvp.setAdapter(mPageAdapter);
        }
    }

    /**
     * Three fixed pages built from bundled drawables. instantiateItem adds its own inflated view
     * to the container and returns that same view, which is why isViewFromObject compares by
     * identity and destroyItem removes the object cast to View.
     */
    class WelcomeViewPageAdapter extends PagerAdapter {

        Context mContext;
        public WelcomeViewPageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_welcome_page, null);
            ImageView view = (ImageView) v.findViewById(R.id.img_welcome_page);
            if (position == 0) {
                view.setImageResource(R.drawable.wel_page1);
                container.addView(v);
            }else if (position == 1) {
                view.setImageResource(R.drawable.wel_page2);
                container.addView(v);
            }else {
                view.setImageResource(R.drawable.wel_page3);
                view.setOnClickListener(mListener);
                container.addView(v);
            }
            return v;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // From here we handle the click event
    ////////////////////////////////////////////////////////////////////////////////////////
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PrefsHelper.putValue("hasLaunchLoaded", "true"); //do not need welcome page

            getToMain();
        }
    };

    /**
     * finish removes this activity so that Back from MainActivity does not return to the welcome
     * screen.
     */
    private void getToMain(){
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        // The view is still null if initView never ran, for example when the activity is destroyed
        // before the time request returns.
        if (mImgNetworkPage != null) {
            mImgNetworkPage.removeCallbacks(mToMainRunnable);
        }
        releaseLrlzApiCallback(commonCallback, welcomeCallback);
        releaseModel(commonModel, welcomeModel);
        releaseClickListener(mListener);
        super.onDestroy();
    }
}
