/*
 * Shows the settings screen, where each row opens a page, checks for updates, clears cookies and
 * the image cache, or logs the user out. One shared click listener sends each row to its handler
 * method. The cache size label is refreshed in onResume and again right after a clear. Logout asks
 * for confirmation, clears the local login state and cookies, tells other screens through the
 * event bus, ends the third-party login session if one exists, and then finishes with RESULT_OK.
 */
package com.bratatia.mzyx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.BooleanFlag;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.DialogUtils;
import com.bratatia.mzyx.util.ImageCacheManager;

/**
 * 设置界面
 **/
public class SettingsActivity extends RetrofitBaseActivity {

    public ImageView imgBarBack;
    public TextView mtxtImgCache;
    public View layBarBack;
    public TextView txtBarTitle;
    public Button mBtnLogout;

    private View mLayAboutMe;
    private View mLaySettingFeedback;
    private View mLaySettingCheckUpdate;
    private View mLaySettingClearcache;
    private Dialog mLogoutDialog;

    /**
     * Convenience launcher that needs only the calling activity.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.trackProfileSettingClick(getApplicationContext());
        setContentView(R.layout.activity_setting);
        initView();
        // Measuring with 0, 0 (unspecified specs) gives the icon's natural size before layout; the
        // back touch area is then set to three times that width, for example 72 px for a 24 px
        // icon.
        imgBarBack.measure(0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layBarBack.getLayoutParams();
        params.width = imgBarBack.getMeasuredWidth() * 3;
        layBarBack.setLayoutParams(params);
        txtBarTitle.setText("设置");

        // The logout button is shown only when a login is stored.
        if (PrefsHelper.isLogin()) {
            mBtnLogout.setVisibility(View.VISIBLE);
        } else {
            mBtnLogout.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mBtnLogout = (Button) findViewById(R.id.btn_logout);
        txtBarTitle = (TextView) findViewById(R.id.txtBarTitle);
        imgBarBack = (ImageView) findViewById(R.id.imgBarBack);
        layBarBack = findViewById(R.id.layBarBack);
        mtxtImgCache = (TextView) findViewById(R.id.txt_img_cache);
        mLayAboutMe = findViewById(R.id.lay_about_me);
        mLaySettingFeedback = findViewById(R.id.lay_setting_feedback);
        mLaySettingCheckUpdate = findViewById(R.id.lay_setting_check_update);
        mLaySettingClearcache = findViewById(R.id.lay_setting_clearcache);

        mBtnLogout.setOnClickListener(mListener);
        layBarBack.setOnClickListener(mListener);
        mLayAboutMe.setOnClickListener(mListener);
        mLaySettingFeedback.setOnClickListener(mListener);
        mLaySettingCheckUpdate.setOnClickListener(mListener);
        mLaySettingClearcache.setOnClickListener(mListener);
    }

    /**
     * Closes the screen when one or no fragment entries remain, instead of popping the last one
     * and leaving a blank screen.
     */
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1)
            finish();
        else
            super.onBackPressed();
    }

    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layBarBack:
                    finish();
                    break;
                case R.id.lay_about_me:
                    aboutMeClick();
                    break;
                case R.id.lay_setting_feedback:
                    feedbackClick();
                    break;
                case R.id.lay_setting_check_update:
                    checkUpdate();
                    break;
                case R.id.lay_setting_clearcache:
                    clearCacheClick();
                    break;
                case R.id.btn_logout:
                    logoutClick();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        mtxtImgCache.setText("已使用" + ImageCacheManager.getInstance().getCacheSize(this));
    }

    /**
     * Opens the about page in the in-app web screen, or shows a toast when there is no network.
     */
    public void aboutMeClick() {

        if (hasNetWork()) {
            Intent intent = new Intent(this, WebActivityJSBridge.class);
            intent.putExtra("TITLE", this.getResources().getString(R.string.about_me));
            intent.putExtra("URL", "http://m.shop.example/h5/app_web/version_1_3/about/index.html");
            startActivity(intent);
        } else {
            toastInfo( this.getResources().getString(R.string.network_unavailable));
        }
    }

    /**
     * Opens the feedback page the same way as aboutMeClick.
     */
    public void feedbackClick() {

        if (hasNetWork()) {
            Intent intent = new Intent(this, WebActivityJSBridge.class);
            intent.putExtra("TITLE", this.getResources().getString(R.string.txt_setting_feedback));
            intent.putExtra("URL", "http://m.shop.example/h5/app_web/version_1_3/about/jianyi.html");
            startActivity(intent);
        } else {
            toastInfo(this.getResources().getString(R.string.network_unavailable));
        }
    }
    public void checkUpdate() {
        startActivity(new Intent(this, CheckUpdateActivity.class));
    }

    /**
     * createInstance must come before cookie calls on older platform versions; cookies are
     * cleared, then the image cache, and the label is read again after the clear.
     */
    public void clearCacheClick() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();//移除Session
        cookieManager.removeAllCookie();//移除所有cookies
        ImageCacheManager.getInstance().clearAllCache(this);
        mtxtImgCache.setText("已使用" + ImageCacheManager.getInstance().getCacheSize(this));
    }

    /**
     * mLogoutDialog is assigned before either button can be tapped, so both listeners can dismiss
     * it.
     */
    public void logoutClick() {
        mLogoutDialog = DialogUtils.showAlertDialog(this, "您确定要退出账号吗?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogoutDialog.dismiss();
                PrefsHelper.clearLoginInfo();
                // Posts a true flag on the app-wide bus so that subscribed screens can react to
                // the logout.
                RxBus.getInstance().post(new BooleanFlag(true));
                toastInfo( "已退出账号");
                // 清理缓存
                CookieSyncManager.createInstance(SettingsActivity.this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookie();//移除Session
                cookieManager.removeAllCookie();//移除所有cookies
                // Exceptions are swallowed so that a failing third-party session lookup or logout
                // cannot stop the local logout from finishing.
                try {
                    if (ArrayUtils.isValidString(loginService.getSession().openId)) {
                        loginService.logout(SettingsActivity.this, logoutCallback);
                    }
                } catch (Exception e) {
                }
                v.setVisibility(View.GONE);
                // RESULT_OK lets a caller that started this screen for a result see that the user
                // logged out.
                SettingsActivity.this.setResult(RESULT_OK);
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogoutDialog.dismiss();
            }
        }, (DialogInterface.OnDismissListener) null);
    }
    /**
     * Each instance of this screen holds its own references; onDestroy sets both fields to null.
     */
    AlibcLogin loginService = AlibcLogin.getInstance();

    /**
     * Passed to the third-party logout call; both outcomes are ignored.
     */
    LogoutCallback logoutCallback = new LogoutCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(int i, String s) {

        }
    };

    @Override
    protected void onDestroy() {
        loginService = null;
        logoutCallback = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }
}
