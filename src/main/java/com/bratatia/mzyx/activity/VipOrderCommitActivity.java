/*
 * Builds a checkout screen for an order that comes either from a cart selection or from a single
 * SKU passed in the launching intent, shows one row per product, and lets the user pick an
 * address, coupons, a shake discount, a wallet deduction and a pay mode before submitting.
 * onCreate reads the extras, then initData fills orderGoldLocals, renders the rows, totals the
 * money prices and fires the coupon-count and address requests. getUserAddressCallback and
 * onActivityResult set mDelivery and the discount fields, and each calls setFooterData to
 * recompute the payable amount from that shared state. createOrder posts the order, and
 * createOrderCallback opens AliPayActivity or WXPayEntryActivity and then finishes. A background
 * thread posts to a Handler every 3 seconds to replay the shake animation until onDestroy clears
 * imgNeedShaking.
 */
package com.bratatia.mzyx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.msp.Des3;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.pay.AliPayActivity;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.OrderProduct;
import com.bratatia.mzyx.model.Profile;
import com.bratatia.mzyx.model.Settings;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.api.ProductApi;
import com.bratatia.mzyx.retrofit.api.personal.RegisterApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.BooleanFlag;
import com.bratatia.mzyx.retrofit.rx.event.OrderCreatedEvent;
import com.bratatia.mzyx.util.AnimationFactory;
import com.bratatia.mzyx.util.MathUtils;
import com.bratatia.mzyx.util.TimeFormatUtil;
import com.bratatia.mzyx.util.ViewUtils;
import com.bratatia.mzyx.wxapi.WXPayEntryActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 确认提交订单
 */
public class VipOrderCommitActivity extends RetrofitBaseActivity {
    public final String TAG = "VipOrderCommitActivity";

    /**
     * Values of the fromCartOrSku intent extra. FROMNONE is the default when the extra is absent,
     * and initData finishes the activity for it.
     */
    public static final int FROMSKU = 0;
    public static final int FROMCART = 1;
    public static final int FROMNONE = 2;

    int fromCartOrSku;

    /**
     * Products of the order. They are filled once in initData and then read by shake, createOrder
     * and setFooterData to sum counts, points and money prices.
     */
    List<OrderProduct> orderGoldLocals = new ArrayList<>();

    /**
     * Request code for DeliveryListActivity, matched in onActivityResult together with the
     * RESULT_OK check.
     */
    private int ADDRESS = 1;
    /**
     * Comma-joined ids from the intent. In the cart flow myProductid and mSkuid are split in step
     * with the cart strings below. mCartid stays empty in the SKU flow and is still sent as
     * shop_cart_id.
     */
    private String myProductid = "";
    private String mSkuid = "";
    private String mCartid = "";

    /**
     * Cart-flow lists, each comma-separated with one entry per product at the same index as
     * myProductid. initData stores mPriceFromCart as the money price and parses mPayPointFromCart
     * as the integer point count.
     */
    private String mCountFromCart = "";
    private String mPriceFromCart = "";
    private String mPayPointFromCart = "";
    private String mPicFromCart = "";
    private String mTitleFromCart = "";
    private String mBuyModeFromCart = "";

    public View layBarBack;
    private TextView txtBarAction;

    public View mLayViporderHasaddress;
    public View mLayViporderNoaddress;
    public TextView mTxtConsigneeName;
    public TextView mTxtConsigneePhone;
    public TextView mTxtConsigneeAddress;

    public LinearLayout mLayViporderCommitProducts;
    public TextView mTxtCommitViporderPostfee;
    public TextView mTxtCommitViporderGoldValue;

    public EditText mBuyerRemark;

    /**
     * Request codes for the coupon chooser and the shake screen, matched in onActivityResult.
     */
    private int COUPONS = 1002;
    private int SHAKE = 1003;

    /**
     * Text of the number shown in brackets on the coupon row. Every failure path of
     * CouponsCountCallback sets it to "0".
     */
    private String couponsAvailableCount;

    public TextView mTxtCommitVipordercoupons;
    public TextView mTxtCouponsFavourable;

    public View mLayCommitVipordercoupons;
    public View mLayCommitViporderMoney;

    public TextView mTxtCommitViporderMoneyDeductible;
    public TextView mTxtDeductibleFavourable;
    public CheckBox mCheckCommitViporderDeductible;
    /**
     * Set to 1 while the wallet checkbox is checked and 0 otherwise. It is sent as use_money and
     * selects the setFooterData branch that subtracts use_money_count.
     */
    int use_money = 0;
    /**
     * Wallet amount usable on this order, recomputed by every setFooterData call. It is capped by
     * both the balance and the discounted total and floored at 0.
     */
    double use_money_count = 0d;
    /**
     * Coupon discount returned by the coupon chooser, read as an int so it is always a whole
     * amount.
     */
    int preferentialMoneyCount = 0;

    /**
     * Coupon selection sent with the order. usePreferential changes from 0 to 1 once a coupon
     * result arrives.
     */
    String couponsNum = "";
    int usePreferential = 0;
    int preferentialCodeListId = 0;

    /**
     * Set true after ShakeActivity returns OK and passed back on the next launch so that screen
     * receives true.
     */
    private boolean hasShaked = false;

    /**
     * Shake discount amount and id returned by ShakeActivity. setFooterData subtracts the amount,
     * and createOrder sends both as shake_preferential_price and shake_uuid.
     */
    private double favorableMoney = 0d;
    private String favorableId = "";

    public ImageView mImgShake;
    public View mLayViporderCommitShake;
    public TextView mTxtViporderCommitShake;
    public TextView mTxtShakeFavourable;

    public TextView mTxtOrderAllPrice;
    public TextView mTxtOrderAllPriceValue;
    public TextView mTxtOrderAllGold;
    public TextView mTxtOrderAllGoldValue;
    public Button mBtnCommitViporderPay;

    public ImageView imgBarBack;
    public View mLayOrderInfo1;
    public View mLayOrderInfo3;
    public View mLayOrderInfo4;
    public View mLayViporderDetailBottom;
    public RadioGroup mRgPayMode;

    /**
     * Sum of count times money price over all products, rounded to 2 decimals as each row is
     * added. It is passed to the coupon lookup and the coupon chooser.
     */
    private double totalPrices;
    private double totalPriceFromCart;

    /**
     * Delivery fee copied from mDelivery in setFooterData and zeroed there once the discounted
     * price reaches the free-postage threshold. createOrder sends whatever value the last footer
     * pass left.
     */
    private int postFee;

    /**
     * Product uuids joined by commas with no trailing comma, for example "A,B".
     */
    private String productids;

    private GeneralApi commonModel;
    private ProductApi vipOrderModel;
    private RegisterApi couponsModel;

    /**
     * Request code used when launching either payment screen.
     */
    private static final int GOTO_ALIPAY_WXPAY = 10000;

    /**
     * What-code posted by mThread and handled by mHandler to restart the shake animation.
     */
    private final int MSG_CODE = 1001;
    private TranslateAnimation mAnimation;
    /**
     * Loop flag for mThread. onDestroy clears it so the loop exits after its current sleep.
     */
    private boolean imgNeedShaking = true;

    /**
     * Changed by checkPayModeListener and sent as payMode. createOrderCallback branches on it to
     * pick the payment screen.
     */
    private int payMode = 1;//默认为1支付宝支付  2为微信支付

    /**
     * Chosen delivery address, null until getUserAddressCallback or the address picker supplies
     * one. While it is null, createOrder and setFooterData both send the user to
     * DeliveryListActivity.
     */
    private Settings mDelivery;

    /**
     * All addresses from the last address response; only element 0 is used.
     */
    Settings[] deliveries;

    /**
     * Kept in a field so onDestroy can pass it to releaseLrlzApiCallback.
     */
    CouponsCountCallback myCouponsCountCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viporder_commit);

        // The models are created before initData because initData issues requests through
        // couponsModel and commonModel.
        commonModel = new GeneralApi(getMyApplicationContext());
        vipOrderModel = new ProductApi(getMyApplicationContext());
        couponsModel = new RegisterApi(getMyApplicationContext());

        // initView has to run first, because initData adds rows to mLayViporderCommitProducts and
        // starts the animation on mImgShake.
        initView();

        Intent mIntent = getIntent();
        // mBundle is dereferenced with no null check, so this screen expects to be launched with
        // extras.
        Bundle mBundle = mIntent.getExtras();
        myProductid = mBundle.getString("myProductid");
        mSkuid = mBundle.getString("mSkuid");

        // When the extra is missing the value defaults to FROMNONE, which initData treats as
        // having nothing to buy.
        fromCartOrSku = mIntent.getIntExtra("fromCartOrSku", FROMNONE);

        // Cart extras are read only in the cart flow; the SKU flow reads its own keys inside
        // initData.
        if (fromCartOrSku == FROMCART) {
            mCartid = mBundle.getString("mCartid", "");
            mCountFromCart = mBundle.getString("mCountFromCart");
            totalPriceFromCart = mBundle.getDouble("totalPriceFromCart");
            mPriceFromCart = mBundle.getString("mPriceFromCart");
            mPayPointFromCart = mBundle.getString("mPayPointFromCart");
            mPicFromCart = mBundle.getString("mPicFromCart");
            mTitleFromCart = mBundle.getString("mTitleFromCart");
            mBuyModeFromCart = mBundle.getString("mBuyModeFromCart");
        }

        // initData runs before initEvent, so the listeners are attached only after the rows and
        // totals exist.
        initData();
        initEvent();
    }

    /**
     * Fills orderGoldLocals from the intent and renders one row per product. It totals money
     * prices into totalPrices and productids, then starts the coupon-count request, the shake
     * animation loop and the address request.
     */
    public void initData() {
        if (fromCartOrSku == FROMCART) {
            // Each cart string is split on commas and indexed in step with the product ids, so
            // every list needs at least as many entries as myProductIds. A shorter list throws
            // ArrayIndexOutOfBoundsException, and a non-numeric count, point or buy mode throws
            // NumberFormatException.
            String[] myProductIds = myProductid.split(",");
            int productsLength = myProductIds.length;
            String[] skuIds = mSkuid.split(",");
            String[] productCounts = mCountFromCart.split(",");
            String[] productGoldPrices = mPriceFromCart.split(",");
            String[] productMoneyPrices = mPayPointFromCart.split(",");
            String[] productPics = mPicFromCart.split(",");
            String[] productTitles = mTitleFromCart.split(",");
            String[] productBuyModes = mBuyModeFromCart.split(",");
            for (int i = 0; i < productsLength; i++) {
                OrderProduct orderProductView = new OrderProduct();
                orderProductView.setProductUuid(myProductIds[i]);
                orderProductView.setSkuUuid(skuIds[i]);
                // Example: mCountFromCart "2,1" gives a count of 2 for the first product and 1 for
                // the second.
                orderProductView.setCount(Integer.parseInt(productCounts[i]));
                orderProductView.setMoneyPrice(productGoldPrices[i]);
                orderProductView.setPoint(Integer.parseInt(productMoneyPrices[i]));
                orderProductView.setPicUrl(productPics[i]);
                orderProductView.setProductTitle(productTitles[i]);
                orderProductView.setBuyMode(Integer.parseInt(productBuyModes[i]));
                orderGoldLocals.add(orderProductView);
            }
        } else if (fromCartOrSku == FROMSKU) {
            // The SKU flow reads single-product keys. sku_name fills both the name and the display
            // name, and the product is always marked presale.
            Bundle mBundle = getIntent().getExtras();
            OrderProduct orderProductView = new OrderProduct();
            try {
                if (mBundle != null) {
                    orderProductView.setOuterId(mBundle.getString("outer_id"));
                    orderProductView.setProductUuid(mBundle.getString("product_uuid"));
                    orderProductView.setProductTitle(mBundle.getString("product_title"));
                    orderProductView.setPicUrl(mBundle.getString("pic_url"));
                    orderProductView.setIsRegular(mBundle.getString("isRegular"));
                    orderProductView.setCount(mBundle.getInt("count"));
                    orderProductView.setSkuUuid(mBundle.getString("sku_uuid"));
                    orderProductView.setSkuName(mBundle.getString("sku_name"));
                    orderProductView.setSkuDisplayName(mBundle.getString("sku_name"));
                    // moneyPrice is stored as the text of a double, for example 12.5 becomes
                    // "12.5", so later Double.parseDouble calls read it back.
                    orderProductView.setMoneyPrice("" + mBundle.getDouble("moneyPrice"));
                    orderProductView.setPoint(mBundle.getInt("point"));
                    orderProductView.setBuyMode(mBundle.getInt("buy_mode"));
                    orderProductView.setPresale(true);
                    orderGoldLocals.add(orderProductView);
                } else {
                    finish();
                }
            } catch (Exception e) {
                finish();
            }
        } else if (fromCartOrSku == FROMNONE) {
            finish();
        }

        // With no products the activity finishes; otherwise each product becomes a row in the
        // container.
        if (orderGoldLocals != null && orderGoldLocals.size() > 0) {
            StringBuffer productIds = new StringBuffer();
            // Removes any rows already in the container before this pass adds new ones.
            mLayViporderCommitProducts.removeAllViews();
            for (OrderProduct goldProductsBean : orderGoldLocals) {
                View productItemView = View.inflate(this, R.layout.item_viporders_product_detail, null);
                productItemView.setBackgroundColor(Color.WHITE);
                View oneProductView = productItemView.findViewById(R.id.lay_viporder_oneproduct);
                // The row carries the product uuid and title as view tags under R.id.id and
                // R.id.name.
                oneProductView.setTag(R.id.id, goldProductsBean.getProductUuid());
                oneProductView.setTag(R.id.name, goldProductsBean.getProductTitle());

                if (goldProductsBean.getPicUrl() != null) {
                    ImageView img_viporder_product = (ImageView) productItemView.findViewById(R.id.img_viporder_product);
                    // Only the first comma-separated picture URL is shown, resized to 120.
                    ImageLoader.loadResizedImageWithPlaceholder(this, goldProductsBean.getPicUrl().split(",", -1)[0], img_viporder_product, 120);
                }
                TextView txt_viporder_product_title = (TextView) productItemView.findViewById(R.id.txt_viporder_product_title);
                txt_viporder_product_title.setText(goldProductsBean.getProductTitle());
                // Three cases, chosen by which of point and money price is positive. Both positive
                // shows money plus points, points only hides the money text and the plus sign, and
                // money only hides the plus sign and the gold text and icon. If both are zero no
                // branch runs and the layout's own texts stay.
                if (goldProductsBean.getPoint() > 0 && Double.parseDouble(goldProductsBean.getMoneyPrice()) > 0d) {
                    ((TextView) productItemView.findViewById(R.id.txt_viporder_product_money)).setText("￥" + goldProductsBean.getMoneyPrice());
                    ((TextView) productItemView.findViewById(R.id.txt_viporder_product_gold)).setText("" + goldProductsBean.getPoint());
                } else if (goldProductsBean.getPoint() > 0 && Double.parseDouble(goldProductsBean.getMoneyPrice()) <= 0d) {
                    productItemView.findViewById(R.id.txt_viporder_product_money).setVisibility(View.GONE);
                    productItemView.findViewById(R.id.txt_viporder_product_plus).setVisibility(View.GONE);
                    ((TextView) productItemView.findViewById(R.id.txt_viporder_product_gold)).setText("" + goldProductsBean.getPoint());
                } else if (Double.parseDouble(goldProductsBean.getMoneyPrice()) > 0d && goldProductsBean.getPoint() <= 0) {
                    ((TextView) productItemView.findViewById(R.id.txt_viporder_product_money)).setText("￥" + goldProductsBean.getMoneyPrice());
                    productItemView.findViewById(R.id.txt_viporder_product_plus).setVisibility(View.GONE);
                    productItemView.findViewById(R.id.txt_viporder_product_gold).setVisibility(View.GONE);
                    productItemView.findViewById(R.id.img_viporder_product_gold).setVisibility(View.GONE);
                }
                ((TextView) productItemView.findViewById(R.id.txt_viporder_product_count)).setText("x " + goldProductsBean.getCount());

                TextView txt_viporder_date = (TextView) productItemView.findViewById(R.id.txt_viporder_date);
                // Each row shows the current time when the screen was built, not a stored order
                // time.
                txt_viporder_date.setText(TimeFormatUtil.formatDateTime(System.currentTimeMillis()));

                // Appends the uuid plus a comma; the trailing comma is cut a few steps below.
                productIds.append(goldProductsBean.getProductUuid()).append(",");

                double sumPrice = totalPrices;
                double oneProductPrice = Double.parseDouble(goldProductsBean.getMoneyPrice());
                // Running total. Example: with 0 so far, count 2 and price 9.99, totalPrices
                // becomes 19.98. Rounding each step to 2 decimals keeps binary float noise out of
                // the sum.
                totalPrices = MathUtils.round(MathUtils.add2(sumPrice, goldProductsBean.getCount() * oneProductPrice), 2);

                // Rebuilt on every pass so productids never has a trailing comma: "A" after the
                // first product, then "A,B".
                productids = new String(productIds);
                productids = productids.substring(0, productids.length() - 1);

                mLayViporderCommitProducts.addView(productItemView);
            }

            // Called once after the loop with the final uuid list and total, so the coupon count
            // reflects the whole order.
            getAvailableCoupons(productids, totalPrices);

            // Starts the shake animation immediately; mThread then replays it every 3 seconds.
            mAnimation = AnimationFactory.createShakeAnimation();
            mImgShake.startAnimation(mAnimation);
            mThread.start();
        } else {
            finish();
        }

        // Requests the user's addresses. getUserAddressCallback takes the first one and fills the
        // footer.
        steConsignee(1);
    }

    /**
     * Looks up every view and widens the back area to three times the back icon's width. It also
     * gives the address, info and footer blocks a white background and leaves the coupon row
     * disabled until CouponsCountCallback finds a coupon.
     */
    public void initView() {
        imgBarBack = (ImageView) findViewById(R.id.imgBarBack);
        layBarBack = findViewById(R.id.layBarBack);
        // measure(0,0) uses unspecified specs, which gives the icon's natural size before layout.
        // For example, a 24px icon makes the back area 72px wide.
        imgBarBack.measure(0, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layBarBack.getLayoutParams();
        layoutParams.width = imgBarBack.getMeasuredWidth() * 3;
        layBarBack.setLayoutParams(layoutParams);
        mLayViporderHasaddress = findViewById(R.id.lay_viporder_hasaddress);
        mLayViporderNoaddress = findViewById(R.id.lay_viporder_noaddress);

        mTxtConsigneeName = (TextView) findViewById(R.id.txt_consignee_name);
        mTxtConsigneePhone = (TextView) findViewById(R.id.txt_consignee_phone);
        mTxtConsigneeAddress = (TextView) findViewById(R.id.txt_consignee_address);

        mLayViporderCommitProducts = (LinearLayout) findViewById(R.id.lay_viporder_commit_products);
        mTxtCommitViporderPostfee = (TextView) findViewById(R.id.txt_commit_viporder_postfee);
        mTxtCommitViporderGoldValue = (TextView) findViewById(R.id.txt_commit_viporder_gold_value);

        mBuyerRemark = (EditText) findViewById(R.id.buyer_remark);

        mTxtCommitVipordercoupons = (TextView) findViewById(R.id.txt_commit_viporder_coupons);
        mTxtCouponsFavourable = (TextView) findViewById(R.id.txt_coupons_favourable);
        mLayCommitVipordercoupons = findViewById(R.id.lay_commit_viporder_coupons);

        mLayCommitViporderMoney = findViewById(R.id.lay_commit_viporder_money);

        mTxtCommitViporderMoneyDeductible = (TextView) findViewById(R.id.txt_commit_viporder_money_deductible);
        mTxtDeductibleFavourable = (TextView) findViewById(R.id.txt_deductible_favourable);
        mCheckCommitViporderDeductible = (CheckBox) findViewById(R.id.check_commit_viporder_deductible);

        mImgShake = (ImageView) findViewById(R.id.img_shake);
        mLayViporderCommitShake = findViewById(R.id.lay_viporder_commit_shake);
        mTxtViporderCommitShake = (TextView) findViewById(R.id.txt_viporder_commit_shake);
        mTxtShakeFavourable = (TextView) findViewById(R.id.txt_shake_favourable);

        mTxtOrderAllPrice = (TextView) findViewById(R.id.txt_order_all_price);
        mTxtOrderAllPriceValue = (TextView) findViewById(R.id.txt_order_all_price_value);
        mTxtOrderAllGold = (TextView) findViewById(R.id.txt_order_all_gold);
        mTxtOrderAllGoldValue = (TextView) findViewById(R.id.txt_order_all_gold_value);

        mBtnCommitViporderPay = (Button) findViewById(R.id.btn_commit_viporder_pay);

        mLayOrderInfo1 = findViewById(R.id.lay_order_info1);
        mLayOrderInfo3 = findViewById(R.id.lay_order_info3);
        mLayOrderInfo4 = findViewById(R.id.lay_order_info4);
        mLayViporderDetailBottom = findViewById(R.id.lay_viporder_detail_bottom);

        mRgPayMode = (RadioGroup) findViewById(R.id.rg_pay_mode);        // 获取单选组控件对象

        txtBarAction = (TextView) findViewById(R.id.txtBarAction);

        ViewUtils.setWhiteBackgroundAll(mLayViporderHasaddress, mLayViporderNoaddress,
                mLayOrderInfo1, mLayOrderInfo3, mLayOrderInfo4, mLayViporderDetailBottom,
                mLayCommitViporderMoney, mLayCommitVipordercoupons);

        mLayCommitVipordercoupons.setEnabled(false);
    }

    /**
     * Shows the progress dialog and sends the request with the stored token and user id.
     * getUserAddressCallback dismisses the dialog on every path.
     */
    private void steConsignee(int res) {
        showDialog();
        commonModel.requestWithTriple("" + res, PrefsHelper.getValue("token"),
                PrefsHelper.getValue("userId"), getUserAddressCallback);
    }

    /**
     * Routes every clickable area to mListener and the pay-mode group to checkPayModeListener.
     */
    public void initEvent() {
        mRgPayMode.setOnCheckedChangeListener(checkPayModeListener);
        mLayViporderHasaddress.setOnClickListener(mListener);
        mLayViporderNoaddress.setOnClickListener(mListener);
        layBarBack.setOnClickListener(mListener);
        txtBarAction.setOnClickListener(mListener);
        mLayCommitVipordercoupons.setOnClickListener(mListener);
        mCheckCommitViporderDeductible.setOnClickListener(mListener);
        mLayViporderCommitShake.setOnClickListener(mListener);
        mBtnCommitViporderPay.setOnClickListener(mListener);
    }

    /**
     * The chosen address comes back in onActivityResult under ADDRESS.
     */
    public void selectAddress() {
        startActivityForResult(new Intent(this, DeliveryListActivity.class), ADDRESS);
    }

    public void back() {
        EventTracker.trackOrderBackClick(this);
        finish();
    }

    public void onlineService() {
        EventTracker.trackCustomerServiceClick(this);
        PublicFunction.openImChat(this);
    }

    /**
     * Opens the coupon chooser with the uuid list, the order total and a page size of 1000. Its
     * result sets the coupon fields and recomputes the footer.
     */
    public void choseCoupons() {
        Bundle mBundle = new Bundle();
        mBundle.putString("productUuids", productids);
        mBundle.putInt("selectFrom", 0);
        mBundle.putDouble("totalPrice", totalPrices);
        mBundle.putInt("pageSize", 1000);
        Intent mIntent = new Intent(this, OrderCouponsChooseActivity.class);
        mIntent.putExtras(mBundle);
        startActivityForResult(mIntent, COUPONS);
    }

    /**
     * Reads the checkbox after the click has already toggled it, then recalculates the footer.
     */
    public void useWalletMoney() {
        use_money = mCheckCommitViporderDeductible.isChecked() ? 1 : 0;
        setFooterData();
    }

    /**
     * Sends ShakeActivity one record per product in the form uuid,userId,moneyPrice,count, with
     * records joined by "|". Example: two products give "A,u1,9.99,2|B,u1,5.0,1", and no separator
     * follows the last record.
     */
    public void shake() {
        EventTracker.trackOrderShakeClick(this);
        StringBuffer productBuffer = new StringBuffer();
        String mCurId = PrefsHelper.getValue("userId");
        if (orderGoldLocals != null && orderGoldLocals.size() > 0) {
            for (int i = 0; i < orderGoldLocals.size(); i++) {
                OrderProduct orderProductView = orderGoldLocals.get(i);
                productBuffer.append(orderProductView.getProductUuid()).append(",")
                        .append(mCurId).append(",")
                        .append(orderProductView.getMoneyPrice()).append(",")
                        .append(orderProductView.getCount());
                if (i < orderGoldLocals.size() - 1) {
                    productBuffer.append("|");
                }
            }
        }
        String productBufferEdited = new String(productBuffer);
        Bundle mBundle = new Bundle();
        mBundle.putString("products", productBufferEdited);
        mBundle.putBoolean("hasShaked", hasShaked);
        mBundle.putDouble("favorableMoney", favorableMoney);
        Intent mIntent = new Intent(this, ShakeActivity.class);
        mIntent.putExtras(mBundle);
        startActivityForResult(mIntent, SHAKE);
    }

    /**
     * With no address it shows a prompt and opens the address list. Otherwise it disables the pay
     * button and rebuilds the uuid, sku and count lists plus the point and money totals from
     * orderGoldLocals. It then checks points against the stored balance and posts the order, and
     * createOrderCallback re-enables the button on failure.
     */
    public void createOrder() {
        if (mDelivery == null) {
            Toast.makeText(this, getResources().getString(R.string.txt_add_address2), Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(this, DeliveryListActivity.class), ADDRESS);
        } else {
            // The button is disabled first, so further taps on it do nothing while the request
            // runs.
            synchronized (mBtnCommitViporderPay) {
                mBtnCommitViporderPay.setEnabled(false);
                double total_price = 0d;
                int pay_point = 0;
                int i = 0;
                String product_uuid = "";
                String count = "";
                String sku_uuid = "";
                for (OrderProduct viporderProductBean : orderGoldLocals) {
                    // The first product starts each comma list and each sum, and later products
                    // append with a leading comma. This means no list ends with a trailing comma.
                    if (i == 0) {
                        product_uuid = viporderProductBean.getProductUuid();
                        sku_uuid = viporderProductBean.getSkuUuid();
                        count = "" + viporderProductBean.getCount();

                        // Points are summed as point times count. Example: 100 times 2 plus 50
                        // times 1 gives 250.
                        pay_point = viporderProductBean.getPoint() * viporderProductBean.getCount();
                        total_price = Double.parseDouble(viporderProductBean.getMoneyPrice()) * viporderProductBean.getCount();
                    } else {
                        product_uuid = product_uuid + "," + viporderProductBean.getProductUuid();
                        sku_uuid = sku_uuid + "," + viporderProductBean.getSkuUuid();
                        count = count + "," + viporderProductBean.getCount();

                        pay_point = pay_point + viporderProductBean.getPoint() * viporderProductBean.getCount();
                        double oneProductPrice = Double.parseDouble(viporderProductBean.getMoneyPrice()) * viporderProductBean.getCount();
                        double oneProductsPrice = total_price;
                        // The money total mirrors totalPrices and is rounded to 2 decimals after
                        // each addition.
                        total_price = MathUtils.round(MathUtils.add2(oneProductsPrice, oneProductPrice), 2);
                    }
                    i++;
                }
                try {
                    // The stored points must parse as an int. If the order needs more points, it
                    // stops with a message. A missing or non-numeric balance goes to the catch
                    // branch, and both paths re-enable the button before returning.
                    if (pay_point > Integer.parseInt(PrefsHelper.getValue("points"))) {
                        Toast.makeText(this, "金币不够！", Toast.LENGTH_SHORT).show();
                        mBtnCommitViporderPay.setEnabled(true);
                        return;
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "金币数量有误，请联系客服!", Toast.LENGTH_SHORT).show();
                    mBtnCommitViporderPay.setEnabled(true);
                    return;
                }
                Map<String, String> paramsMap = new ArrayMap<>();
                paramsMap.put("token", PrefsHelper.getValue("token"));
                paramsMap.put("shop_cart_id", mCartid);
                paramsMap.put("product_uuid", product_uuid);
                paramsMap.put("count", count);
                paramsMap.put("sku_uuid", sku_uuid);
                paramsMap.put("total_price", "" + total_price);
                paramsMap.put("pay_point", "" + pay_point);
                paramsMap.put("back_point", "0");
                Random mRandom = new Random();
                // bat_uuid is the current millis followed by a random int, which may carry a minus
                // sign.
                paramsMap.put("bat_uuid", "" + System.currentTimeMillis() + mRandom.nextInt());
                // The discount fields come from the wallet, coupon and shake state. post_fee is
                // whatever setFooterData last left in postFee, which can be 0 under free postage.
                paramsMap.put("use_money", "" + use_money);
                paramsMap.put("user_label", PrefsHelper.getValue("userId"));
                paramsMap.put("user_nick", PrefsHelper.getValue("nick"));
                paramsMap.put("post_fee", "" + postFee);
                paramsMap.put("receiver_uuid", mDelivery.getReceiverUuid());
                paramsMap.put("buyer_remark", mBuyerRemark.getText().toString().trim());
                paramsMap.put("extern_token", "");
                paramsMap.put("use_preferential", "" + usePreferential);
                paramsMap.put("num", couponsNum);
                paramsMap.put("preferential_code_list_id", "" + preferentialCodeListId);
                paramsMap.put("shake_uuid", favorableId);
                paramsMap.put("shake_preferential_price", "" + favorableMoney);
                paramsMap.put("payMode", "" + payMode);  //支付方式 支付宝payMode = 1    微信payMode = 2
                showDialog();
                vipOrderModel.requestProductsByRating(paramsMap, createOrderCallback);
            }
        }
    }

    /**
     * Requests coupons of types 5,6,7 with a limit of 1000. The callback is built with this
     * order's uuids and total, so the parser can filter coupons against it.
     */
    public void getAvailableCoupons(final String productids, final double totalPrices) {
        Map<String, String> mMap = new ArrayMap<>();
        mMap.put("user_uuid", PrefsHelper.getValue("userId"));
        mMap.put("token", PrefsHelper.getValue("token"));
        mMap.put("type", "5,6,7");
        mMap.put("_page", "");
        mMap.put("_limit", "1000");
        myCouponsCountCallback = new CouponsCountCallback(totalPrices, productids);
        couponsModel.register(PrefsHelper.getValue("userId"), PrefsHelper.getValue("token"), "5,6,7", "", "1000", myCouponsCountCallback);
    }

    /**
     * 设置底部value数据
     */
    private void setFooterData() {
        // With no address it shows the empty-address row and opens the address list. With an
        // address it recomputes gold and money totals from orderGoldLocals, caps the wallet
        // deduction, derives the payable amount with coupon, shake and postage, and writes all
        // footer texts.
        if (mDelivery == null) {
            mLayViporderHasaddress.setVisibility(View.GONE);
            mLayViporderNoaddress.setVisibility(View.VISIBLE);
            Toast.makeText(this, getResources().getString(R.string.txt_add_address2), Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(this, DeliveryListActivity.class), ADDRESS);
        } else {
            mLayViporderHasaddress.setVisibility(View.VISIBLE);
            mLayViporderNoaddress.setVisibility(View.GONE);

            NumberFormat nf = new DecimalFormat("0.00");

            double wallet_money = 0d;
            try {
                // A missing or non-numeric wallet balance counts as 0.
                wallet_money = Double.parseDouble(PrefsHelper.getValue("money"));
            } catch (Exception ignored) {
            }

            double deductionRatio = 1d;
            try {
                // Share of the goods total the wallet may cover; it stays 1 when the stored value
                // is missing or invalid.
                deductionRatio = Double.parseDouble(PrefsHelper.getValue("deductionRatio"));
            } catch (Exception ignored) {
            }

            double use_money_max;
            double total_price = 0d;
            double real_price;
            int count_gold = 0;
            int count_products = 0;
            // The totals are rebuilt from scratch on every call, so repeated calls after coupon,
            // shake or wallet changes don't accumulate.
            for (OrderProduct oneProduct : orderGoldLocals) {
                count_gold = count_gold + (oneProduct.getPoint() * oneProduct.getCount());
                double oneProductPrice = Double.parseDouble(oneProduct.getMoneyPrice());
                total_price = MathUtils.round(MathUtils.add2(total_price, oneProductPrice * oneProduct.getCount()), 2);
                count_products = count_products + oneProduct.getCount();
            }

            // postFee is reset from the address on each call, before the free-postage check below
            // can zero it.
            postFee = mDelivery.getPostFee();

            //金币
            mTxtCommitViporderGoldValue.setText("" + count_gold);

            //钱包抵扣
            use_money_max = MathUtils.round(MathUtils.subtract2(MathUtils.round(MathUtils.subtract2(total_price * deductionRatio, preferentialMoneyCount), 2), favorableMoney), 2);
            // use_money_max is the total times the ratio, minus the coupon and the shake discount.
            // The deduction is the smaller of that and the balance, floored at 0. Example: total
            // 100, ratio 0.5, coupon 10, shake 5 and balance 20 give a max of 35 and a deduction
            // of 20.
            use_money_count = use_money_max < wallet_money ? use_money_max : wallet_money;
            use_money_count = use_money_count < 0 ? 0 : use_money_count;

            //实付款
            if (count_gold > 0) {
                // With the wallet on, max_price is the total minus the wallet deduction, the
                // coupon and the shake discount, each step rounded to 2 decimals. If that is
                // positive and at least the free-postage threshold, postage drops to 0, and the
                // payable is max_price plus postage; otherwise only postage is paid. Example: 100
                // minus 20, 10 and 5 gives 65, which passes a threshold of 59, so 65 is payable.
                if (use_money > 0) {
                    double max_price = MathUtils.round(MathUtils.subtract2(MathUtils.round(MathUtils.subtract2(MathUtils.round(MathUtils.subtract2(total_price, use_money_count), 2), preferentialMoneyCount), 2), favorableMoney), 2);
                    if (max_price > 0) {
                        if (max_price >= mDelivery.getFreePostage()) {
                            postFee = 0;
                        }
                        real_price = MathUtils.round(MathUtils.add2(postFee, max_price), 2);
                    } else {
                        real_price = postFee;
                    }
                } else {
                    // Without the wallet the same rule runs on the total minus only the coupon and
                    // the shake discount.
                    double max_price = MathUtils.round(MathUtils.subtract2(MathUtils.round(MathUtils.subtract2(total_price, preferentialMoneyCount), 2), favorableMoney), 2);
                    if (max_price > 0) {
                        if (max_price >= mDelivery.getFreePostage()) {
                            postFee = 0;
                        }
                        real_price = MathUtils.round(MathUtils.add2(postFee, max_price), 2);
                    } else {
                        real_price = postFee;
                    }
                }
            } else {
                // The no-gold branches repeat the gold branches' computation exactly.
                if (use_money > 0) {
                    double max_price = MathUtils.round(MathUtils.subtract2(MathUtils.round(MathUtils.subtract2(MathUtils.round(MathUtils.subtract2(total_price, use_money_count), 2), preferentialMoneyCount), 2), favorableMoney), 2);
                    if (max_price > 0) {
                        if (max_price >= mDelivery.getFreePostage()) {
                            postFee = 0;
                        }
                        real_price = MathUtils.round(MathUtils.add2(postFee, max_price), 2);
                    } else {
                        real_price = postFee;
                    }
                } else {
                    double max_price = MathUtils.round(MathUtils.subtract2(MathUtils.round(MathUtils.subtract2(total_price, preferentialMoneyCount), 2), favorableMoney), 2);
                    if (max_price > 0) {
                        if (max_price >= mDelivery.getFreePostage()) {
                            postFee = 0;
                        }
                        real_price = MathUtils.round(MathUtils.add2(postFee, max_price), 2);
                    } else {
                        real_price = postFee;
                    }
                }
            }

            // A payable amount of 0 or less becomes 0.01, and the displayed wallet deduction drops
            // by 0.01 to match. For example, with no postage and everything covered, 0.01 is
            // shown.
            if (real_price <= 0d) {
                real_price = 0.01d;
                use_money_count = MathUtils.round(MathUtils.subtract2(use_money_count, 0.01d), 2);
            }

            if (use_money > 0) {
                mTxtDeductibleFavourable.setVisibility(View.VISIBLE);
                mTxtDeductibleFavourable.setText("-￥" + use_money_count);
            } else {
                mTxtDeductibleFavourable.setVisibility(View.GONE);
            }

            mTxtOrderAllPriceValue.setText("￥" + real_price);
            mTxtOrderAllGoldValue.setText("" + count_gold);

            //钱包抵扣
            String content = "钱包 (可抵用￥" + nf.format(use_money_count) + ")";
            // Styles the wallet label, such as 钱包 (可抵用￥12.50). The text up to the first dot keeps
            // the full text size, the part after the dot except the final character drops to two
            // thirds of that size, and the ￥ amount takes the order-number colour. If no dot is
            // found, index1 becomes the length and the smaller span is skipped.
            String new_content = "￥" + nf.format(use_money_count);
            int index1 = content.indexOf(".");
            int index2 = content.indexOf("￥");
            int index3 = new_content.length();
            if (index1 < 0) {
                index1 = content.length();
            }
            SpannableString string = new SpannableString(content);
            int moneySize = (int) mTxtCommitViporderMoneyDeductible.getTextSize();
            string.setSpan(new AbsoluteSizeSpan(moneySize), 0, index1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (index1 < string.length()) {
                // Example: for ￥12.50 this span covers "50", which leaves the closing bracket at
                // full size.
                string.setSpan(new AbsoluteSizeSpan((int) (moneySize / 1.5)), index1 + 1, string.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.personal_order_num)), index2, index2 + index3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTxtCommitViporderMoneyDeductible.setText(string);

            //邮费
            mTxtCommitViporderPostfee.setText("含邮费 : ￥" + postFee + " 实付满" + mDelivery.getFreePostage() + "包邮");
        }
    }

    /**
     * Refreshes the stored token, points and money through getUserInfoCallback;
     * createOrderCallback calls it after a successful order.
     */
    public void setUserInfo() {
        showDialog();
        commonModel.requestByKeyValue(PrefsHelper.getValue("userId"),
                PrefsHelper.getValue("token"), getUserInfoCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each branch stores the returned selection and then calls setFooterData so the payable amount
     * reflects it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDRESS && resultCode == RESULT_OK) {
            if (data != null) {
                // Builds a fresh Settings from the picker's extras, including the free_postage and
                // post_fee values that setFooterData reads.
                mDelivery = new Settings();
                Bundle mBundle = data.getExtras();
                mDelivery.setReceiverAddress(mBundle.getString("receiver_address"));
                mDelivery.setReceiverDistrict(mBundle.getString("receiver_district"));
                mDelivery.setIsDefault(mBundle.getInt("IS_DEFAULT"));
                mDelivery.setReceiverCity(mBundle.getString("receiver_city"));
                mDelivery.setCreateTime(mBundle.getLong("create_time"));
                mDelivery.setUserLabel(mBundle.getString("user_label"));
                mDelivery.setReceiverUuid(mBundle.getString("receiver_uuid"));
                mDelivery.setReceiverMobile(mBundle.getString("receiver_mobile"));
                mDelivery.setReceiverState(mBundle.getString("receiver_state"));
                mDelivery.setReceiverName(mBundle.getString("receiver_name"));
                mDelivery.setFreePostage(mBundle.getDouble("free_postage"));
                mDelivery.setPostFee(mBundle.getInt("post_fee"));
                mTxtConsigneeName.setText("收货人 : " + mDelivery.getReceiverName());
                mTxtConsigneePhone.setText("电话 : " + mDelivery.getReceiverMobile());
                mTxtConsigneeAddress.setText("收货地址 : " + mDelivery.getReceiverState() + "-" + mDelivery.getReceiverCity() + "-" + mDelivery.getReceiverDistrict() + "    " + mDelivery.getReceiverAddress());
                setFooterData();//重新计算邮费、总价
            } else {
                // An OK result without data asks the server for the address list again.
                steConsignee(1);
            }
        } else if (requestCode == COUPONS && resultCode == RESULT_OK) {
            // The coupon result is expected to carry extras; the discount and the code list id are
            // read as ints.
            Bundle mBundle = data.getExtras();
            usePreferential = 1;
            preferentialMoneyCount = mBundle.getInt("preferentialMoneyCount");
            couponsNum = mBundle.getString("couponsNum");
            mTxtCouponsFavourable.setVisibility(View.VISIBLE);
            mTxtCouponsFavourable.setText("-￥" + mBundle.getInt("preferentialMoneyCount"));

            preferentialCodeListId = mBundle.getInt("preferentialCodeListId");
            setFooterData();
        } else if (requestCode == SHAKE && resultCode == RESULT_OK) {
            // Marks the shake as used so the next ShakeActivity launch receives true, and applies
            // the returned amount.
            hasShaked = true;
            favorableMoney = data.getExtras().getDouble("favorableMoney");
            favorableId = data.getExtras().getString("favorableId");
            mTxtShakeFavourable.setVisibility(View.VISIBLE);
            mTxtShakeFavourable.setText("-￥" + favorableMoney);
            setFooterData();
        }
    }

    /**
     * Maps the checked radio id to payMode; any other id leaves the previous value.
     */
    RadioGroup.OnCheckedChangeListener checkPayModeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            if (arg1 == R.id.rb_alipay) {
                payMode = 1;
            } else if (arg1 == R.id.rb_wxpay) {
                payMode = 2;
            }
        }
    };

    /**
     * Uses the first parsed address as mDelivery and recomputes the footer. An empty list, a false
     * flag or a parse exception clears mDelivery and opens the address list, and the finally block
     * dismisses the dialog in every case.
     */
    LrlzApiCallback getUserAddressCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject paramJSONObject, boolean registerFlag) {
            try {
                if (registerFlag) {
                    deliveries = ModelParser.parseAddresses(paramJSONObject, "data");
                    if (deliveries != null && deliveries.length > 0) {
                        mDelivery = deliveries[0];
                        mTxtConsigneeName.setText("收货人 : " + mDelivery.getReceiverName());
                        mTxtConsigneePhone.setText("电话 : " + mDelivery.getReceiverMobile());
                        mTxtConsigneeAddress.setText("收货地址 : " + mDelivery.getReceiverState() + "-" + mDelivery.getReceiverCity() + "-" + mDelivery.getReceiverDistrict() + "    " + mDelivery.getReceiverAddress());
                        setFooterData();//重新计算邮费、总价
                    } else {
                        mDelivery = null;
                        Toast.makeText(VipOrderCommitActivity.this, getResources().getString(R.string.txt_add_address2), Toast.LENGTH_SHORT).show();
                        startActivityForResult(new Intent(VipOrderCommitActivity.this, DeliveryListActivity.class), ADDRESS);
                    }
                } else {
                    mDelivery = null;
                    toastInfo(paramJSONObject.optString("msg"));
                    startActivityForResult(new Intent(VipOrderCommitActivity.this, DeliveryListActivity.class), ADDRESS);
                }
            } catch (Exception e) {
                mDelivery = null;
                startActivityForResult(new Intent(VipOrderCommitActivity.this, DeliveryListActivity.class), ADDRESS);
            } finally {
                dismissDialog();
            }
        }

        @Override
        public void onFailure(String rawJsonResponse) {
            toastInfo(rawJsonResponse);
            dismissDialog();
        }
    };


    /**
     * On success it refreshes the user info, opens the payment screen for payMode, sets RESULT_OK,
     * posts OrderCreatedEvent and finishes. A false flag re-enables the pay button and records the
     * click event.
     */
    LrlzApiCallback createOrderCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject paramJSONObject, boolean registerFlag) {
            if (registerFlag) {
                setUserInfo();
                try {
                    if (payMode == 1) {
                        // The Alipay flow passes sec_sign after Des3.decode, along with the server
                        // time difference, which defaults to 0 when absent.
                        String sec_sign = Des3.decode(paramJSONObject.getString("sec_sign"));
                        Bundle mBundle = new Bundle();
                        mBundle.putString("sign", sec_sign);
                        mBundle.putLong("diffTime", paramJSONObject.optLong("diffTime", 0L));
                        //支付宝支付
                        startActivityForResult(new Intent(VipOrderCommitActivity.this, AliPayActivity.class).putExtras(mBundle), GOTO_ALIPAY_WXPAY);
                    } else if (payMode == 2) {
                        //微信支付
                        Bundle mBundle = new Bundle();
                        mBundle.putString("appId", "YOUR_WX_APP_ID");
                        // The WeChat flow forwards partnerId, prepayId, nonceStr, timeStamp and
                        // sign from the response; optString turns a missing field into an empty
                        // string.
                        mBundle.putString("partnerId", paramJSONObject.optString("partnerId"));
                        mBundle.putString("prepayId", paramJSONObject.optString("prepayId"));
                        mBundle.putString("packageValue", "Sign=WXPay");
                        mBundle.putString("nonceStr", paramJSONObject.optString("nonceStr"));
                        mBundle.putString("timeStamp", paramJSONObject.optString("timeStamp"));
                        mBundle.putString("sign", paramJSONObject.optString("sign"));
                        mBundle.putLong("diffTime", paramJSONObject.optLong("diffTime", 0L));
                        startActivityForResult(new Intent(VipOrderCommitActivity.this, WXPayEntryActivity.class).putExtras(mBundle), GOTO_ALIPAY_WXPAY);
                    }
                    // The result and the event are sent before finish, so the caller and RxBus
                    // subscribers learn of the order while payment continues in the next screen.
                    setResult(RESULT_OK);

                    RxBus.getInstance().post(new OrderCreatedEvent());

                    finish();
                } catch (Exception e) {
                    // If sec_sign is missing or decoding throws, only the message is shown and the
                    // activity stays open.
                    toastInfo(paramJSONObject.optString("msg"));
                }
            } else {
                toastInfo(paramJSONObject.optString("msg"));
                mBtnCommitViporderPay.setEnabled(true);
                EventTracker.trackOrderPaymentConfirmClick(VipOrderCommitActivity.this);
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String rawJsonResponse) {
            toastInfo(rawJsonResponse);
            mBtnCommitViporderPay.setEnabled(true);
            dismissDialog();
        }
    };

    /**
     * Overwrites the stored token, points and money with response fields when present and keeps
     * the old values otherwise. It then posts BooleanFlag(true) on RxBus.
     */
    LrlzApiCallback getUserInfoCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject paramJSONObject, boolean registerFlag) {
            if (registerFlag) {
                PrefsHelper.putValue("token", paramJSONObject.has("token") ? paramJSONObject.optString("token") : PrefsHelper.getValue("token"));
                PrefsHelper.putValue("points", paramJSONObject.has("point") ? paramJSONObject.optString("point") : PrefsHelper.getValue("points"));
                PrefsHelper.putValue("money", paramJSONObject.has("money") ? paramJSONObject.optString("money") : PrefsHelper.getValue("money"));
                RxBus.getInstance().post(new BooleanFlag(true));
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String rawJsonResponse) {
            toastInfo(rawJsonResponse);
            dismissDialog();
        }
    };

    /**
     * Dispatches by view id; both address rows open the picker.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layBarBack:
                    back();
                    break;
                case R.id.txtBarAction:
                    onlineService();
                    break;
                case R.id.lay_viporder_hasaddress:
                case R.id.lay_viporder_noaddress:
                    selectAddress();
                    break;
                case R.id.lay_commit_viporder_coupons:
                    choseCoupons();
                    break;
                case R.id.check_commit_viporder_deductible:
                    useWalletMoney();
                    break;
                case R.id.lay_viporder_commit_shake:
                    shake();
                    break;
                case R.id.btn_commit_viporder_pay:
                    createOrder();
                    break;
            }
        }
    };

    /**
     * Holds the uuid list and total of its request so the parser filters coupons against this
     * order. The coupon row is enabled only when at least one coupon comes back.
     */
    class CouponsCountCallback implements LrlzApiCallback {

        private double totalPrice;
        private String productUuids;

        public CouponsCountCallback(double totalPrice, String productUuids) {
            this.totalPrice = totalPrice;
            this.productUuids = productUuids;
        }

        @Override
        public void onSuccess(JSONObject paramJSONObject, boolean registerFlag) {
            try {
                if (registerFlag) {
                    Profile[] mCoupons = ModelParser.parseAvailableCoupons(paramJSONObject, "preferentials", productUuids, totalPrice);
                    if (mCoupons != null && mCoupons.length > 0) {
                        couponsAvailableCount = "" + mCoupons.length;
                        mLayCommitVipordercoupons.setEnabled(true);
                    } else {
                        couponsAvailableCount = "0";
                    }
                } else {
                    couponsAvailableCount = "0";
                }
            } catch (Exception e) {
                couponsAvailableCount = "0";
            } finally {
                // Runs in finally so the label is set on every success path. Example: a count of
                // "3" colours the single character after the bracket, and "12" colours two
                // characters.
                String coupons = getString(R.string.txt_commit_viporder_available_coupons) + "(" + couponsAvailableCount + ")";
                int firstNumberIndex = coupons.indexOf("(") + 1;

                SpannableString string = new SpannableString(coupons);
                string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.personal_order_num)), firstNumberIndex, firstNumberIndex + couponsAvailableCount.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTxtCommitVipordercoupons.setText(string);
                dismissDialog();
            }
        }

        @Override
        public void onFailure(String rawJsonResponse) {
            toastInfo(rawJsonResponse);
            couponsAvailableCount = "0";

            String coupons = getString(R.string.txt_commit_viporder_available_coupons) + "(" + couponsAvailableCount + ")";
            int firstNumberIndex = coupons.indexOf("(") + 1;

            SpannableString string = new SpannableString(coupons);
            string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.personal_order_num)), firstNumberIndex, firstNumberIndex + couponsAvailableCount.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTxtCommitVipordercoupons.setText(string);
            dismissDialog();
        }
    }

    /**
     * 初始化开启震动的动画
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was created on the main thread, so the animation starts on the UI thread
            // even though mThread posts the message.
            switch (msg.what) {
                case MSG_CODE:
                    mImgShake.startAnimation(mAnimation);//开启摇一摇图片的震动特效
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * 定义一个线程，来执行图片震动
     */
    Thread mThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Posts MSG_CODE and then sleeps 3 seconds. The loop ends at most one sleep after
            // onDestroy clears imgNeedShaking, and an interrupt only prints the trace before the
            // loop continues.
            while (imgNeedShaking) {//一直执行下去就可以了，即开启图片震动的动画
                //发送消息，执行震动
                mHandler.sendEmptyMessage(MSG_CODE);
                try {
                    Thread.sleep(3000);//每隔3秒就震动一次
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    });

    @Override
    protected void onDestroy() {
        // Clears the loop flag first and then drops every pending message, so no animation starts
        // on destroyed views. The listener, callbacks and models are released before the
        // superclass call.
        imgNeedShaking = false;
        mHandler.removeMessages(MSG_CODE);
        mHandler.removeCallbacksAndMessages(null);
        releaseClickListener(mListener);
        releaseLrlzApiCallback(createOrderCallback, getUserAddressCallback, getUserInfoCallback, myCouponsCountCallback);
        releaseModel(commonModel, couponsModel, vipOrderModel);
        super.onDestroy();
    }
}
