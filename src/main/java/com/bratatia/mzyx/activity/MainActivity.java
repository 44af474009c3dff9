/*
 * Hosts the app's bottom-tab shell: five tab areas swap fragments inside one content frame, with
 * selectItem recording the current tab in mClass and menuImgOff clearing the previous tab's
 * highlight. On a fresh start it also checks for a newer APK, refreshes the stored token, marks
 * the cart icon, and asks the home column whether a red-packet-rain entry is active. An active
 * entry leads to fetching the rain rules, which then either binds RedPacketService or starts a
 * thread that polls for login. RxBus events drive the APK download, a jump to the member tab and a
 * login prompt routed through the Handler, while per-tab pop-up ads stay hidden once their uuid
 * and update time match values saved in PrefsHelper. onDestroy unbinds the service, stops the
 * poller and releases callbacks, models and subscriptions.
 */
package com.bratatia.mzyx.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.ui.context.CallbackContext;
import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.dialog.SoftUpdateDialog;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.fragment.CartIndexFromServerFragment;
import com.bratatia.mzyx.fragment.IndexMainTabFragment;
import com.bratatia.mzyx.fragment.MallHomeFragment;
import com.bratatia.mzyx.fragment.PersonalFragment;
import com.bratatia.mzyx.fragment.VipOutFragment;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.model.OrderList;
import com.bratatia.mzyx.model.Item;
import com.bratatia.mzyx.model.Stats;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.rx.event.RedPacketLoginEvent;
import com.bratatia.mzyx.retrofit.rx.event.JumpToVipEvent;
import com.bratatia.mzyx.retrofit.event.BooleanStringPair;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.api.common.AppUpdateApi;
import com.bratatia.mzyx.retrofit.apkdownload.DownloadTask;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.retrofit.util.ApkFileUtils;
import com.bratatia.mzyx.retrofit.util.NetworkUtils;
import com.bratatia.mzyx.service.RedPacketService;
import com.bratatia.mzyx.util.Navigator;
import com.bratatia.mzyx.util.ViewUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * compositeSubscription, toastInfo, getMyApplicationContext and the release helpers called in
 * onDestroy are not declared here, so they come from RetrofitBaseActivity.
 */
public class MainActivity extends RetrofitBaseActivity {
    // whether the service is bound
    private boolean isBindService;

    // redpacketRain
    RedPacketService.RedPacketBinder redPacketBinder;
    /**
     * Assigned by hbyRuleCallback and read both by the polling thread and by onServiceConnected,
     * which waits until it is non-null before handing it to the binder.
     */
    private Stats redPacketRain;
    /**
     * Request code passed to startActivityForResult by the handler and matched in
     * onActivityResult, where RESULT_OK fetches the rain rules again.
     */
    private final static int REDPACKET_LOGIN = 1000;
    /**
     * Loop flag for the polling thread. It is set to true when the thread either sees a login or
     * sends the login prompt, and nothing shown here resets it, so a later polling thread exits
     * without looping.
     */
    private boolean isLogin;
    /**
     * Kept so onDestroy can interrupt the polling thread.
     */
    Thread redpacketRainLoginThread;

    /**
     * Tab ids used both as mClass values and as switch labels: INDEX 0, FINDPAGE 2, CART 3,
     * PERSONAL 4, MALLHOME 5. The category tab maps to MALLHOME, and no constant here has the
     * value 1.
     */
    public final int INDEX = 0;
    public final int FINDPAGE = 2;
    public final int CART = 3;
    public final int PERSONAL = 4;
    public final int MALLHOME = 5;
    /**
     * -1 means no tab is selected yet, so the first selectItem(INDEX) passes __filter and
     * menuImgOff has nothing to reset.
     */
    private int mClass = -1; // 当前被点击对象

    private ImageView menu_index, menu_category, menu_findpage, menu_cart, menu_personal;
    private TextView txtMenuIndex, txtMenuCategory, txtMenuFindpage, txtMenuCart, txtMenuPersonal;
    private View layBottomMenu, layMenuIndex, layMenuCategory, layMenuFindpage, layMenuCart, layMenuPersonal;
    private View mFramePopActivityIn, mFrameHomePagePopActivity;
    private ImageView mImgPopActivity, mImgPopactivityClose;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * selectItem creates these tab fragments lazily and reuses them afterwards. The cart fragment
     * is also rebuilt on every cart tap by mListener.
     */
    private IndexMainTabFragment mIndexFragment = null;
    private VipOutFragment mVipFragment = null;
    private PersonalFragment mPersonalFragment = null;
    private MallHomeFragment mMallHomeFragment = null;

    private CartIndexFromServerFragment mCartIndexFragment = null;
    /**
     * Fragment currently shown in content_frame, hidden by the next switch.
     */
    private Fragment mPrevFragment;

    /**
     * Pop-up state. mIndexAcList holds the home column response, and the popAc fields are
     * overwritten by every PopActivityCallback response. The click listeners read them at click
     * time, so they act on the most recently received item.
     */
    private Item[] mIndexAcList;
    private OrderList popAcItemList;
    private OrderDetail[] popAcItems;
    private OrderDetail popAcItem = null;
    private Item popAcList;
    /**
     * Used for the version check, the APK download and, through getVersionInfo, the cart-count
     * request.
     */
    AppUpdateApi mainModel;

    /**
     * Used for user info, the home column, the red-packet rules and the pop-up lists.
     */
    GeneralApi commonModel;

    /**
     * Filled in initViewEvent; the width sizes the pop-up frame.
     */
    int screenHeight;
    int screenWidth;

    private boolean hasClickCart = false;

    /**
     * The order matters. The content view must be set before initViewEvent calls findViewById,
     * compositeSubscription must exist before initViewEvent adds to it, and both models must exist
     * before selectItem(INDEX) makes its pop-up request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        compositeSubscription = new CompositeSubscription();
        mainModel = new AppUpdateApi(getMyApplicationContext());
        commonModel = new GeneralApi(getMyApplicationContext());
        initViewEvent();

        // The first tab and the startup requests run only on a fresh start. When the activity is
        // recreated from saved state, this method selects no tab and mClass is back to -1.
        if (savedInstanceState == null) {
            selectItem(INDEX);
            // check whether a new apk applied
            mainModel.getLatestVersion(checkAppCallback);
            updateToken();
            showCartPoint();
            getRedPacketAcItem();
        }

        // SDK Enable
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // The push agent is enabled on every creation, including recreation.
        mPushAgent.enable();
        // 获取deviceToken
        UmengRegistrar.getRegistrationId(this);
    }

    /**
     * Receives BooleanStringPair events from RxBus. When the flag is true, the text is treated as
     * an APK URL and downloaded; completion and errors are ignored.
     */
    Subscriber updateSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object o) {
            handleUpdate((BooleanStringPair) o);
        }

        public void handleUpdate(final BooleanStringPair result) {
            if (result.getFlag()) {
                downloadApk(result.getText());
            }
        }
    };

    /**
     * Delegates to the SoftUpdateDialog singleton, which receives the download URL and the decoded
     * description.
     */
    private void showUpdateDialog(String apkUrl, String desc) {
        SoftUpdateDialog.getInstance().showUpdateDialog(this, apkUrl, desc);
    }

    // 下载apk并安装
    public void downloadApk(final String apkUrl) {
        // Wraps the URL in an Observable that emits it once. onStart shows the progress dialog
        // before onNext starts the download. No scheduler is given, so all of this runs on the
        // calling thread.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                subscriber.onStart();
                subscriber.onNext(apkUrl);
                subscriber.onCompleted();
            }
        }).subscribe(new Subscriber<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                SoftUpdateDialog.getInstance().showProgressDialog(MainActivity.this);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // The APK is saved under ApkFileUtils' temp directory and file name. When
                // onFileSaved fires, the dialog is closed and the saved file is passed to the
                // installer.
                mainModel.downloadApk(apkUrl, new DownloadTask(ApkFileUtils.getTempDirectory(), ApkFileUtils.getApkFileName()) {
                    @Override
                    public void onDownloadError(Throwable throwable) {
                        // 下载在io线程回调，提示需回到主线程
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SoftUpdateDialog.getInstance().dismissProgressDialog();
                                Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onFileSaved(File file) {
                        super.onFileSaved(file);
                        SoftUpdateDialog.getInstance().dismissProgressDialog();
                        ApkFileUtils.installApk(MainActivity.this, file);
                    }

                    @Override
                    public void onProgress(long current, long total) {
                        // Float division keeps the fraction before it is scaled to a percentage.
                        // For example, current 512 of total 2048 gives 0.25 * 100 = 25, whereas
                        // integer division would give 0 until the download finished.
                        SoftUpdateDialog.getInstance().setProgress((int) (((float) current / total) * 100));
                    }
                });
            }
        });
    }

    // check if there is any update available
    LrlzApiCallback checkAppCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject json, boolean success) {
            if (success) {
                try {
                    String newApiVersionName = json.getString("versionname");
                    int newApiVersion = json.getInt("versioncode");
                    String newApkUrl = json.getString("apkURL");
                    String desc = URLDecoder.decode(json.optString("updateinfo", ""), "UTF-8");

                    // Both checks must hold: NetworkUtils.isVersionLower must report the fixed
                    // name as lower than the server's, and the server code must exceed 50. A
                    // server code of 50 shows no dialog whatever the name. The URL is stored under
                    // UPDATE_URL before the dialog opens.
                    if(NetworkUtils.isVersionLower("3.4.1", newApiVersionName)  && 50 < newApiVersion) {
                        PrefsHelper.putValue("UPDATE_URL", newApkUrl);
                        showUpdateDialog(newApkUrl, desc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String error) {
            toastInfo(error);
        }
    };

    // change menu image when cart goods number updated
    LrlzApiCallback shopnumCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject json, boolean success) {
            if (success) {
                if (json.optInt("shoppingNum", 0) > 0) {
                    menu_cart.setImageResource(R.drawable.tab_cart_point);
                }
            }
        }

        @Override
        public void onFailure(String error) {
        }
    };

    // update userinfo
    LrlzApiCallback getUserInfoCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject json, boolean success) {
            if (success) {
                PrefsHelper.putValue("token", json.optString("token"));
                PrefsHelper.putValue("points", json.has("point") ? json.optString("point") : PrefsHelper.getValue("points"));
                PrefsHelper.putValue("money", json.has("money") ? json.optString("money") : PrefsHelper.getValue("money"));
                if (json.optBoolean("lock", false)) {
                    PrefsHelper.clearLoginInfo();
                }
            }
        }

        @Override
        public void onFailure(String e) {
            toastInfo(e);
        }
    };

    /**
     * Runs only for a logged-in user and sends the stored userId and token.
     */
    private void updateToken() {
        if (PrefsHelper.isLoggedIn()) {
            commonModel.requestByKeyValue(PrefsHelper.getValue("userId"), PrefsHelper.getValue("token"), getUserInfoCallback);
        }
    }

    /**
     * Only logged-in users get the cart-count request.
     */
    public void showCartPoint() {
        if (PrefsHelper.isLoggedIn()) {
            mainModel.getVersionInfo(PrefsHelper.getValue("userId"), shopnumCallback);
        }
    }

    private void initViewEvent() {
        // Uses com.drarobex.ViewUtils by its full name because the imported ViewUtils is a
        // different class.
        screenHeight = com.drarobex.ViewUtils.getScreenHeight(this);
        screenWidth = com.drarobex.ViewUtils.getScreenWidth(this);

        menu_index = (ImageView) findViewById(R.id.menu_index);
        menu_category = (ImageView) findViewById(R.id.menu_category);
        menu_findpage = (ImageView) findViewById(R.id.menu_findpage);
        menu_cart = (ImageView) findViewById(R.id.menu_cart);
        menu_personal = (ImageView) findViewById(R.id.menu_personal);

        txtMenuIndex = (TextView) findViewById(R.id.txt_menu_index);
        txtMenuCategory = (TextView) findViewById(R.id.txt_menu_category);
        txtMenuFindpage = (TextView) findViewById(R.id.txt_menu_findpage);
        txtMenuCart = (TextView) findViewById(R.id.txt_menu_cart);
        txtMenuPersonal = (TextView) findViewById(R.id.txt_menu_personal);

        layBottomMenu = findViewById(R.id.layBottomMenu);
        ViewUtils.setWhiteBackground(layBottomMenu);

        layMenuIndex = findViewById(R.id.lay_menu_index);
        layMenuCategory = findViewById(R.id.lay_menu_category);
        layMenuFindpage = findViewById(R.id.lay_menu_findpage);
        layMenuCart = findViewById(R.id.lay_menu_cart);
        layMenuPersonal = findViewById(R.id.lay_menu_personal);

        // All five tab areas share mListener, which dispatches on the view id.
        layMenuIndex.setOnClickListener(mListener);
        layMenuCategory.setOnClickListener(mListener);
        layMenuFindpage.setOnClickListener(mListener);
        layMenuCart.setOnClickListener(mListener);
        layMenuPersonal.setOnClickListener(mListener);

        mFrameHomePagePopActivity = findViewById(R.id.frame_homePage_popActivity);
        mFramePopActivityIn = findViewById(R.id.frame_popActivity_in);
        FrameLayout.LayoutParams popActivityInParams = (FrameLayout.LayoutParams) mFramePopActivityIn.getLayoutParams();
        // The pop-up panel is 77% of the screen width and 1.1 times as tall as it is wide. For a
        // 1080 px screen, 1080 * 0.77 = 831.6 truncates to 831 wide, and 831 * 1.1 = 914.1
        // truncates to 914 high.
        int width = (int) (screenWidth * 0.77);
        popActivityInParams.width = width;
        popActivityInParams.height = (int) (width * 1.1);
        mFramePopActivityIn.setLayoutParams(popActivityInParams);
        mImgPopActivity = (ImageView) findViewById(R.id.img_popActivity);
        mImgPopactivityClose = (ImageView) findViewById(R.id.img_popactivity_close);

        // The subscriber fields are initialised before onCreate runs, so they are non-null here
        // even though they are declared further down. Each subscription is collected in
        // compositeSubscription.
        compositeSubscription.add(RxBus.getInstance()
                .observe(BooleanStringPair.class)
                .subscribe(updateSubscriber));
        compositeSubscription.add(RxBus.getInstance()
                .observe(JumpToVipEvent.class)
                .subscribe(jumpToVipSubscriber));
        compositeSubscription.add(RxBus.getInstance()
                .observe(RedPacketLoginEvent.class)
                .subscribe(redPacketLoginSubscriber));
    }

    /**
     * Any JumpToVipEvent switches to the FINDPAGE tab, which shows VipOutFragment; the event's
     * contents are not read.
     */
    Subscriber jumpToVipSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object o) {
            handleJumpToVip((JumpToVipEvent) o);
        }

        public void handleJumpToVip(JumpToVipEvent e) {
            selectItem(FINDPAGE);
        }
    };

    /**
     * Posts message 0 to handler, which opens the login screen for the red-packet rain on the
     * handler's thread instead of the thread that emitted the event.
     */
    Subscriber redPacketLoginSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object o) {
            handleRedPacketLogin((RedPacketLoginEvent) o);
        }

        public void handleRedPacketLogin(RedPacketLoginEvent o) {
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Maps each tab area to a tab id. The category area selects MALLHOME.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_menu_index:
                    selectItem(INDEX);
                    break;
                case R.id.lay_menu_category:
                    selectItem(MALLHOME);
                    break;
                case R.id.lay_menu_findpage:
                    selectItem(FINDPAGE);
                    break;
                case R.id.lay_menu_cart:
                    // The cart bypasses selectItem and __filter. Tapping it while it is already
                    // selected still builds a new fragment, and __addCartFragment replaces the old
                    // one, so the cart reloads on each tap. A logged-out user is sent to
                    // LoginActivity and the tab highlight stays as it was.
                    if (PrefsHelper.isLoggedIn()) {
                        menuImgOff();
                        mCartIndexFragment = new CartIndexFromServerFragment();
                        menu_cart.setImageResource(R.drawable.tab_cart_push);
                        txtMenuCart.setTextColor(getResources().getColor(R.color.main_tab_red));
                        mClass = CART;
                        __addCartFragment(mCartIndexFragment, mCartIndexFragment.getClass().getSimpleName());
                    } else {
                        // 跳转到登录界面
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    }
                    break;
                case R.id.lay_menu_personal:
                    selectItem(PERSONAL);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns early if the position is already selected. menuImgOff runs before mClass changes so
     * it clears the old tab. For a position with no case, such as 1, the old highlight is already
     * cleared, mClass stays unchanged and a short toast appears.
     */
    public void selectItem(int position) {

        if (__filter(position)) {
            return;
        }

        RetrofitBaseFragment fragment = null;
        menuImgOff();

        switch (position) {
            case INDEX:
                if (mIndexFragment == null) {
                    mIndexFragment = new IndexMainTabFragment();
                }
                menu_index.setImageResource(R.drawable.tab_index_push);
                txtMenuIndex.setTextColor(getResources().getColor(R.color.main_tab_red));
                fragment = mIndexFragment;
                // Only INDEX, MALLHOME and FINDPAGE request a pop-up, each with its own type key;
                // CART and PERSONAL do not.
                getHomePagePopActivity("homePage_popActivity", position);
                // The include-click event is tracked on every home selection, but
                // trackHomePageClick only when isFirstOpenHomePage returns false.
                EventTracker.trackHomePageIncludeClick(this);
                if (!getMyApplicationContext().isFirstOpenHomePage()) {
                    EventTracker.trackHomePageClick(this);
                }
                break;
            case MALLHOME:
                if (mMallHomeFragment == null) {
                    mMallHomeFragment = new MallHomeFragment();
                }
                menu_category.setImageResource(R.drawable.tab_category_push);
                txtMenuCategory.setTextColor(getResources().getColor(R.color.main_tab_red));
                fragment = mMallHomeFragment;
                getHomePagePopActivity("mall_popActivity", position);
                EventTracker.trackMallPageClick(this);
                break;
            case FINDPAGE:
                if (mVipFragment == null) {
                    mVipFragment = new VipOutFragment();
                }
                menu_findpage.setImageResource(R.drawable.tab_findpage_push);
                txtMenuFindpage.setTextColor(getResources().getColor(R.color.main_tab_red));
                fragment = mVipFragment;
                getHomePagePopActivity("vip_popActivity", position);
                EventTracker.trackMemberPageClick(this);
                break;
            case CART:
                if (mCartIndexFragment == null) {
                    mCartIndexFragment = new CartIndexFromServerFragment();
                }
                menu_cart.setImageResource(R.drawable.tab_cart_push);
                txtMenuCart.setTextColor(getResources().getColor(R.color.main_tab_red));
                fragment = mCartIndexFragment;
                EventTracker.trackCartPageClick(this);
                break;
            case PERSONAL:
                if (mPersonalFragment == null) {
                    mPersonalFragment = new PersonalFragment();
                }
                menu_personal.setImageResource(R.drawable.tab_personal_push);
                txtMenuPersonal.setTextColor(getResources().getColor(R.color.main_tab_red));
                fragment = mPersonalFragment;
                EventTracker.trackMyPageClick(this);
                break;
            default:
                break;
        }
        // mClass is updated only after a fragment has been chosen, so __filter compares against
        // the last tab actually shown.
        if (fragment != null) {
            mClass = position;
            __addFragment(fragment, fragment.getClass().getSimpleName());
        } else {
            Toast.makeText(MainActivity.this, "即将上线", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets only the tab stored in mClass. With -1 or any unmatched value, nothing changes.
     */
    private void menuImgOff() {
        if (mClass == INDEX) {
            menu_index.setImageResource(R.drawable.tab_index);
            txtMenuIndex.setTextColor(getResources().getColor(R.color.black_title));
        } else if (mClass == MALLHOME) {
            menu_category.setImageResource(R.drawable.tab_category);
            txtMenuCategory.setTextColor(getResources().getColor(R.color.black_title));
        } else if (mClass == FINDPAGE) {
            menu_findpage.setImageResource(R.drawable.tab_findpage);
            txtMenuFindpage.setTextColor(getResources().getColor(R.color.black_title));
        } else if (mClass == CART) {
            menu_cart.setImageResource(R.drawable.tab_cart);
            txtMenuCart.setTextColor(getResources().getColor(R.color.black_title));
        } else if (mClass == PERSONAL) {
            menu_personal.setImageResource(R.drawable.tab_personal);
            txtMenuPersonal.setTextColor(getResources().getColor(R.color.black_title));
        }
    }

    /**
     * Adds the fragment under its tag only if the manager has none. Otherwise it switches to the
     * instance the manager already holds, so a restored fragment is used instead of the field's
     * new one. The previous fragment is hidden and this one shown in the same transaction.
     */
    private void __addFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction localTransaction = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentByTag(tag) == null) {
            localTransaction.add(R.id.content_frame, fragment, tag);
        } else {
            fragment = fragmentManager.findFragmentByTag(tag);
        }
        if (mPrevFragment != null) {
            localTransaction.hide(mPrevFragment);
        }
        // mPrevFragment is updated before commit, so the next call hides this fragment even though
        // the transaction runs asynchronously.
        mPrevFragment = fragment;
        localTransaction.show(fragment);
        localTransaction.commit();
    }

    /**
     * Always discards any fragment under the cart tag and adds the fresh instance. A newly added
     * fragment is visible by default, which is why there is no show call.
     */
    private void __addCartFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction localTransaction = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentByTag(tag) != null) {
            localTransaction.remove(fragmentManager.findFragmentByTag(tag));
        }
        localTransaction.add(R.id.content_frame, fragment, tag);
        if (mPrevFragment != null) {
            localTransaction.hide(mPrevFragment);
        }
        mPrevFragment = fragment;
        localTransaction.commit();
    }

    /**
     * True when clsNo is already the selected tab, which is what lets selectItem skip repeated
     * taps.
     */
    private boolean __filter(int clsNo) {
        return mClass == clsNo;
    }

    /**
     * Only the first entry of "list" is checked. If its type is redPacketRain and the
     * server-adjusted current time lies strictly between its start and end times, the rain rules
     * are fetched.
     */
    LrlzApiCallback homePageAcColumnCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject json, boolean success) {
            if (success) {
                mIndexAcList = ModelParser.parseAdvertEntries(json, "list");
                if (0 < mIndexAcList.length) {
                    // 红包活动
                    Item item = mIndexAcList[0];
                    if ("redPacketRain".equals(item.getType())) {
                        long timeDiff = 0;
                        try {
                            // webTimeDiff is stored in seconds and multiplied by 1000 to get
                            // milliseconds; a missing or non-numeric value leaves the offset at 0.
                            // For example, "30" adds 30000 ms, so a device clock of 1000000 is
                            // compared as 1030000 against the item's times.
                            timeDiff = Long.parseLong(PrefsHelper.getValue("webTimeDiff")) * 1000;
                        } catch (Exception e) {

                        }
                        if (System.currentTimeMillis() + timeDiff > item.getStartTime() && System.currentTimeMillis() + timeDiff < item.getEndTime()) {
                            getRedPackets();
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(String error) {
        }
    };

    public void getRedPacketAcItem() {
        // Asks for the column named "homePage"; homePageAcColumnCallback receives the result.
        commonModel.requestByName("homePage", homePageAcColumnCallback);
    }

    /**
     * On connection, the binder is stored, the method loops until redPacketRain is non-null, then
     * hands the rules to the binder and calls run. In the shown flow, the bind is only requested
     * after hbyRuleCallback has assigned redPacketRain.
     */
    private ServiceConnection rpConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // get Binder for interact
            redPacketBinder = (RedPacketService.RedPacketBinder) service;
            while (redPacketRain == null) ;
            redPacketBinder.setRedPacketRain(redPacketRain);
            redPacketBinder.run();
        }
    };

    private void startRedPacketService() {
        Intent intent = new Intent(this, RedPacketService.class);
        // The bind result is stored so stopRedPacketService unbinds only when bindService returned
        // true.
        isBindService = bindService(intent, rpConnection, BIND_AUTO_CREATE);
    }

    private void stopRedPacketService() {
        if (isBindService) {
            unbindService(rpConnection);
            // Clearing the flag stops a second call from unbinding again.
            isBindService = false;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it uses that
     * thread's looper. Message 0 opens LoginActivity for a result, with the source and title
     * extras set for the rain.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                startActivityForResult(new Intent(MainActivity.this, LoginActivity.class).putExtra("ogFrom", "redpacketRain").putExtra("ogTitle", "红包雨即将开始，马上登录抢！"), REDPACKET_LOGIN);
            }
        }
    };

    /**
     * Parses the rules into redPacketRain and continues only when getTotal() is at most
     * getEndTime(). A logged-in user binds the service straight away; otherwise a worker thread
     * polls every 5 seconds for a login.
     */
    LrlzApiCallback hbyRuleCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject json, boolean success) {
            if (success) {
                redPacketRain = ModelParser.parseStats(json);
                if (redPacketRain.getTotal() <= redPacketRain.getEndTime()) {
                    if (PrefsHelper.isLoggedIn()) {
                        startRedPacketService();
                    } else {
                        redpacketRainLoginThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // count starts at getTotal() - getStartTime() and drops by 5000 on
                                // each pass, while endCount from getElapsed() is the window. For
                                // example, with total 20000, start 0 and elapsed 5000, count
                                // checks 20000, 15000, 10000, then 5000, which is within ±5000 and
                                // sends the prompt after three sleeps. A count that starts below
                                // -endCount can only end through login or interruption.
                                long count = redPacketRain.getTotal() - redPacketRain.getStartTime();
                                long endCount = redPacketRain.getElapsed();
                                // 如果还没有登录，采取轮询的方式进行登录验证
                                while (!isLogin) {
                                    if (PrefsHelper.isLoggedIn()) {
                                        // A detected login fetches the rules again. Because the
                                        // user is now logged in, that callback binds the service
                                        // instead of starting another poller.
                                        getRedPackets();
                                        isLogin = true;
                                        break;
                                    } else if (count <= endCount && count >= -endCount) {
                                        // The prompt goes through the handler so that
                                        // startActivityForResult runs on the handler's looper and
                                        // not on this worker thread.
                                        handler.sendEmptyMessage(0);
                                        isLogin = true;
                                        break;
                                    }
                                    count -= 5000;

                                    try {
                                        // onDestroy's interrupt lands here. An interrupt during
                                        // the sleep, or one already pending when the sleep starts,
                                        // throws and ends the loop.
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                        // 线程被中断时结束轮询
                                        break;
                                    }
                                }
                            }
                        });
                        redpacketRainLoginThread.start();
                    }
                }
            }
        }

        @Override
        public void onFailure(String error) {

        }
    };

    public void getRedPackets() {
        // Sends the userId when logged in; otherwise it sends the two-character literal made of a
        // pair of double quotes. The second argument is empty in both cases.
        commonModel.requestByRange(PrefsHelper.isLoggedIn() ? PrefsHelper.getValue("userId") : "\"\"", "", hbyRuleCallback);
    }

    /**
     * Replaced on every getHomePagePopActivity call, so onDestroy releases only the most recently
     * created callback.
     */
    LrlzApiCallback homePagePopActivityCallback;

    /**
     * type is the tab id. It chooses which PrefsHelper keys are compared and written.
     */
    class PopActivityCallback implements LrlzApiCallback {
        private int type;

        public PopActivityCallback(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(JSONObject json, boolean success) {
            if (success) {
                // The last parsed item is the pop-up candidate, and the list header is passed
                // along to Navigator on a click.
                popAcItemList = ModelParser.parseAdSection(json, "list", "channel");
                popAcItems = popAcItemList.getItems();
                popAcList = popAcItemList.getHeader();
                if (popAcItems != null && popAcItems.length > 0) {
                    popAcItem = popAcItems[popAcItems.length - 1];
                    String mUpdateTime = "";// 本地缓存的更新时间
                    String mUuid = "";// 本地缓存的id
                    // Each tab has its own saved update-time and uuid keys. A type outside these
                    // three leaves both values empty, which makes the date parse below fail.
                    switch (type) {
                        case MALLHOME:
                            mUpdateTime = PrefsHelper.getValue("mallpagePopActivityUpdateTime");
                            mUuid = PrefsHelper.getValue("mallpagePopActivityUuid");
                            break;
                        case INDEX:
                            mUpdateTime = PrefsHelper.getValue("homepagePopActivityUpdateTime");
                            mUuid = PrefsHelper.getValue("homepagePopActivityUuid");
                            break;
                        case FINDPAGE:
                            mUpdateTime = PrefsHelper.getValue("vippagePopActivityUpdateTime");
                            mUuid = PrefsHelper.getValue("vippagePopActivityUuid");
                            break;
                    }
                    String updateTime = popAcItem.getUpdateTime();// 接口返回的更新时间
                    String uuid = popAcItem.getUuid();// 接口返回的id
                    boolean showPopActivity = true; // 是否显示弹窗
                    boolean isEquUpdateTime = false;
                    DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar cal1 = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();
                    // Both strings are parsed as yyyy-MM-dd HH:mm:ss. Any parse failure, such as
                    // nothing being saved yet, leaves isEquUpdateTime false.
                    try {
                        cal1.setTime(fmt.parse(mUpdateTime));
                        cal2.setTime(fmt.parse(updateTime));
                        isEquUpdateTime = cal1.compareTo(cal2) == 0;
                    } catch (Exception e1) {
                    }
                    // The pop-up is hidden when the server uuid is null or empty, or when both the
                    // uuid and the update time match the saved ones. If the uuid is the same but
                    // the server's update time has changed, the pop-up shows again.
                    if (uuid != null && uuid.length() > 0) {
                        if (uuid.equals(mUuid) && isEquUpdateTime) {
                            showPopActivity = false;
                        }
                    } else
                        showPopActivity = false;

                    if (showPopActivity) {
                        mFrameHomePagePopActivity.setVisibility(View.VISIBLE);
                        // 弹窗
                        ImageLoader.loadRoundedImage(MainActivity.this, popAcItem.getImageUrl(), mImgPopActivity, 8);
                        // The close button only appears one second after the pop-up opens.
                        mImgPopactivityClose.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mImgPopactivityClose.setVisibility(View.VISIBLE);
                            }
                        }, 1000L);
                        // Tapping the image saves this tab's uuid and update time so the same
                        // pop-up is suppressed next time, then opens its target through Navigator
                        // and hides the frame. All three tabs track the tap with
                        // trackHomePopupClick.
                        mImgPopActivity.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (type) {
                                    case INDEX:
                                        PrefsHelper.putValue("homepagePopActivityUpdateTime",
                                                popAcItem.getUpdateTime());
                                        PrefsHelper.putValue("homepagePopActivityUuid",
                                                popAcItem.getUuid());
                                        EventTracker.trackHomePopupClick(MainActivity.this);
                                        break;
                                    case FINDPAGE:
                                        PrefsHelper.putValue("vippagePopActivityUpdateTime",
                                                popAcItem.getUpdateTime());
                                        PrefsHelper.putValue("vippagePopActivityUuid",
                                                popAcItem.getUuid());
                                        EventTracker.trackHomePopupClick(MainActivity.this);
                                        break;
                                    case MALLHOME:
                                        PrefsHelper.putValue("mallpagePopActivityUpdateTime",
                                                popAcItem.getUpdateTime());
                                        PrefsHelper.putValue("mallpagePopActivityUuid",
                                                popAcItem.getUuid());
                                        EventTracker.trackHomePopupClick(MainActivity.this);
                                        break;
                                }
                                Navigator.dispatchAction(MainActivity.this, popAcItem, popAcList);
                                mFrameHomePagePopActivity.setVisibility(View.GONE);
                            }
                        });
                        // Closing saves the same keys as tapping, so the pop-up is suppressed
                        // either way. Only INDEX tracks a close event.
                        mImgPopactivityClose.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (type) {
                                    case INDEX:
                                        PrefsHelper.putValue("homepagePopActivityUpdateTime",
                                                popAcItem.getUpdateTime());
                                        PrefsHelper.putValue("homepagePopActivityUuid",
                                                popAcItem.getUuid());
                                        EventTracker.trackHomePopupCloseClick(MainActivity.this);
                                        break;
                                    case FINDPAGE:
                                        PrefsHelper.putValue("vippagePopActivityUpdateTime",
                                                popAcItem.getUpdateTime());
                                        PrefsHelper.putValue("vippagePopActivityUuid",
                                                popAcItem.getUuid());
                                        break;
                                    case MALLHOME:
                                        PrefsHelper.putValue("mallpagePopActivityUpdateTime",
                                                popAcItem.getUpdateTime());
                                        PrefsHelper.putValue("mallpagePopActivityUuid",
                                                popAcItem.getUuid());
                                        break;
                                }
                                mFrameHomePagePopActivity.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onFailure(String error) {
        }
    }

    /**
     * type is the server's pop-up key and flag is the tab id stored in the callback; the fixed
     * rows value asks for the whole list.
     */
    public void getHomePagePopActivity(String type, int flag) {
        homePagePopActivityCallback = new PopActivityCallback(flag);
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("type", type);
        params.put("rows", "1000");// 获取全部
        commonModel.requestWithParams(params, homePagePopActivityCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The order matters. Unbinding first, then removing pending handler messages, stops a queued
     * login prompt from opening after destruction. The poller is interrupted before callbacks and
     * models are released, and super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        stopRedPacketService();
        handler.removeCallbacksAndMessages(null);

        // 停止红包登录轮询线程
        if (redpacketRainLoginThread != null && !redpacketRainLoginThread.isInterrupted()) {
            redpacketRainLoginThread.interrupt();
        }

        // release LrlzApiCallback
        releaseLrlzApiCallback(checkAppCallback, getUserInfoCallback, hbyRuleCallback, homePageAcColumnCallback, homePagePopActivityCallback,
                shopnumCallback);

        // release Model
        releaseModel(mainModel, commonModel);

        // release Subscriber
        releaseSubscriber();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Back must be pressed twice within 2000 ms to exit. For example, a press at 10000 with
     * mExitTime 0 shows the toast and stores 10000, and a press at 11500 is 1500 ms later, so
     * closeAll is called. The back key is always consumed, so the activity is never finished by
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "请再按一次退出示例商城", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                MyApplication.getInstance().closeAll();
            }
            result = true;
        } else
            result = super.onKeyDown(keyCode, keyEvent);
        return result;
    }

    /**
     * Every result is forwarded to CallbackContext first. A successful REDPACKET_LOGIN result
     * fetches the rules again, and because the user is now logged in, hbyRuleCallback binds the
     * service.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REDPACKET_LOGIN:
                if (resultCode == RESULT_OK) {
                    getRedPackets();
                }
                break;
            default:
        }
    }
}
