/*
 * Shows a profile screen with name, avatar, level badge, gold, balance and coupon figures, order
 * counters and a grid of entry tiles fetched from the server, or a logged-out panel that leads to
 * login. Each onResume runs initData, which checks the stored login state and starts the account
 * requests and one request for the tile list. Each request reports to its own callback, which
 * writes values into PrefsHelper or straight into the views. One click listener, also handed to
 * the grid adapter, routes every tap by view id to an activity, a web page or the login screen.
 * init must have run before initData, because initData uses the two API objects init creates.
 */
package com.bratatia.mzyx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.LoginActivity;
import com.bratatia.mzyx.activity.SettingsActivity;
import com.bratatia.mzyx.activity.UpdateUserInfoActivity;
import com.bratatia.mzyx.activity.VipAllOrdersActivity;
import com.bratatia.mzyx.activity.WebActivityJSBridge;
import com.bratatia.mzyx.adapter.PersonalFuncGridAdapter;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.helper.NetworkUtil;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.IntPair;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.model.OrderList;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.api.personal.AddressApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.ListHeightUtil;
import com.bratatia.mzyx.util.Navigator;
import com.bratatia.mzyx.util.ViewUtils;

import java.util.Map;

import org.json.JSONObject;

public class PersonalFragment extends RetrofitBaseFragment {

    /**
     * Request code for the profile-editing screen opened from the avatar. onActivityResult does
     * nothing with it; the new avatar appears because returning to this fragment triggers
     * onResume, then initData, then userInfoCallback and setAvatar.
     */
    public static final int REQ_AVATAR_CODE = 2000;

    public final String TAG = "PersonalFragment";

    /**
     * 菜单
     **/
    private ImageView mImgPersonalSetting;
    private ImageView mImgLevel;
    /**
     * panel
     **/
    private View mLayUnloginPanel;
    /**
     * Tapping this logged-out info area opens LoginActivity without tracking an event, unlike the
     * login button.
     */
    private View mLayUnloginPersonalInfo;
    private View mLayLoginPanel;
    /**
     * 登录
     **/
    private Button mBtnLogin;
    /**
     * 用户昵称
     **/
    private TextView mTxtUserName;
    /**
     * 金币
     **/
    private TextView mTxtPersonalGoldValue;
    private TextView mTxtPersonalMoneyValue;
    private TextView mTxtPersonalCouponValue;
    /**
     * 金币，余额，优惠券的点击事件
     **/
    private View mLayPersonalGold;
    private View mLayPersonalMoney;
    private View mLayMyCoupons;
    /**
     * 订单数量
     **/
    private TextView mTxtTmallOrder;
    /**
     * Badge counts for the four order-status shortcuts; appOrderCountCallback shows or hides each
     * one.
     */
    private TextView mTxtOrderWaitpayNum;
    private TextView mTxtOrderWaitsendNum;
    private TextView mTxtOrderWaitGetNum;
    private TextView mTxtOrderDoneNum;

    private View mLayOrderWaitPay;
    private View mLayOrderWaitSend;
    private View mLayOrderSended;
    private View mLayOrderSuccess;

    /**
     * Only gets focus settings and a white background in initView, and has no click listener.
     */
    private View mLayViporders;
    /**
     * 个人功能图标
     **/
    private GridView mGridPersonalFunc;
    /**
     * 头像区域
     **/
    private ImageView mImgHeadPortrait;
    /**
     * 我的订单
     **/
    private View mLayTamllOrder;
    private View mLayVipOrder;

    private PersonalFuncGridAdapter mPersonalFuncGridAdapter;

    /**
     * Created in init and released in onDestroy; serves the user-info request and the tile-list
     * request.
     */
    GeneralApi commonModel;
    /**
     * Created in init and released in onDestroy; serves the pending-order text, coupon count and
     * order-badge requests. The responses are read by the callbacks passed to each call, not by
     * anything in the method names.
     */
    AddressApi personalModel;

    /**
     * Status/count pairs from the last appOrderCountCallback response; null until one arrives.
     */
    IntPair[] vipOrderNumbers;
    /**
     * Tile items from the last personalFuncCallback response. The click handler indexes into this
     * array using the position tag on a tile, so it must stay the array the adapter was built
     * from.
     */
    private OrderDetail[] personalFuncAcItems;
    /**
     * Parsed tile section whose header is passed to Navigator with every tile action.
     */
    private OrderList personalFuncAcItemList;

    /**
     * The layout resource is handed over under the "layout" argument key, not as a constructor
     * parameter; initView expects every id it looks up to exist in that layout.
     */
    public PersonalFragment() {
        Bundle args = new Bundle();
        args.putInt("layout", R.layout.fragment_personal);
        setArguments(args);
    }

    @Override
    protected void init() {

        // Both API objects take the application context rather than the activity.
        commonModel = new GeneralApi(getMyApplicationContext());
        personalModel = new AddressApi(getMyApplicationContext());

        // Views must be looked up before initEvent attaches listeners to them, or those calls
        // would hit null fields.
        initView();
        initEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView() {
        mImgPersonalSetting = (ImageView) mLayout.findViewById(R.id.img_personal_setting);
        mImgLevel = (ImageView) mLayout.findViewById(R.id.img_level);

        mLayUnloginPanel = mLayout.findViewById(R.id.lay_unlogin_panel);
        mLayUnloginPersonalInfo = mLayout.findViewById(R.id.lay_unlogin_personal_info);
        mLayLoginPanel = mLayout.findViewById(R.id.lay_login_panel);

        mBtnLogin = (Button) mLayout.findViewById(R.id.btn_login);

        mTxtUserName = (TextView) mLayout.findViewById(R.id.txt_user_name);

        mTxtPersonalGoldValue = (TextView) mLayout.findViewById(R.id.txt_personal_gold_value);
        mTxtPersonalMoneyValue = (TextView) mLayout.findViewById(R.id.txt_personal_money_value);
        mTxtPersonalCouponValue = (TextView) mLayout.findViewById(R.id.txt_personal_coupon_value);

        mLayPersonalGold = mLayout.findViewById(R.id.lay_personal_gold);
        mLayPersonalMoney = mLayout.findViewById(R.id.lay_personal_money);
        mLayMyCoupons = mLayout.findViewById(R.id.lay_my_coupons);

        mTxtTmallOrder = (TextView) mLayout.findViewById(R.id.txt_tmall_order);

        mTxtOrderWaitpayNum = (TextView) mLayout.findViewById(R.id.txt_order_waitpay_num);
        mTxtOrderWaitsendNum = (TextView) mLayout.findViewById(R.id.txt_order_waitsend_num);
        mTxtOrderWaitGetNum = (TextView) mLayout.findViewById(R.id.txt_order_waitget_num);
        mTxtOrderDoneNum = (TextView) mLayout.findViewById(R.id.txt_order_done_num);

        mLayOrderWaitPay = mLayout.findViewById(R.id.lay_order_wait_pay);
        mLayOrderWaitSend = mLayout.findViewById(R.id.lay_order_wait_send);
        mLayOrderSended = mLayout.findViewById(R.id.lay_order_sended);
        mLayOrderSuccess = mLayout.findViewById(R.id.lay_order_success);

        mGridPersonalFunc = (GridView) mLayout.findViewById(R.id.grid_personal_func);

        mImgHeadPortrait = (ImageView) mLayout.findViewById(R.id.img_head_portrait);

        mLayTamllOrder = mLayout.findViewById(R.id.lay_tmall_order);
        mLayVipOrder = mLayout.findViewById(R.id.lay_vip_order);
        mLayViporders = mLayout.findViewById(R.id.lay_viporders);
        // The view has to be focusable in touch mode as well; without that, requestFocus has no
        // effect while the device is in touch mode.
        mLayViporders.setFocusable(true);
        mLayViporders.setFocusableInTouchMode(true);
        mLayViporders.requestFocus();
        ViewUtils.setWhiteBackgroundAll(mLayTamllOrder, mLayViporders, mLayVipOrder);
    }

    private void initEvent() {
        // The same listener is reused for every view here and for the grid tiles, so a new
        // clickable view only needs a case added to the switch in mListener.
        mImgPersonalSetting.setOnClickListener(mListener);
        mImgHeadPortrait.setOnClickListener(mListener);
        mBtnLogin.setOnClickListener(mListener);
        mLayUnloginPersonalInfo.setOnClickListener(mListener);
        mLayPersonalGold.setOnClickListener(mListener);
        mLayPersonalMoney.setOnClickListener(mListener);
        mLayMyCoupons.setOnClickListener(mListener);
        mLayTamllOrder.setOnClickListener(mListener);
        mLayVipOrder.setOnClickListener(mListener);
        mLayOrderWaitPay.setOnClickListener(mListener);
        mLayOrderWaitSend.setOnClickListener(mListener);
        mLayOrderSended.setOnClickListener(mListener);
        mLayOrderSuccess.setOnClickListener(mListener);
        mImgLevel.setOnClickListener(mListener);
    }

    /**
     * Shared click handler. Most cases log a tracking event first, then check login, network or
     * both before navigating, and send a logged-out user to LoginActivity. Some cases differ: the
     * avatar and level badge do nothing at all when logged out, and the coupon case checks the
     * network through NetworkUtil instead of hasNetWork.
     */
    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_personal_setting:
                    EventTracker.trackMySettingClick(getContext());
                    SettingsActivity.startActivity(getActivity());
                    break;
                // The avatar is disabled by userInfoCallback for users flagged as other-login, so
                // this branch only runs for the remaining users.
                case R.id.img_head_portrait:
                    if (PrefsHelper.isLoggedIn()) {
                        EventTracker.trackMyHeadClick(getContext());
                        startActivityForResult(new Intent(getContext(), UpdateUserInfoActivity.class)
                                , REQ_AVATAR_CODE);
                    }
                    break;
                // Needs both login and network. A logged-out tap does nothing, and with no network
                // a toast appears. The opened page gets the stored userId appended as the
                // user_uuid query value.
                case R.id.img_level:
                    if (PrefsHelper.isLoggedIn())
                        if (hasNetWork())
                            startActivity(new Intent(getContext(), WebActivityJSBridge.class)
                                    .putExtra("TITLE", "")
                                    .putExtra(
                                            "URL",
                                            "https://m.shop.example/h5/activity/signAndGrade/grade.html?user_uuid="
                                                    + PrefsHelper.getValue("userId")));
                        else
                            toastInfo(getResources().getString(R.string.network_unavailable));
                    break;
                case R.id.btn_login:
                    EventTracker.trackProfileLoginClick(getContext());
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    break;
                case R.id.lay_unlogin_personal_info:
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    break;
                // Gold and balance pages open in WebActivityJSBridge with an empty title and do
                // not require login, only a network connection.
                case R.id.lay_personal_gold:
                    EventTracker.trackMyCoinClick(getContext());
                    if (hasNetWork())
                        startActivity(new Intent(getContext(), WebActivityJSBridge.class).putExtra("TITLE",
                                "").putExtra("URL",
                                "https://m.shop.example/h5/activity/signAndGrade/mygold.html"));
                    else
                        toastInfo(getResources().getString(R.string.network_unavailable));
                    break;
                case R.id.lay_personal_money:
                    EventTracker.trackMyBalanceClick(getContext());
                    if (hasNetWork())
                        startActivity(new Intent(getContext(), WebActivityJSBridge.class).putExtra("TITLE",
                                "").putExtra("URL",
                                "https://m.shop.example/h5/app_web/version_1_3/shouzhi/index.html"));
                    else
                        toastInfo(getResources().getString(R.string.network_unavailable));
                    break;
                // Network type 0 is treated as no connection here. This page is opened without a
                // TITLE extra.
                case R.id.lay_my_coupons:
                    EventTracker.trackMyCouponClick(getContext());
                    if (NetworkUtil.getNetworkType() == 0) {
                        Toast.makeText(getContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(getContext(), WebActivityJSBridge.class)
                                .putExtra("URL", "https://m.shop.example/h5/xinwx/lingquan.html"));
                    }
                    break;
                // Logged-in users go to PublicFunction.showOrders; everyone else goes to login.
                case R.id.lay_tmall_order:
                    EventTracker.trackMyTmallOrdersClick(getContext());
                    if (PrefsHelper.isLoggedIn())
                        PublicFunction.showOrders(getActivity());
                    else
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    break;
                // The five order shortcuts differ only in the tab index passed to goToOrdersList:
                // 0 for all orders, then 1 to 4 for the four status tabs in the order the layouts
                // appear.
                case R.id.lay_vip_order:
                    EventTracker.trackMyVipOrdersAllClick(getContext());
                    goToOrdersList(0);
                    break;
                case R.id.lay_order_wait_pay:
                    EventTracker.trackMyVipOrdersPendingClick(getContext());
                    goToOrdersList(1);
                    break;
                case R.id.lay_order_wait_send:
                    EventTracker.trackMyVipOrdersShippedClick(getContext());
                    goToOrdersList(2);
                    break;
                case R.id.lay_order_sended:
                    EventTracker.trackMyVipOrdersReceivedClick(getContext());
                    goToOrdersList(3);
                    break;
                case R.id.lay_order_success:
                    EventTracker.trackVipOrderCompletedClick(getContext());
                    goToOrdersList(4);
                    break;
                // Grid tiles arrive here because personalFuncCallback passes mListener to
                // PersonalFuncGridAdapter. The tile's position is read from its R.id.position tag,
                // e.g. a tag of 2 selects personalFuncAcItems[2] and sends 2 to the tracker.
                case R.id.layPersonalFunc:
                    int itemIndex = Integer.parseInt(view.getTag(R.id.position).toString());
                    OrderDetail item = personalFuncAcItems[itemIndex];
                    EventTracker.trackMyEntryClick(getContext(), itemIndex);
                    // Only the tile whose value is "profileAddress" requires login; every other
                    // tile is dispatched whether or not the user is signed in.
                    if ("profileAddress".equals(item.getValue())) {
                        if (PrefsHelper.isLoggedIn())
                            Navigator.dispatchAction(getActivity(), item, personalFuncAcItemList.getHeader());
                        else
                            startActivity(new Intent(getContext(), LoginActivity.class));
                    } else
                        Navigator.dispatchAction(getActivity(), item, personalFuncAcItemList.getHeader());
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Handles the user-info response. It refreshes stored account values and then paints the name,
     * money, gold, avatar and level badge from storage, not from the response directly, so the
     * stored value is shown when a field is missing.
     */
    LrlzApiCallback userInfoCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean hasData) {
            if (hasData) {
                // Each key keeps its previously stored value when the response lacks it. The
                // server field "point" is stored under the "points" key.
                PrefsHelper.putValue("token", response.has("token") ? response.optString("token") : PrefsHelper.getValue("token"));
                PrefsHelper.putValue("points", response.has("point") ? response.optString("point") : PrefsHelper.getValue("points"));
                PrefsHelper.putValue("money", response.has("money") ? response.optString("money") : PrefsHelper.getValue("money"));
                PrefsHelper.putValue("nick", response.has("nick") ? response.optString("nick") : PrefsHelper.getValue("nick"));

                // Boolean.parseBoolean is true only for the text "true" in any case, so an absent
                // flag counts as a normal login. In that case the avatar stays clickable and its
                // URL is taken from the response.
                if (Boolean.parseBoolean(PrefsHelper.getValue("isOtherLogin"))) {
                    mImgHeadPortrait.setEnabled(false);
                } else {
                    mImgHeadPortrait.setEnabled(true);
                    PrefsHelper.putValue("userHeadPhoto", response.optString("user_pic"));
                }
                mTxtUserName.setText(PrefsHelper.getValue("nick"));

                // Money is formatted with up to two decimals and gold with none, both read back
                // from PrefsHelper.
                mTxtPersonalMoneyValue.setText(ArrayUtils.formatDecimal(",###,###.##", PrefsHelper.getValue("money")));
                mTxtPersonalGoldValue.setText(ArrayUtils.formatDecimal(",###,###", PrefsHelper.getValue("points")));
                // Runs after userHeadPhoto may have been updated above, so a new avatar URL loads
                // in the same pass.
                setAvatar();
                // A locked account has its stored login cleared after the values are shown; the
                // next onResume then finds no login and shows the logged-out panel.
                if (response.optBoolean("lock", false)) {
                    PrefsHelper.clearLoginInfo();
                }
                // Grade 0, a missing grade or a negative grade hides the badge. Grades 1 to 5 each
                // pick their icon. A higher grade, say 7, shows the badge but leaves whatever
                // image it already had.
                int level = response.optInt("grades", 0);
                if (level <= 0) {
                    ViewUtils.hide(mImgLevel);
                } else {
                    ViewUtils.show(mImgLevel);
                    switch (level) {
                        case 1:
                            mImgLevel.setImageResource(R.drawable.icon_level_1);
                            break;
                        case 2:
                            mImgLevel.setImageResource(R.drawable.icon_level_2);
                            break;
                        case 3:
                            mImgLevel.setImageResource(R.drawable.icon_level_3);
                            break;
                        case 4:
                            mImgLevel.setImageResource(R.drawable.icon_level_4);
                            break;
                        case 5:
                            mImgLevel.setImageResource(R.drawable.icon_level_5);
                            break;
                        default:
                            break;
                    }
                }
            }
            // The dialog is dismissed whether or not data came back, matching one of the
            // showDialog calls in initData.
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            toastInfo(message);
            dismissDialog();
        }
    };

    /**
     * Fills the text line with a count followed by a fixed suffix, coloring only the count.
     */
    LrlzApiCallback tmallOrderNumCallback = new LrlzApiCallback() {

        @Override
        public void onSuccess(JSONObject response, boolean hasData) {
            if (hasData) {
                mTxtTmallOrder.setVisibility(View.VISIBLE);
                // If the result field is absent, the count defaults to "0", which is still shown.
                String count = response.optString("result", "0");
                SpannableString spanString = new SpannableString(count + "个" + "待处理订单");
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.personal_order_num));
                // The span covers characters 0 up to the count's length, e.g. result "12" colors
                // the first two characters of "12个待处理订单".
                spanString.setSpan(span, 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTxtTmallOrder.setText(spanString);
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            toastInfo(message);
            dismissDialog();
        }

    };
    /**
     * Puts the server's count text into the coupon figure; when there is no data, the previous
     * text is left in place.
     */
    LrlzApiCallback couponsCountCallback = new LrlzApiCallback() {

        @Override
        public void onSuccess(JSONObject response, boolean hasData) {
            if (hasData) {
                mTxtPersonalCouponValue.setText(response.optString("count"));
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            toastInfo(message);
            dismissDialog();
        }
    };
    /**
     * Drives the four order badges. Any path without usable pairs, including no data, an empty
     * array or a parsing exception, hides all four.
     */
    LrlzApiCallback appOrderCountCallback = new LrlzApiCallback() {

        @Override
        public void onSuccess(JSONObject response, boolean hasData) {
            if (hasData) {
                try {
                    // Pairs are parsed from the "info" field of the response.
                    vipOrderNumbers = ModelParser.parseStatusCounts(response, "info");
                    if (vipOrderNumbers != null && vipOrderNumbers.length > 0) {
                        // All badges are hidden before the loop so that a status missing from this
                        // response does not keep a count from an earlier onResume.
                        mTxtOrderWaitpayNum.setVisibility(View.GONE);
                        mTxtOrderWaitsendNum.setVisibility(View.GONE);
                        mTxtOrderWaitGetNum.setVisibility(View.GONE);
                        mTxtOrderDoneNum.setVisibility(View.GONE);
                        for (IntPair order : vipOrderNumbers) {
                            // status is read as the status code and count as its count. Codes 1,
                            // 2, 3 and 5 each fill one badge; any other code, 4 included, is
                            // ignored. For example, pairs (1,2) and (5,7) show "2" on wait-pay and
                            // "7" on done, and hide the other two.
                            switch (order.getStatus()) {
                                case 1:
                                    mTxtOrderWaitpayNum.setVisibility(View.VISIBLE);
                                    mTxtOrderWaitpayNum.setText(order.getCount() + "");
                                    break;

                                case 2:
                                    mTxtOrderWaitsendNum.setVisibility(View.VISIBLE);
                                    mTxtOrderWaitsendNum.setText(order.getCount() + "");
                                    break;

                                case 3:
                                    mTxtOrderWaitGetNum.setVisibility(View.VISIBLE);
                                    mTxtOrderWaitGetNum.setText(order.getCount() + "");
                                    break;

                                case 5:
                                    mTxtOrderDoneNum.setVisibility(View.VISIBLE);
                                    mTxtOrderDoneNum.setText(order.getCount() + "");
                                    break;

                                default:
                                    break;
                            }
                        }
                    } else {
                        mTxtOrderWaitpayNum.setVisibility(View.GONE);
                        mTxtOrderWaitsendNum.setVisibility(View.GONE);
                        mTxtOrderWaitGetNum.setVisibility(View.GONE);
                        mTxtOrderDoneNum.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A failure while parsing or filling the badges hides them all and does not
                    // show an error.
                    mTxtOrderWaitpayNum.setVisibility(View.GONE);
                    mTxtOrderWaitsendNum.setVisibility(View.GONE);
                    mTxtOrderWaitGetNum.setVisibility(View.GONE);
                    mTxtOrderDoneNum.setVisibility(View.GONE);
                }
            } else {
                mTxtOrderWaitpayNum.setVisibility(View.GONE);
                mTxtOrderWaitsendNum.setVisibility(View.GONE);
                mTxtOrderWaitGetNum.setVisibility(View.GONE);
                mTxtOrderDoneNum.setVisibility(View.GONE);
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            toastInfo(message);
            dismissDialog();
        }
    };

    /**
     * Loads the stored avatar URL into the header, passing 190 as the size. If the stored value
     * fails ArrayUtils.isValidString, the current image is kept.
     */
    private void setAvatar() {
        String portraitUrl = PrefsHelper.getValue("userHeadPhoto");
        if (ArrayUtils.isValidString(portraitUrl)) {
            ImageLoader.loadResizedImage(this, portraitUrl, mImgHeadPortrait, 190);
        }
    }

    /**
     * Opens the order list at the given tab through the "initPosition" extra, or the login screen
     * when logged out.
     */
    private void goToOrdersList(int position) {
        if (PrefsHelper.isLoggedIn())
            startActivity(new Intent(getContext(), VipAllOrdersActivity.class).putExtra("initPosition", position));
        else
            startActivity(new Intent(getContext(), LoginActivity.class));
    }

    /**
     * Refreshes the whole screen; it runs on every onResume, so values changed elsewhere, such as
     * login state or avatar, show up on return.
     */
    private void initData() {
        if (PrefsHelper.isLoggedIn()) {
            ViewUtils.hide(mLayUnloginPanel);
            ViewUtils.show(mLayLoginPanel);
            // Each request is preceded by its own showDialog, and each callback calls
            // dismissDialog when it finishes, so the calls come in pairs.
            showDialog();
            // Sends the stored userId and token; the response goes to userInfoCallback.
            commonModel.requestByKeyValue(PrefsHelper.getValue("userId"),
                    PrefsHelper.getValue("token"), userInfoCallback);
            showDialog();
            // Only the userId is sent; the response fills the pending-order line through
            // tmallOrderNumCallback.
            personalModel.getAddress(PrefsHelper.getValue("userId"), tmallOrderNumCallback);
            showDialog();
            // The coupon-count request takes a parameter map with the user id, token and a type
            // list of "5,6,7"; the response goes to couponsCountCallback.
            Map<String, String> params = new ArrayMap<>();
            params.put("user_uuid", PrefsHelper.getValue("userId"));
            params.put("token", PrefsHelper.getValue("token"));
            params.put("type", "5,6,7");
            personalModel.saveAddress(params, couponsCountCallback);
            showDialog();
            // The response fills the four order badges through appOrderCountCallback.
            personalModel.deleteAddress(PrefsHelper.getValue("userId"), appOrderCountCallback);

        } else {
            // When logged out, the level badge, login panel, pending-order line and all order
            // badges are hidden, and the avatar is reset to the default image, so nothing from a
            // previous session stays visible.
            ViewUtils.hideAll(mImgLevel, mLayLoginPanel, mTxtTmallOrder, mTxtOrderWaitpayNum,
                    mTxtOrderWaitsendNum, mTxtOrderWaitGetNum, mTxtOrderDoneNum);
            ViewUtils.show(mLayUnloginPanel);
            mImgHeadPortrait.setImageResource(R.drawable.default_head_portrait);
        }
        // The tile grid is requested in both branches, so logged-out users also see it.
        getPersonalFuncItemList();
    }

    /**
     * Public so the tile list can be reloaded on its own; it asks for the list under the code
     * "profile_tiled".
     */
    public void getPersonalFuncItemList() {
        showDialog();
        commonModel.requestByCode("profile_tiled", personalFuncCallback);
    }

    /**
     * Builds the tile grid from the "list" field's "channel" section. The grid is hidden when
     * there are no items, no data or the request fails.
     */
    LrlzApiCallback personalFuncCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean hasData) {
            if (hasData) {
                // Returns without touching views while the fragment is being removed.
                if (isRemoving()) {
                    return;
                }
                personalFuncAcItemList = ModelParser.parseAdSection(response, "list", "channel");
                // Item array and section are both kept, because a later tile click needs the item
                // by index and the section header.
                personalFuncAcItems = personalFuncAcItemList.getItems();
                if (personalFuncAcItems != null && personalFuncAcItems.length > 0) {
                    mGridPersonalFunc.setVisibility(View.VISIBLE);
                    // The adapter and grid height are set inside the loop, so they are set again
                    // for each item. The grid height is based on the personal_func_height
                    // dimension and a row step of 4.
                    for (int i = 0; i < personalFuncAcItems.length; i++) {
                        OrderDetail item = personalFuncAcItems[i];
                        mPersonalFuncGridAdapter = new PersonalFuncGridAdapter(personalFuncAcItems, getContext(), mListener);
                        mGridPersonalFunc.setAdapter(mPersonalFuncGridAdapter);
                        ListHeightUtil.setGridViewHeightByRowStep(mGridPersonalFunc,
                                getResources().getDimension(R.dimen.personal_func_height), 4);
                    }
                } else {
                    mGridPersonalFunc.setVisibility(View.GONE);
                }
            } else {
                mGridPersonalFunc.setVisibility(View.GONE);
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            toastInfo(message);
            mGridPersonalFunc.setVisibility(View.GONE);
            dismissDialog();
        }
    };

    /**
     * initData runs here, not in init, so the data is fetched again each time the fragment becomes
     * visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Both API objects are released before the superclass teardown.
        releaseModel(commonModel, personalModel);
        super.onDestroy();
    }

}
