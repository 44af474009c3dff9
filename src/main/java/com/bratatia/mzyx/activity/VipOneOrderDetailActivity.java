/*
 * Shows the full detail of one member order and lets the user act on it according to its status
 * code. onCreate reads the order number and status from the launching intent and requests the
 * order. The response handler takes the first order returned and calls initViewAfterGetData, which
 * fills the views and labels the three bottom buttons. The status field then decides what each
 * button does: 1 awaiting payment, 2 awaiting shipment, 3 awaiting receipt, 5 completed, 6 and 7
 * closed. Each action disables its control, shows a progress dialog and sends a request; the
 * matching callback re-enables the control and dismisses the dialog. Payment goes from the pay-now
 * panel through createOrder to an Alipay or WeChat activity, and onDestroy stops the countdown and
 * releases the callbacks and models.
 */
package com.bratatia.mzyx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.msp.Des3;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.pay.AliPayActivity;
import com.bratatia.mzyx.dialog.AwardDialog;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.helper.IHttpCallback;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.model.VipOrder;
import com.bratatia.mzyx.model.OrderProduct;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.bus.event.RefreshOrderEvent;
import com.bratatia.mzyx.retrofit.event.BooleanFlag;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.api.ProductApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.helper.DialogUtil;
import com.bratatia.mzyx.util.DialogUtils;
import com.bratatia.mzyx.util.MathUtils;
import com.bratatia.mzyx.util.TimeFormatUtil;
import com.bratatia.mzyx.util.ViewUtils;
import com.bratatia.mzyx.wxapi.WXPayEntryActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;
import rx.functions.Func1;

public class VipOneOrderDetailActivity extends RetrofitBaseActivity {

    public final String TAG = VipOneOrderDetailActivity.class.getSimpleName();
    private ImageView mImgBarBack;
    private TextView mTxtBarTitle;
    private TextView mTxtWaitPayOrderTimer;
    private TextView mTxtConsigneeName;
    private TextView mTxtConsigneePhone;
    private TextView mTxtConsigneeAddress;
    private TextView mTxtOrderDetailNo;
    private TextView mTxtOrderDetailStatus;
    private LinearLayout mLayViporderDetailProducts;
    private TextView mTxtVipOrderAllmoney;
    private TextView mTxtViporderAllgold;
    private TextView mTxtViporderTime;
    private Button mBtnViporderBottomLeft;
    private Button mBtnViporderBottomRight1;
    private Button mBtnViporderBottomRight2;
    public TextView mTxtViporderPayInfoPaymony;
    public TextView mTxtViporderPayInfoWallet;
    public TextView mTxtViporderPayInfoCoupon;
    public TextView mTxtViporderPayInfoShake;
    public TextView mTxtViporderPayInfoGold;
    public TextView mTxtViporderPayInfoPostage;
    private TextView mTxtViporderPaymode;
    private View mLayViporderPaynowOut;
    private View mLayViporderPaynowIn;
    private RadioGroup mRgPayMode;
    private TextView mTxtListpaynow;
    private View mLayViporderAddress;
    private View mLayOrderNo;
    private View mLayOrderPayInfo;
    private View mLayViporderBottom;
    private View mLayPaynow;
    /**
     * Status code taken from the intent extra "status" in initData and never reassigned
     * afterwards. It picks the branch in initViewAfterGetData and in every bottom-button handler,
     * so the buttons keep acting for that status even after the countdown relabels the order as
     * closed.
     */
    private int status;
    /**
     * Sends every order request: detail, cancel, delete, sign, gold return, payment and cart
     * restore. commonModel below is used only for the user-info refresh.
     */
    ProductApi      vipOrderModel;
    GeneralApi commonModel;
    /**
     * Holds the cancel or delete confirmation dialog while it is shown; deleteOrderDialogDismiss
     * dismisses it and sets it back to null.
     */
    private Dialog          mDeleteOrderDialog;
    /**
     * First entry of orderArray, assigned only in queryOrdersCallback. Every click handler that
     * reads it assumes the detail has already loaded.
     */
    private VipOrder        orderInfo;
    private VipOrder[]      orderArray;
    private String          orderNo;
    /**
     * Countdown state for an unpaid order, filled from the remaining pay time. The timer's onNext
     * decrements these values, and its takeUntil test reads them.
     */
    private int             hour, minute, second;
    /**
     * Request code used for both payment activities, so onActivityResult can recognise either one
     * by this single value.
     */
    private static final int GOTO_ALIPAY_WXPAY = 10000;
    /**
     * Payment method: 1 is Alipay and 2 is WeChat, as set by checkPayModeListener, with Alipay as
     * the default. The value is sent as "payMode" in createOrder and picks the payment activity in
     * createVipOrderCallback.
     */
    private int payMode = 1;
    /**
     * Countdown subscription, kept so that onDestroy can stop it.
     */
    private Subscription mTimeSubscription = null;
    /**
     * Award dialog from the last successful gold return; a new success dismisses it and replaces
     * it.
     */
    private AwardDialog orderAwardDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two API objects are built before initData because initData sends the order request
        // through vipOrderModel. That request goes out before initView binds the views, so the
        // response handler relies on it completing after onCreate has returned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_oneorder_detail);
        vipOrderModel = new ProductApi(getMyApplicationContext());
        commonModel = new GeneralApi(getMyApplicationContext());
        initData();
        initView();
        initEvent();
    }

    private void initView() {
        mImgBarBack = (ImageView) findViewById(R.id.imgBarBack);
        mTxtBarTitle = (TextView) findViewById(R.id.txtBarTitle);
        mTxtBarTitle.setText(getResources().getString(R.string.txt_viporder_title));
        mTxtWaitPayOrderTimer = (TextView) findViewById(R.id.txt_waitPayOrder_timer);
        mTxtConsigneeName = (TextView) findViewById(R.id.txt_consignee_name);
        mTxtConsigneePhone = (TextView) findViewById(R.id.txt_consignee_phone);
        mTxtConsigneeAddress = (TextView) findViewById(R.id.txt_consignee_address);
        mTxtOrderDetailNo = (TextView) findViewById(R.id.txt_orderdetail_no);
        mTxtOrderDetailStatus = (TextView) findViewById(R.id.txt_orderdetail_status);
        mLayViporderDetailProducts = (LinearLayout) findViewById(R.id.lay_viporder_detail_products);

        mTxtViporderPayInfoPaymony = (TextView) findViewById(R.id.txt_viporder_pay_info_paymony);
        mTxtViporderPayInfoWallet = (TextView) findViewById(R.id.txt_viporder_pay_info_wallet);
        mTxtViporderPayInfoCoupon = (TextView) findViewById(R.id.txt_viporder_pay_info_coupon);
        mTxtViporderPayInfoShake = (TextView) findViewById(R.id.txt_viporder_pay_info_shake);
        mTxtViporderPayInfoGold = (TextView) findViewById(R.id.txt_viporder_pay_info_gold);
        mTxtViporderPayInfoPostage = (TextView) findViewById(R.id.txt_viporder_pay_info_postage);

        mTxtVipOrderAllmoney = (TextView) findViewById(R.id.txt_viporder_allmoney);
        mTxtViporderAllgold = (TextView) findViewById(R.id.txt_viporder_allgold);
        mTxtViporderTime = (TextView) findViewById(R.id.txt_viporder_time);
        mBtnViporderBottomLeft = (Button) findViewById(R.id.btn_viporder_bottom_left);
        mBtnViporderBottomRight1 = (Button) findViewById(R.id.btn_viporder_bottom_right_1);
        mBtnViporderBottomRight2 = (Button) findViewById(R.id.btn_viporder_bottom_right_2);
        mTxtViporderPaymode = (TextView) findViewById(R.id.txt_viporder_paymode);
        mLayViporderPaynowOut = findViewById(R.id.lay_viporder_paynow_out);
        mLayViporderPaynowIn = findViewById(R.id.lay_viporder_paynow_in);
        // Both layers of the pay-now panel are made transparent here; bottomRight2Click shows the
        // outer layer, and a tap on the inner layer hides it again.
        mLayViporderPaynowIn.setBackgroundColor(Color.TRANSPARENT);
        mLayViporderPaynowOut.setBackgroundColor(Color.TRANSPARENT);
        mRgPayMode = (RadioGroup) findViewById(R.id.rg_pay_mode);
        mTxtListpaynow = (TextView) findViewById(R.id.txt_listpaynow);
        mLayViporderAddress = findViewById(R.id.lay_viporder_address);
        mLayOrderNo = findViewById(R.id.lay_order_no);
        mLayOrderPayInfo = findViewById(R.id.lay_orderpay_info);
        mLayViporderBottom = findViewById(R.id.lay_viporder_bottom);
        mLayPaynow = findViewById(R.id.lay_paynow);


        // Sets a white background on the order-number, address, pay-info, time, bottom, pay-mode
        // and pay-now sections in one call.
        ViewUtils.setWhiteBackgroundAll(mLayOrderNo, mLayViporderAddress, mLayOrderPayInfo, mTxtViporderTime, mLayViporderBottom, mTxtViporderPaymode, mLayPaynow);

    }

    /**
     * Called only from queryOrdersCallback, inside its try block. Any exception thrown here, for
     * example from parsing a price, makes that callback finish the activity.
     */
    private void initViewAfterGetData() {
        mTxtOrderDetailNo.setText("订单号：" + orderInfo.getOrderNo());
        switch (status) {
            case 1://待支付
                ViewUtils.hide(mTxtViporderPaymode);
                mTxtOrderDetailStatus.setText(getString(R.string.waitPayOrderName));
                mBtnViporderBottomRight1.setText(getString(R.string.txt_viporder_cancel));
                mBtnViporderBottomRight2.setText(getString(R.string.txt_viporder_btn_paysoon));
                ViewUtils.show(mTxtWaitPayOrderTimer);
                // The remaining time is split into whole hours, minutes and seconds. For example,
                // 3,725,000 ms gives hour 1, then minute (3,725,000 − 3,600,000) / 60,000 = 2,
                // then second (125,000 − 120,000) / 1000 = 5.
                long remaining = orderInfo.getRemainingPayTime();
                hour = (int) (remaining / (1000*60*60));
                minute = (int) ((remaining - hour*1000*60*60) / (1000*60));
                second = (int)((remaining - hour*1000*60*60 - minute*1000*60) / 1000);
                // If no whole second is left, no timer is started and the countdown text is
                // hidden, while the labels for status 1 stay in place.
                if (second > 0 || minute > 0 || hour > 0) {
                    // count down once a second until the payment time has run out
                    mTimeSubscription =
                            Observable.interval(1, TimeUnit.SECONDS)
                                    .takeUntil(new Func1<Long, Boolean>() {
                                        @Override
                                        public Boolean call(Long t) {
                                            // This test runs on the interval's thread against
                                            // fields that onNext changes on the main thread. Once
                                            // it sees all three at zero, the tick is still passed
                                            // on and the stream then completes, which triggers
                                            // onCompleted.
                                            return hour <= 0 && minute <= 0 && second <= 0;
                                        }
                                    })
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber() {
                                        @Override
                                        public void onCompleted() {
                                            // When the countdown ends, the order is shown as
                                            // closed and the pay button and timer are hidden. The
                                            // status field stays 1, so right button 1 still acts
                                            // as cancel.
                                            mTxtOrderDetailStatus.setText(getString(R.string.closeOrderName));
                                            ViewUtils.hideAll(mBtnViporderBottomRight2, mTxtWaitPayOrderTimer);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onNext(Object t) {
                                            // Each tick takes one second off, borrowing from the
                                            // larger units. For example, 1:00:00 becomes 0:59:59
                                            // and 0:02:00 becomes 0:01:59. At 0:0:0 nothing
                                            // changes, and only the text is rewritten.
                                            if (second > 0) {
                                                second -= 1;
                                            } else if (minute > 0) {
                                                minute -= 1;
                                                second = 59;
                                            } else if (hour > 0) {
                                                hour -= 1;
                                                minute = 59;
                                                second = 59;
                                            }
                                            // The values are printed without zero padding, so five
                                            // minutes and seven seconds appear as "0 : 5 : 7".
                                            mTxtWaitPayOrderTimer.setText("剩余支付时间：" + hour + " : " + minute + " : " + second);

                                        }
                                    });
                } else {
                    ViewUtils.hide(mTxtWaitPayOrderTimer);
                }
                break;
            case 2://待发货
                mTxtOrderDetailStatus.setText(getString(R.string.waitSendOrderName));
                ViewUtils.show(mBtnViporderBottomLeft);
                mBtnViporderBottomLeft.setText(getString(R.string.txt_apply_sale_service));
                mBtnViporderBottomRight2.setText(getString(R.string.txt_prompt_shipment));
                mBtnViporderBottomRight1.setText(getString(R.string.txt_shipment_status));
                break;
            case 3://待收货
                mTxtOrderDetailStatus.setText(getString(R.string.sendOrderName));
                ViewUtils.show(mBtnViporderBottomLeft);
                mBtnViporderBottomLeft.setText(getString(R.string.txt_apply_sale_service));
                mBtnViporderBottomRight1.setText(getString(R.string.btn_logistics_info));
                mBtnViporderBottomRight2.setText(getString(R.string.btn_confirm_receipt));
                break;
            case 5://订单完成  已收货
                mTxtOrderDetailStatus.setText(getString(R.string.successOrderName2));
                ViewUtils.show(mBtnViporderBottomLeft);
                mBtnViporderBottomLeft.setText(getString(R.string.txt_apply_sale_service));
                mBtnViporderBottomRight1.setText(getString(R.string.btn_logistics_info));
                mBtnViporderBottomRight2.setText(getString(R.string.btn_award_noget));
                // The amount of gold that can be returned is the total amount minus postage,
                // rounded to zero decimals. For example, a total of 120.0 with postage of 10.0
                // gives 110. bottomRight2Click repeats this formula when it sends the request.
                int needGold = (int) MathUtils.round(MathUtils.subtract2(orderInfo.getTotalAmount(), orderInfo.getPostFee()), 0);

                // Return status 2, or nothing to return, shows the button as already received:
                // greyed out and disabled. Status 0 or 1, meaning pending or partly returned,
                // keeps the not-yet-received label.
                if ((orderInfo.getReturnGoldStatus() == 2) || needGold<=0) {//已返
                    mBtnViporderBottomRight2.setText(getResources().getString(R.string.btn_award_hasget));
                    mBtnViporderBottomRight2.setBackgroundResource(R.drawable.viporder_btn_blackbg);
                    mBtnViporderBottomRight2.setTextColor(getResources().getColor(R.color.txtgrey5));
                    mBtnViporderBottomRight2.setEnabled(false);

                } else if ((orderInfo.getReturnGoldStatus() == 0) || (orderInfo.getReturnGoldStatus() == 1)) {//待返或已返一部分
                    if (needGold > 0) {
                        mBtnViporderBottomRight2.setText(getString(R.string.btn_award_noget));
                    }
                }

                break;
            case 6://已关闭
            // Status 7 falls through to the same closed handling as status 6.
            case 7:
                mTxtOrderDetailStatus.setText(getString(R.string.closeOrderName2));
                mBtnViporderBottomRight2.setText(getString(R.string.txt_viporder_create_again));
                mBtnViporderBottomRight1.setText(getString(R.string.txt_viporder_delete));
                break;
            default:
                break;
        }
        // Pay mode 2 is shown as WeChat, and any other value is shown as Alipay.
        if (orderInfo.getPayMode() == 2) {
            mTxtViporderPaymode.setText("结算方式：微信支付");
        } else {
            mTxtViporderPaymode.setText("结算方式：支付宝支付");
        }
        // The product rows are cleared first so that filling the views again does not duplicate
        // them.
        mLayViporderDetailProducts.removeAllViews();
        OrderProduct[] products = orderInfo.getProducts();

        for (OrderProduct product : products) {
            View itemView = View.inflate(this, R.layout.item_viporders_detail_products, null);
            itemView.setBackgroundColor(Color.WHITE);
            View oneProduct = itemView.findViewById(R.id.lay_viporder_oneproduct);
            // The product uuid is stored as a tag for mToGoodsListener, which reads it back to
            // open that product's detail page.
            oneProduct.setTag(R.id.id, product.getProductUuid());
            oneProduct.setTag(R.id.name, product.getName());
            oneProduct.setOnClickListener(mToGoodsListener);

            if (product.getImages() != null) {
                ImageView image = (ImageView) itemView.findViewById(R.id.img_viporder_product);
                // The images field is a comma-separated list, and only the first entry is loaded.
                // The limit of -1 keeps empty fields, so a leading comma yields an empty URL.
                String imgUrl = product.getImages().split(",", -1)[0];
                ImageLoader.loadResizedImageWithPlaceholder(this, imgUrl, image, 120);
            }
            ((TextView) itemView.findViewById(R.id.txt_viporder_product_title)).setText(product.getName());
            TextView textMoney = ((TextView) itemView.findViewById(R.id.txt_viporder_product_money));
            TextView plusText = (TextView) itemView.findViewById(R.id.txt_viporder_product_plus);
            TextView textGold = ((TextView) itemView.findViewById(R.id.txt_viporder_product_gold));
            // The price is a string parsed on each test. A product with gold and a price shows
            // both with the plus sign, gold only hides the money and plus, price only hides the
            // gold and plus, and neither hides all three.
            if ((product.getGold() > 0) && (Double.parseDouble(product.getPrice()) > 0)) {
                textMoney.setText("￥" +  product.getPrice());
                textGold.setText("" + product.getGold());
            } else if ((product.getGold() > 0) && (Double.parseDouble(product.getPrice()) <= 0)) {
                ViewUtils.hideAll(textMoney, plusText);
                textGold.setText("" + product.getGold());
            } else if ((Double.parseDouble(product.getPrice()) > 0) && (product.getGold() <= 0)) {
                textMoney.setText("￥" + product.getPrice());
                ViewUtils.hideAll(textGold, plusText);
            } else {
                ViewUtils.hideAll(textMoney, textGold, plusText);
            }
            ((TextView) itemView.findViewById(R.id.txt_viporder_product_count)).setText("x " + product.getCount());
            mLayViporderDetailProducts.addView(itemView);
        }
        mTxtViporderPayInfoPaymony.setText("￥" + orderInfo.getTotalPrice());
        mTxtViporderPayInfoWallet.setText("-￥" + orderInfo.getWalletMoney());
        mTxtViporderPayInfoCoupon.setText("-￥" + orderInfo.getCouponMoney());
        mTxtViporderPayInfoShake.setText("-￥" + orderInfo.getShakeMoney());
        mTxtViporderPayInfoGold.setText("" + orderInfo.getPayPoint());
        mTxtViporderPayInfoPostage.setText("￥" + orderInfo.getPostFee());

        mTxtConsigneeName.setText("收货人：" + orderInfo.getConsigneeName());
        mTxtConsigneePhone.setText("" + orderInfo.getConsigneePhone());
        mTxtConsigneeAddress.setText("收货地址：" + orderInfo.getProvince() + " " + orderInfo.getCity() + " " + orderInfo.getDistrict() + " " + orderInfo.getDetailAddress());

        // The amount shown as due is postage plus the total price, rounded to two decimals; for
        // example, 88.8 + 10.0 gives 98.8. Together with the points, it picks one of three
        // layouts.
        double money = MathUtils.add2(orderInfo.getPostFee(), orderInfo.getTotalPrice());
        money = MathUtils.round(money, 2);
        // When both the money and the points are zero or less, no branch runs, and the two total
        // views keep whatever their layout holds.
        if ((orderInfo.getPayPoint() > 0) && (money > 0)) {
            mTxtVipOrderAllmoney.setText("￥" + money + " + ");
            mTxtViporderAllgold.setText("" + orderInfo.getPayPoint());
        } else if ((orderInfo.getPayPoint() > 0) && (money <= 0)) {
            ViewUtils.hide(mTxtVipOrderAllmoney);
            mTxtViporderAllgold.setText("" + orderInfo.getPayPoint());
        } else if ((money > 0) && (orderInfo.getPayPoint() <= 0)) {
            mTxtVipOrderAllmoney.setText("￥" + money);
            ViewUtils.hide(mTxtViporderAllgold);
        }
        mTxtViporderTime.setText("下单时间：" + TimeFormatUtil.formatDateTime_long(orderInfo.getCreateTime()));

    }

    private void initData() {
        // Sets up the subscription container before any request is sent.
        compositeSubscription = new rx.subscriptions.CompositeSubscription();
        // The caller must pass extras with "status" and "orderNo". A missing status reads as 0,
        // which matches no case, so no buttons are labelled.
        status = getIntent().getExtras().getInt("status");
        orderNo = getIntent().getExtras().getString("orderNo");
        showDialog();
        vipOrderModel.requestProductPage(PrefsHelper.getValue("token")
                        , PrefsHelper.getValue("userId")
                        , orderNo
                        , status
                        , queryOrdersCallback);
    }

	/**
	 * Refreshes the cached token, points and money from the server. The cancel callback calls this
	 * just before finishing.
	 */
	public void setUserInfo(){
		showDialog();
		commonModel.requestByKeyValue(PrefsHelper.getValue("userId"),
				PrefsHelper.getValue("token"),
				getUserInfoCallback);
	}

	LrlzApiCallback getUserInfoCallback = new LrlzApiCallback() {
		@Override
		public void onSuccess(JSONObject o, boolean flag) {
			if (flag) {
				// Each value falls back to the currently cached one when its key is missing, so a
				// partial response never blanks a stored value. Note that the server key "point"
				// is stored under "points".
				String token = o.has("token") ? o.optString("token") : PrefsHelper.getValue("token");
				String points = o.has("point") ? o.optString("point") : PrefsHelper.getValue("points");
				String money = o.has("money") ? o.optString("money") : PrefsHelper.getValue("money");
				PrefsHelper.putValue("token", token);
				PrefsHelper.putValue("points", points);
				PrefsHelper.putValue("money", money);
				// Posts a true flag on the event bus once the refreshed values are stored.
				RxBus.getInstance().post(new BooleanFlag(true));
			}
		}
		@Override
    public void onFailure(String msg) {
		}
	};

    private void initEvent() {
        mImgBarBack.setOnClickListener(mAllListener);
        mBtnViporderBottomLeft.setOnClickListener(mAllListener);
        mBtnViporderBottomRight1.setOnClickListener(mAllListener);
        mBtnViporderBottomRight2.setOnClickListener(mAllListener);
        mLayViporderPaynowIn.setOnClickListener(mAllListener);
        // The radio group only updates payMode; the choice takes effect when createOrder runs.
        mRgPayMode.setOnCheckedChangeListener(checkPayModeListener);
        mTxtListpaynow.setOnClickListener(mAllListener);
        mBtnViporderBottomLeft.setOnClickListener(mAllListener);
    }

    View.OnClickListener mToGoodsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the uuid stored as a tag when the product row was built, and passes it on as
            // "goodId".
            String goodsId = v.getTag(R.id.id).toString();
            startActivity(new Intent(VipOneOrderDetailActivity.this, VipGoodDetailActivity.class)
                            .putExtra("goodId", goodsId)
            );
        }
    };

    View.OnClickListener mAllListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A single listener serves the back arrow, the three bottom buttons and both pay-now
            // controls, and dispatches on the view id.
            switch (v.getId()) {
            case R.id.btn_viporder_bottom_left:
                bottomLeftClick();
                break;
            case R.id.btn_viporder_bottom_right_1:
                bottomRight1Click();
                break;
            case R.id.btn_viporder_bottom_right_2:
                bottomRight2Click();
                break;
            case R.id.lay_viporder_paynow_in:
                // Closing the pay panel re-enables right button 2, which bottomRight2Click
                // disabled when it opened the panel.
                ViewUtils.hide(mLayViporderPaynowOut);
                mBtnViporderBottomRight2.setEnabled(true);

                break;
            // Starts payment with the method currently selected in the radio group.
            case R.id.txt_listpaynow: //立即支付
                createOrder();
                break;
            case R.id.imgBarBack:
                finish();
                break;
            default:
                break;

            }
        }
    };

    /**
     * For statuses 2, 3 and 5, opens the after-sale service web page with the user id and order
     * number in its query string. With no network it only shows a toast, and other statuses do
     * nothing.
     */
    private void bottomLeftClick() {// 底部左按钮
        synchronized (mBtnViporderBottomLeft) {
            switch (status) {
                case 2:
                case 3:
                case 5:
                    if(hasNetWork()) {
                        startActivity(new Intent(this, WebActivityJSBridge.class)
                                        .putExtra("TITLE", "")
                                        .putExtra("URL", "http://m.shop.example/h5/app_web/version_1_3/yaoqingma/service.html?user_uuid="
                                                + PrefsHelper.getValue("userId") + "&orderNo=" + this.orderNo
                                        ));

                    } else {
                        toastInfo(getResources().getString(R.string.network_unavailable));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Safe to call repeatedly: it acts only while a dialog is held, then clears the reference.
     */
    private void deleteOrderDialogDismiss() {
        if ((mDeleteOrderDialog != null)) {
            mDeleteOrderDialog.dismiss();
            mDeleteOrderDialog = null;
        }
    }

    /**
     * Status 1 asks to confirm a cancel, 2 opens the shipping-status page, 3 and 5 open the
     * logistics screen, and 6 or 7 ask to confirm a delete.
     */
    private void bottomRight1Click() {// 底部右按钮1
        synchronized (mBtnViporderBottomRight1) {
            switch (status) {// 根据标记来判断是什么状态的订单的点击
                case 1:// 这是处于待支付的订单

                    deleteOrderDialogDismiss();
                    // The button stays disabled until the negative choice or canelOrderCallback
                    // enables it again.
                    mBtnViporderBottomRight1.setEnabled(false);
                    mDeleteOrderDialog = DialogUtils.showAlertDialogWithButtons(this, getString(R.string.txt_viporder_cancel_toast)
                                    , getString(R.string.txt_viporder_cancel_toast_btn_cancel)
                                    , getString(R.string.txt_viporder_cancel_toast_btn_ok)
                                    , new View.OnClickListener() {// 执行   取消订单
                                @Override
                                public void onClick(View v) {
                                    deleteOrderDialogDismiss();
                                    Map<String, String> params = new ArrayMap<>();
                                    params.put("user_label", PrefsHelper.getValue("userId"));
                                    // A cancel request is identified by type "cancel", together
                                    // with the user label, token and order number.
                                    params.put("type", "cancel");
                                    params.put("token", PrefsHelper.getValue("token"));
                                    params.put("order_no", orderInfo.getOrderNo());
                                    showDialog();
                                    vipOrderModel.requestProductsByPrice(params
                                                    , canelOrderCallback
                                    );
                                }
                            }
                                    , new View.OnClickListener() {// 取消
                                @Override
                                public void onClick(View v) {
                                    // The negative choice goes through the held reference, which
                                    // is only cleared by the positive path.
                                    mDeleteOrderDialog.dismiss();
                                    mBtnViporderBottomRight1.setEnabled(true);
                                }
                            }
                                    , null);
                    // The dialog returned by the helper is checked for null before it is made
                    // modal to outside touches.
                    if (mDeleteOrderDialog != null) {
                        mDeleteOrderDialog.setCanceledOnTouchOutside(false);
                    }
                    break;
                case 2:
                    if (hasNetWork()) {
                        startActivity(new Intent(this, WebActivityJSBridge.class)
                                .putExtra("TITLE", "")
                                .putExtra("URL","http://m.shop.example/h5/app_web/version_1_3/yaoqingma/ShipStatus.html?user_uuid="
                                        + PrefsHelper.getValue("userId") + "&orderNo=" + orderNo + "&status=" + status)
                        );
                    } else {
                        toastInfo(getResources().getString(R.string.network_unavailable));
                    }
                    break;
                case 3:// 待收货状态
                case 5:
                    // Hands the logistics screen the order number, app order uuid, tracking number
                    // and carrier from the loaded order.
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", orderInfo.getOrderNo());
                    bundle.putString("appOrderUuid",orderInfo.getAppOrderUuid());
                    bundle.putString("logisticsNo", orderInfo.getLogisticsNo());
                    bundle.putString("logisticsCompany", orderInfo.getLogisticsCompany());
                    startActivity(new Intent(this, ExpressInfoActivity.class).putExtras(bundle));
                    break;
                case 6:// 这是处于取消状态的订单
                case 7:// 这是处于取消状态的订单
                    // Unlike the cancel case, the button is not disabled here; both choices still
                    // set it enabled again.
                    deleteOrderDialogDismiss();
                    mDeleteOrderDialog = DialogUtils.showAlertDialog(this
                                    , getString(R.string.txt_viporder_delete_toast)
                                    , new View.OnClickListener() {// 删除确定
                                @Override
                                public void onClick(View v) {
                                    deleteOrderDialogDismiss();
                                    Map<String, String> params = new ArrayMap<>();
                                    // The delete request carries only the order number, under the
                                    // key "orderNo".
                                    params.put("orderNo", orderInfo.getOrderNo());
                                    showDialog();
                                    vipOrderModel.requestProductsByTag(params
                                                    , deleteOrderCallback
                                    );

                                }
                            }, new View.OnClickListener() {// 删除取消

                                @Override
                                public void onClick(View v) {
                                    mDeleteOrderDialog.dismiss();
                                    mBtnViporderBottomRight1.setEnabled(true);
                                }
                            }
                                    , null);
                    if (mDeleteOrderDialog != null) {
                        mDeleteOrderDialog.setCanceledOnTouchOutside(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void bottomRight2Click() {// 底部右按钮2
        synchronized (mBtnViporderBottomRight2) {
            // Disabled before any branch runs. It is enabled again by the pay-panel tap, by a
            // request callback or by the dialog's negative choice. For status 5 with nothing to
            // return, and for unknown statuses, it stays disabled.
            mBtnViporderBottomRight2.setEnabled(false);
            switch (status) {// 根据标记来判断是什么状态的订单的点击
                case 1:// 这是处于待支付的订单
                    // Only reveals the payment-method panel; the order is submitted from
                    // txt_listpaynow.
                    ViewUtils.show(mLayViporderPaynowOut);
                    break;

                case 2:
                    toastInfo(getResources().getString(R.string.txt_prompt_shipment_result));
                    mBtnViporderBottomRight2.setEnabled(true);
                    break;
                case 3://待收货状态
                    // Confirm receipt: the positive choice sends the sign request with token, user
                    // uuid and order number, and the negative choice only enables the button
                    // again.
                    DialogUtil.confirm(this,
                            ""
                            , getString(R.string.confirm_receipt)
                            , new IHttpCallback() {
                                @Override
                                public void handle(int position, Object data, boolean flag) {
                                    Map<String, String> params = new ArrayMap<>();
                                    params.put("token", PrefsHelper.getValue("token"));
                                    params.put("user_uuid", PrefsHelper.getValue("userId"));
                                    params.put("orderNo", orderInfo.getOrderNo());
                                    showDialog();
                                    vipOrderModel.requestProductsByFilter(params
                                                    , signOrderCallback
                                    );
                                }
                            }
                            , new IHttpCallback() {
                                @Override
                                public void handle(int position, Object data, boolean flag) {
                                    mBtnViporderBottomRight2.setEnabled(true);

                                }
                            }
                    );
                    break;
                case 5:// 这是处于完成
                    // Recomputes the returnable amount the same way initViewAfterGetData does, and
                    // sends that rounded value as "totalMoney".
                    int getGold = (int) MathUtils.round(MathUtils.subtract2(orderInfo.getTotalAmount(), orderInfo.getPostFee()), 0);
                    if (getGold > 0) {
                        Map<String, String> params = new ArrayMap<>();
                        params.put("gameId", "2");
                        params.put("totalMoney", "" + getGold);
                        params.put("orderId", orderInfo.getOrderNo());
                        params.put("userUuid", PrefsHelper.getValue("userId"));
                        showDialog();
                        vipOrderModel.requestProductsByCategory(params, returnGoldCallback);
                    }
                    break;
                case 6:// 这是处于取消状态的订单
                case 7:// 这是处于取消状态的订单

                    createVipOrderAgain();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Submits a new payment request built from the loaded order. The products go in as three
     * parallel comma-joined lists. For example, products A (sku a1, count 2) and B (sku b1, count
     * 1) give "A,B", "a1,b1" and "2,1". An empty product array gives three empty strings.
     */
    private void createOrder() {
        synchronized (mTxtListpaynow) {
            // Stays disabled until createVipOrderCallback enables it again, in its finally block
            // or in onFailure.
            mTxtListpaynow.setEnabled(false);

            OrderProduct[] orderProductsList = orderInfo.getProducts();
            int index = 0;
            String product_uuid = "";
            String sku_uuid = "";
            String count = "";
            for (OrderProduct product_one : orderProductsList) {
                if (index == 0) {
                    product_uuid = product_one.getProductUuid();
                    sku_uuid = product_one.getSkuUuid();
                    count = "" + product_one.getCount();
                } else {
                    product_uuid = product_uuid + "," + product_one.getProductUuid();
                    sku_uuid = sku_uuid + "," + product_one.getSkuUuid();
                    count = count + "," + product_one.getCount();
                }
                index++;
            }
            Map<String, String> params = new ArrayMap<>();
            params.put("token", PrefsHelper.getValue("token"));
            params.put("product_uuid", product_uuid);
            params.put("count", count);
            params.put("sku_uuid", sku_uuid);
            // The prices, points, coupon uuid and receiver are copied from the loaded order, so
            // the payment repeats that order's amounts.
            params.put("total_price", "" + orderInfo.getTotalPrice());
            params.put("pay_point", "" + orderInfo.getPayPoint());
            params.put("back_point", "" + orderInfo.getBackPoint());
            params.put("bat_uuid", orderInfo.getBatUuid());
            params.put("use_money", "" + orderInfo.getUseMoney());
            params.put("user_label", PrefsHelper.getValue("userId"));
            params.put("user_nick", PrefsHelper.getValue("phone"));
            params.put("post_fee", "" + orderInfo.getPostFee());
            params.put("buyer_remark", "");
            params.put("receiver_uuid", orderInfo.getReceiverUuid());
            params.put("extern_token", "");

            params.put("payMode", "" + payMode);
            showDialog();
            vipOrderModel.requestProductsByRating(params, createVipOrderCallback);
			// The click is tracked after the request has been sent.
			EventTracker.trackExclusiveOrderPayClick(VipOneOrderDetailActivity.this);
        }
    }

    /**
     * Asks the server to rebuild a cart from this order; restoreCartCallback then opens the cart.
     */
    private void createVipOrderAgain() {
        showDialog();
        vipOrderModel.requestProductBySku(orderInfo.getOrderNo(), restoreCartCallback);
    }

    LrlzApiCallback queryOrdersCallback = new LrlzApiCallback( ) {
        @Override
        public void onSuccess(JSONObject o, boolean flag) {
            // Only the first parsed order is shown. An empty list shows a toast and closes the
            // screen, and any exception while parsing or filling views closes it silently. A false
            // flag only dismisses the progress dialog, leaving the screen unfilled.
            if (flag) {
                try {
                    orderArray = ModelParser.parseOrders(o.getJSONArray("order_list"));
                    if (orderArray != null && orderArray.length > 0) {
                        orderInfo = orderArray[0];
                        initViewAfterGetData();
                    } else {
                        Toast.makeText(VipOneOrderDetailActivity.this, "无法查到订单详情，请联系客服！", Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (Exception e) {
                    finish();
                } finally {
                    dismissDialog();
                }
            } else {
                dismissDialog();
            }
        }
            @Override
            public void onFailure(String msg) {
                toastInfo(msg);
                dismissDialog();
                finish();
            }

    };

    LrlzApiCallback deleteOrderCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject o, boolean flag) {
            // On success the screen closes; otherwise the server's msg is shown. Either way the
            // button is enabled again.
            if (flag) {
                toastInfo("删除订单成功！");
                finish();
            } else {
                toastInfo(o.optString("msg"));
            }
            mBtnViporderBottomRight1.setEnabled(true);
            dismissDialog();
        }
        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            mBtnViporderBottomRight1.setEnabled(true);
            dismissDialog();
        }
    };
    LrlzApiCallback canelOrderCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject o, boolean flag) {
            // A successful cancel posts a refresh event for order lists, starts the user-info
            // refresh, since balances may change, and closes the screen.
            if (flag) {
                toastInfo("取消订单成功！");
				EventTracker.trackExclusiveOrderCancelClick(VipOneOrderDetailActivity.this);
				RxBus.getInstance().post(new RefreshOrderEvent());
				setUserInfo();
                finish();

            } else {
                toastInfo(o.optString("msg"));
            }
            mBtnViporderBottomRight1.setEnabled(true);
            dismissDialog();
        }
        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            mBtnViporderBottomRight1.setEnabled(true);
            dismissDialog();
        }
    };
    LrlzApiCallback returnGoldCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject o, boolean flag) {
            // On success, the gold button is hidden and any earlier award dialog is replaced with
            // a new one built from "returnGold".
            if (flag) {
                mBtnViporderBottomRight2.setVisibility(View.GONE);
                if (orderAwardDialog != null) {
                    orderAwardDialog.dismiss();
                    orderAwardDialog = null;
                }
                orderAwardDialog = new AwardDialog(VipOneOrderDetailActivity.this,o.optString("returnGold"));
            } else {
                toastInfo(o.optString("msg"));
            }
            mBtnViporderBottomRight2.setEnabled(true);
            dismissDialog();
        }
        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            mBtnViporderBottomRight2.setEnabled(true);
            dismissDialog();
        }
    };
    LrlzApiCallback signOrderCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject o, boolean flag) {
            // A successful sign closes the screen. A false flag shows nothing and only enables the
            // button again.
            if (flag) {
                dismissDialog();
                finish();
            }
            mBtnViporderBottomRight2.setEnabled(true);
            dismissDialog();
    }
        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            mBtnViporderBottomRight2.setEnabled(true);
            dismissDialog();
        }
    };
    LrlzApiCallback createVipOrderCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject o, boolean flag) {
            try {
                // Exceptions such as a missing "sec_sign" or "msg" are caught without a message.
                // The finally block always enables both pay controls again and dismisses the
                // progress dialog.
                if (flag) {
                    if (payMode == 1) {
                        // Alipay path: the decoded "sec_sign" is passed on as "sign", along with
                        // the time difference, which defaults to 0 when absent.
                        String secSign = Des3.decode(o.getString("sec_sign"));

                        Bundle bundle = new Bundle();
                        bundle.putString("sign", secSign);
                        bundle.putLong("diffTime", o.optLong("diffTime", 0L));//时间差,不知道时间的时候给0
                        bundle.putBoolean("needPostEvent", true);
                        startActivityForResult(new Intent(VipOneOrderDetailActivity.this, AliPayActivity.class).putExtras(bundle), GOTO_ALIPAY_WXPAY);
                    } else if (payMode == 2) {
                        // WeChat path: the payment fields come from the response, along with a
                        // fixed package value and the time difference, which defaults to 0.
                        Bundle bundle = new Bundle();
                        bundle.putString("appId", "YOUR_WECHAT_APP_ID");
                        bundle.putString("partnerId", o.optString("partnerId"));
                        bundle.putString("prepayId", o.optString("prepayId"));
                        bundle.putString("packageValue", "Sign=WXPay");
                        bundle.putString("nonceStr", o.optString("nonceStr"));
                        bundle.putString("timeStamp", o.optString("timeStamp"));
                        bundle.putString("sign", o.optString("sign"));
                        bundle.putLong("diffTime", o.optLong("diffTime", 0L));//时间差,不知道时间的时候给0
                        bundle.putBoolean("needPostEvent", true);
                        startActivityForResult(new Intent(VipOneOrderDetailActivity.this, WXPayEntryActivity.class).putExtras(bundle), GOTO_ALIPAY_WXPAY);
                    }
                } else {
                    toastInfo(o.getString("msg"));
                }
            } catch (Exception e) {
            } finally {
                mBtnViporderBottomRight2.setEnabled(true);
                mTxtListpaynow.setEnabled(true);
                dismissDialog();
            }
    }
        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            mBtnViporderBottomRight2.setEnabled(true);
            mTxtListpaynow.setEnabled(true);
            dismissDialog();
        }
    };
    // 重新创建订单的回调
    LrlzApiCallback restoreCartCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject o, boolean flag) {
            // On success, the cart screen opens and this screen closes. Otherwise the server
            // message is shown; the button is enabled again in both cases.
            if (flag) {
                startActivity(new Intent(VipOneOrderDetailActivity.this, CartIndexActivity.class));
                finish();
            } else {
                toastInfo(o.optString("msg"));
            }
            dismissDialog();
        mBtnViporderBottomRight2.setEnabled(true);
    }
        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            dismissDialog();
            mBtnViporderBottomRight2.setEnabled(true);
        }
    };

    // 设置结算方式的监听
    RadioGroup.OnCheckedChangeListener checkPayModeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other checked id leaves payMode unchanged.
            if (checkedId == R.id.rb_alipay) {
                payMode = 1;
            } else if (checkedId == R.id.rb_wxpay) {
                payMode = 2;
            }
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from a payment activity closes this screen; a cancelled payment
        // returns the user to the order.
        if (requestCode == GOTO_ALIPAY_WXPAY && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onStart() {
        // Only defers to the base class.
        super.onStart();
    }

    @Override
    public void onStop() {
        // Only defers to the base class.
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before teardown so that onNext no longer writes to views after
        // destruction. The callbacks and both models are released before the base class runs.
        releaseClickListener(mToGoodsListener, mAllListener);
        if (mTimeSubscription != null && ! mTimeSubscription.isUnsubscribed ()) {
            mTimeSubscription.unsubscribe();
        }
        releaseLrlzApiCallback(canelOrderCallback, createVipOrderCallback, deleteOrderCallback, getUserInfoCallback, queryOrdersCallback, returnGoldCallback, signOrderCallback, restoreCartCallback);
        releaseModel(commonModel, vipOrderModel);
        super.onDestroy();
    }

}
