/*
 * Confirms and submits a group-buy order. After a login check, it requests the group's product
 * list and the user's default delivery address; both requests start from initData and their
 * callbacks may return in either order. Product rows are built from the group detail.
 * setFooterData recomputes gold, the wallet deduction, postage and the amount payable each time
 * the detail arrives, the address changes or the wallet box is toggled. Pressing pay joins the
 * products into comma lists, checks the stored points, posts the order, then opens the Alipay or
 * WeChat pay screen chosen by payMode and finishes. The block flag and the pay button's enabled
 * state are reset on each failure path.
 */
package com.bratatia.mzyx.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import com.bratatia.mzyx.model.CutPriceProduct;
import com.bratatia.mzyx.model.GroupBuy;
import com.bratatia.mzyx.model.Settings;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.api.ProductApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.BooleanFlag;
import com.bratatia.mzyx.retrofit.rx.event.OrderChangedEvent;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.MathUtils;
import com.bratatia.mzyx.util.TimeFormatUtil;
import com.bratatia.mzyx.util.ViewUtils;
import com.bratatia.mzyx.wxapi.WXPayEntryActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Screen state lives in instance fields shared by the three request callbacks and the click
 * handlers, all of which call back into setFooterData.
 */
public class VipGroupBuyOrderCommitActivity extends RetrofitBaseActivity {
    public final String TAG = VipGroupBuyOrderCommitActivity.class
            .getSimpleName();

    public ImageView imgBarBack;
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
    public TextView mTxtGroupOrderTip;

    public View mLayCommitVipordercoupons;

    public View mLayCommitViporderMoney;
    public TextView mTxtCommitViporderMoneyDeductible;
    public TextView mTxtDeductibleFavourable;
    public CheckBox mCheckCommitViporderDeductible;

    public View mLayOrderInfo1;
    public View mLayOrderInfo3;

    public View mLayOrderInfo4;

    public View mLayViporderDetailBottom;
    public TextView mTxtOrderAllPrice;
    public TextView mTxtOrderAllPriceValue;
    public TextView mTxtOrderAllGold;
    public TextView mTxtOrderAllGoldValue;
    public Button mBtnCommitViporderPay;

    /**
     * Address the order ships to. Null means none is chosen. It is filled from the first parsed
     * address or rebuilt from DeliveryListActivity's result extras.
     */
    private Settings mDelivery;
    GeneralApi commonModel;
    ProductApi vipOrderCommitModel;
    Settings[] deliveries;
    /**
     * Request code for DeliveryListActivity; onActivityResult matches on it.
     */
    private int ADDRESS = 1;
    private String groupUuid;

    /**
     * Null until findGroupOrderDetailCallback parses a successful response.
     */
    private GroupBuy groupOrderDetail;
    private CutPriceProduct[] groupOrderDetailProductsInfos;
    /**
     * Reassigned in setFooterData from the address's post fee, then zeroed there unless the group
     * status is 0.
     */
    private int postFee; // 邮费

    /**
     * Set only after a group detail is parsed. setFooterData and createOrder do nothing while it
     * is false.
     */
    private boolean hasGetOrderDetialInfo = false;
    /**
     * Set while an order request is in flight so repeated taps on pay return early. Every exit
     * path of createOrder and its callback clears it.
     */
    private boolean block = false;
    private String buyUuid;
    /**
     * Request code for LoginActivity, used both from onCreate and when login returns without a
     * logged-in user.
     */
    private static final int FIRST_IN = 1000;
    /**
     * 1 when the wallet checkbox is checked, else 0. It is sent unchanged as the useMoney
     * parameter.
     */
    int use_money = 0;
    /**
     * Wallet amount deducted, as last computed by setFooterData. It is shown in the footer but not
     * sent with the order.
     */
    double use_money_count = 0;
    // 1: Alipay, 2: WeChat Pay
    private int payMode = 1;
    public RadioGroup mRgPayMode;


    /**
     * When no user is logged in, data loading, view binding and listeners all wait until
     * LoginActivity returns RESULT_OK in onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viporder_commit);
        commonModel = new GeneralApi(getMyApplicationContext());
        vipOrderCommitModel = new ProductApi(getMyApplicationContext());
        if (!PrefsHelper.isLoggedIn()) {// 登陆
            startActivityForResult(new Intent(this, LoginActivity.class), FIRST_IN);
        } else {
            // initData starts the two requests whose callbacks write to the views that initView
            // binds next.
            initData();
            initView();
            initEvent();
        }
    }

    /**
     * Reads the group and buy ids from the launching intent, defaulting each to an empty string.
     * The screen closes at once when groupUuid fails ArrayUtils.isValidString.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        groupUuid = bundle.getString("groupUuid", "");
        buyUuid = bundle.getString("buyUuid", "");
        if (!ArrayUtils.isValidString(groupUuid)) {
            finish();
            return;
        }
        getGroupOrderDetail();
        // Address type 1 is the only value any caller passes.
        steConsignee(1);
    }


    private void initView() {
        imgBarBack = (ImageView) findViewById(R.id.imgBarBack);
        layBarBack = findViewById(R.id.layBarBack);

        mLayViporderHasaddress = findViewById(R.id.lay_viporder_hasaddress);
        mLayViporderNoaddress = findViewById(R.id.lay_viporder_noaddress);

        mTxtConsigneeName = (TextView) findViewById(R.id.txt_consignee_name);
        mTxtConsigneePhone = (TextView) findViewById(R.id.txt_consignee_phone);
        mTxtConsigneeAddress = (TextView) findViewById(R.id.txt_consignee_address);

        mLayViporderCommitProducts = (LinearLayout) findViewById(R.id.lay_viporder_commit_products);

        mTxtCommitViporderPostfee = (TextView) findViewById(R.id.txt_commit_viporder_postfee);
        mTxtCommitViporderGoldValue = (TextView) findViewById(R.id.txt_commit_viporder_gold_value);
        mBuyerRemark = (EditText) findViewById(R.id.buyer_remark);

        mTxtGroupOrderTip = (TextView) findViewById(R.id.txt_group_order_tip);

        mLayCommitVipordercoupons = findViewById(R.id.lay_commit_viporder_coupons);

        mLayCommitViporderMoney = findViewById(R.id.lay_commit_viporder_money);
        mTxtCommitViporderMoneyDeductible = (TextView) findViewById(R.id.txt_commit_viporder_money_deductible);
        mTxtDeductibleFavourable = (TextView) findViewById(R.id.txt_deductible_favourable);
        mCheckCommitViporderDeductible = (CheckBox) findViewById(R.id.check_commit_viporder_deductible);

        mTxtOrderAllPrice = (TextView) findViewById(R.id.txt_order_all_price);
        mTxtOrderAllPriceValue = (TextView) findViewById(R.id.txt_order_all_price_value);
        mTxtOrderAllGold = (TextView) findViewById(R.id.txt_order_all_gold);
        mTxtOrderAllGoldValue = (TextView) findViewById(R.id.txt_order_all_gold_value);

        mBtnCommitViporderPay = (Button) findViewById(R.id.btn_commit_viporder_pay);
        mLayOrderInfo1 = findViewById(R.id.lay_order_info1);
        mLayOrderInfo3 = findViewById(R.id.lay_order_info3);
        mLayOrderInfo4 = findViewById(R.id.lay_order_info4);

        mLayViporderDetailBottom = findViewById(R.id.lay_viporder_detail_bottom);

        mRgPayMode = (RadioGroup) findViewById(R.id.rg_pay_mode);
        txtBarAction = (TextView) findViewById(R.id.txtBarAction);
        // Widen the back area to three times the icon width
        imgBarBack.measure(0, 0);
        // measure(0, 0) uses an UNSPECIFIED spec, so getMeasuredWidth gives the icon's natural
        // width before layout has run.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layBarBack
                .getLayoutParams();
        // For example, a 24px icon gives a 72px tap area.
        params.width = imgBarBack.getMeasuredWidth() * 3;
        layBarBack.setLayoutParams(params);

        // 地址背景
        ViewUtils.setWhiteBackgroundAll(mLayViporderHasaddress,
                mLayViporderNoaddress, mLayOrderInfo1, mLayOrderInfo4,
                mLayViporderDetailBottom, mLayCommitViporderMoney);
        // Coupons and the third order-info section are not offered for group buys; the tip text is
        // shown instead.
        ViewUtils.hideAll(mLayCommitVipordercoupons, mLayOrderInfo3);

        ViewUtils.show(mTxtGroupOrderTip);

    }

    /**
     * Rebuilds the product list from groupOrderDetailProductsInfos, inflating one row per product.
     * Count is read as gold and price as money, and these pick which price parts the row shows.
     */
    private void setProductInfo() {
        mLayViporderCommitProducts.removeAllViews();
        // 添加商品
        if (ArrayUtils.hasElements(groupOrderDetailProductsInfos)) {
            for (CutPriceProduct str : groupOrderDetailProductsInfos) {
                View item = View.inflate(this,
                        R.layout.item_viporders_product_detail, null);
                item.setBackgroundColor(Color.WHITE);
                View layItem = item.findViewById(R.id.lay_viporder_oneproduct);
                // Each row keeps the product uuid and name as view tags.
                layItem.setTag(R.id.id, str.getUuid());
                layItem.setTag(R.id.name, str.getName());
                ImageLoader
                        .loadResizedImageWithPlaceholder(this, str.getImageUrl(), (ImageView) item
                                        .findViewById(R.id.img_viporder_product),
                                120);
                // title
                ((TextView) item.findViewById(R.id.txt_viporder_product_title))
                        .setText(str.getName());

                // Both start at 0. A value that fails to parse leaves its default, and the failure
                // shows an error toast but still draws the row.
                int gold = 0;
                double money = 0f;
                // Count is parsed first, so a valid count with a bad price keeps the gold value
                // and leaves money at 0.
                try {
                    gold = Integer.parseInt(str.getCount());
                    money = Double.parseDouble(str.getPrice());
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(
                            R.string.vip_order_error_info), Toast.LENGTH_LONG).show();
                }

                // Gold and money together show both with a plus sign. Only gold, such as count "5"
                // with price "0", hides the money and the plus. Only money, such as count "0" with
                // price "9.9", hides the plus and both gold views. When both are 0, no branch runs
                // and the row keeps its layout defaults.
                if (gold > 0 && money > 0) {
                    // 金币商品
                    ((TextView) item.findViewById(
                            R.id.txt_viporder_product_money)).setText("￥"
                            + money);
                    ((TextView) item.findViewById(
                            R.id.txt_viporder_product_gold)).setText(""
                            + gold);
                } else if (gold > 0 && money <= 0) {
                    ((TextView) item.findViewById(
                            R.id.txt_viporder_product_gold)).setText(""
                            + gold);

                    ViewUtils.hideAll(
                            item.findViewById(R.id.txt_viporder_product_money),
                            item.findViewById(R.id.txt_viporder_product_plus));
                } else if (money > 0 && gold <= 0) {
                    ((TextView) item.findViewById(
                            R.id.txt_viporder_product_money)).setText("￥"
                            + money);

                    ViewUtils.hideAll(
                            item.findViewById(R.id.txt_viporder_product_plus),
                            item.findViewById(R.id.txt_viporder_product_gold),
                            item.findViewById(R.id.img_viporder_product_gold));
                }

                ((TextView) item.findViewById(R.id.txt_viporder_product_count))
                        .setText("x 1");
                ((TextView) item.findViewById(R.id.txt_viporder_date))
                        .setText(TimeFormatUtil.formatDateTime(System.currentTimeMillis()));

                mLayViporderCommitProducts.addView(item);
            }
        }

    }

    private void getGroupOrderDetail() {
        // The dialog is dismissed by the callback on both its success and failure paths.
        showDialog();
        vipOrderCommitModel.requestProductById(groupUuid, findGroupOrderDetailCallback);
    }

    /**
     * Parses the "list" element into a GroupBuy. Any unsuccessful, empty or failed response shows
     * a message and closes the screen.
     */
    LrlzApiCallback findGroupOrderDetailCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject res, boolean success) {
            if (success) {
                groupOrderDetail = ModelParser.parseGroupBuy(res, "list");
                groupOrderDetailProductsInfos = groupOrderDetail != null ? groupOrderDetail.getProductInfos() : null;
                if (groupOrderDetail != null) {
                    hasGetOrderDetialInfo = true;
                    setProductInfo();
                    // If the address response has not yet set mDelivery, setFooterData shows the
                    // no-address panel and opens the address list.
                    setFooterData();
                } else {
                    toastInfo(getResources().getString(R.string.vip_order_error_info));
                    finish(); 
                }
            } else {
                // On a server-reported failure, the response's msg text is what the user sees.
                toastInfo(res.optString("msg"));
                finish();
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String err) {
            toastInfo(err);
            toastInfo(getResources().getString(R.string.vip_order_error_info));

            finish();

            dismissDialog();
        }
    };

    // 设置地址
    private void steConsignee(int addressType) {
        showDialog();
        // 获取地址信息
        commonModel.requestWithTriple("" + addressType, PrefsHelper.getValue("token"),
                PrefsHelper.getValue("userId"), getAddressCallback);
    }

    /**
     * Takes the first parsed address as the default. When there is none, or the server reports
     * failure, mDelivery is cleared and the address list opens.
     */
    LrlzApiCallback getAddressCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject res, boolean success) {
            if (success) {
                // 设置地址为默认的地址
                deliveries = ModelParser.parseAddresses(res, "data");
                if (deliveries != null && deliveries.length > 0) {
                    mDelivery = deliveries[0];
                    mTxtConsigneeName.setText("收货人 : " + mDelivery.getReceiverName());
                    mTxtConsigneePhone.setText("电话 : " + mDelivery.getReceiverMobile());
                    mTxtConsigneeAddress.setText("收货地址 : "
                            + mDelivery.getReceiverState() + "-"
                            + mDelivery.getReceiverCity() + "-"
                            + mDelivery.getReceiverDistrict() + "    "
                            + mDelivery.getReceiverAddress());
                    // Recomputes totals with the new address's post fee. This returns early if the
                    // group detail has not arrived yet.
                    setFooterData();
                } else{
                    // 没有默认地址
                    mDelivery = null;
                    toastInfo(getResources().getString(R.string.txt_add_address2));
                    startActivityForResult(new Intent(VipGroupBuyOrderCommitActivity.this,
                            DeliveryListActivity.class), ADDRESS);
                }
            } else {
                mDelivery = null;
                Toast.makeText(VipGroupBuyOrderCommitActivity.this,
                        res.optString("msg"),
                        Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(VipGroupBuyOrderCommitActivity.this,
                        DeliveryListActivity.class), ADDRESS);
            }

            dismissDialog();
        }

        @Override
        public void onFailure(String err) {
            toastInfo(err);
            dismissDialog();
        }
    };

    /**
     * Runs only once the views are bound, because every listener target comes from initView.
     */
    private void initEvent() {
        mRgPayMode.setOnCheckedChangeListener(checkPayModeListener);

        layBarBack.setOnClickListener(mListener);
        txtBarAction.setOnClickListener(mListener);
        mCheckCommitViporderDeductible.setOnClickListener(mListener);
        mBtnCommitViporderPay.setOnClickListener(mListener);
        mLayViporderHasaddress.setOnClickListener(mListener);
        mLayViporderNoaddress.setOnClickListener(mListener);
    }

    /**
     * Routes every clickable view on the screen. Both address panels open the same address picker.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layBarBack:
                    finish();
                    break;
                case R.id.txtBarAction:// 在线客服
                    onlineService();
                    break;
                case R.id.lay_viporder_hasaddress:
                case R.id.lay_viporder_noaddress: {
                    selectAddress();
                    break;
                }
                case R.id.check_commit_viporder_deductible: {
                    useWalletMoney();
                    break;
                }
                case R.id.btn_commit_viporder_pay: {
                    createOrder();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * An id other than the two pay buttons leaves payMode unchanged. Before any change it stays 1,
     * meaning Alipay.
     */
    RadioGroup.OnCheckedChangeListener checkPayModeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_alipay:
                    payMode = 1;
                    break;
                case R.id.rb_wxpay:
                    payMode = 2;
                    break;
            }
        }
    };

    public void onlineService() {
        // 在线客服
        EventTracker.trackCustomerServiceClick(this);
        PublicFunction.openImChat(this);
    }

    /**
     * The checkbox has already toggled when the click fires, so isChecked gives the new state,
     * which is then applied to the footer.
     */
    public void useWalletMoney() {
        use_money = mCheckCommitViporderDeductible.isChecked() ? 1 : 0;
        setFooterData();
    }

    /**
     * Requires the group detail. Without an address it shows the empty-address panel, toasts and
     * opens the address list. Otherwise it recomputes gold, the discounted wallet deduction,
     * postage and the amount payable, and writes them to the footer views.
     */
    private void setFooterData() {
        if (hasGetOrderDetialInfo && groupOrderDetail != null) {
            if (mDelivery == null) {
                // select One address
                ViewUtils.hide(mLayViporderHasaddress);
                ViewUtils.show(mLayViporderNoaddress);
                Toast.makeText(this, getResources()
                        .getString(R.string.txt_add_address2),
                        Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(VipGroupBuyOrderCommitActivity.this,
                        DeliveryListActivity.class), ADDRESS);
            } else {
                ViewUtils.hide(mLayViporderNoaddress);
                ViewUtils.show(mLayViporderHasaddress);

                // DecimalFormat uses the default locale's decimal separator, which the span
                // indices below rely on.
                NumberFormat nf = new DecimalFormat("0.00");
                String money_deductible_string;
                String money_deductible_string_tag;
                double collage_discount = groupOrderDetail.getDiscount();
                // Status 0 gives 1, which keeps the address post fee at the later check. Any other
                // status gives 0, and the fee is zeroed.
                int free_postage_active = groupOrderDetail.getStatus() == 0 ? 1
                        : 0;
                // The cached wallet balance. If it is missing or not a number, no wallet money is
                // available.
                double user_money = 0.0f;
                try {
                    user_money = Double.parseDouble(PrefsHelper
                            .getValue("money"));
                } catch (Exception e) {
                }

                int totalCount = 0;
                double totalPrice = 0f;
                // Always 1, so each price is added unscaled.
                double ratio = 1f;
                int allGold = 0;

                for (CutPriceProduct str : groupOrderDetailProductsInfos) {
                    try {
                        // Count is added before the price is parsed, so a product with a bad price
                        // still adds its gold but no money.
                        allGold += Integer.parseInt(str.getCount());// 金币
                        totalPrice = MathUtils.round(MathUtils.add2(totalPrice,
                                Double.parseDouble(str.getPrice()) * ratio), 2);
                        totalCount++;
                    } catch (Exception e) {
                        Toast.makeText(this, getResources()
                                .getString(R.string.vip_order_error_info),
                                Toast.LENGTH_LONG).show();
                    }
                }

                postFee = mDelivery.getPostFee();

                mTxtCommitViporderGoldValue.setText("" + allGold);
                // Wallet money can cover at most the discounted total
                double discountAllPrice = collage_discount * totalPrice;
                discountAllPrice = MathUtils.round(discountAllPrice, 2);
                // Deduction is the smaller of the discounted total and the balance, floored at 0.
                // With discount 0.8 and total 100, the cap is 80, so a balance of 50 gives 50 and
                // a balance of 120 gives 80.
                use_money_count = discountAllPrice < user_money ? discountAllPrice : user_money;
                use_money_count = use_money_count < 0 ? 0
                        : use_money_count;
                double allPriceForMoney = totalPrice;
                // The deduction comes off the undiscounted total. For example, total 100 minus 50
                // leaves 50, and a post fee of 10 makes the payable amount 60.
                if (use_money > 0) {
                    allPriceForMoney = MathUtils.subtract2(allPriceForMoney,
                            use_money_count);
                    allPriceForMoney = MathUtils
                            .round(allPriceForMoney, 2);
                } else {
                    allPriceForMoney = MathUtils
                            .round(allPriceForMoney, 2);
                }
                postFee = free_postage_active > 0 ? postFee : 0;
                double averagePostFee = MathUtils.add2(postFee,
                        allPriceForMoney);
                averagePostFee = MathUtils.round(averagePostFee, 2);
                // A payable amount of zero or less is raised to 0.01 and the shown deduction is
                // reset to 0.
                if (averagePostFee <= 0) {
                    averagePostFee = 0.01;
                    use_money_count = 0.0f;
                }

                if (use_money > 0) {
                    mTxtDeductibleFavourable.setVisibility(View.VISIBLE);
                    money_deductible_string = "-" + "￥"
                            + use_money_count;
                    mTxtDeductibleFavourable.setText(money_deductible_string);
                } else {
                    mTxtDeductibleFavourable.setVisibility(View.GONE);
                }

                mTxtOrderAllPriceValue.setText("￥"
                        + averagePostFee);
                mTxtOrderAllGoldValue.setText("" + allGold);
                // Formatted as label, currency sign and two-decimal amount in brackets, then
                // styled with spans.
                money_deductible_string = "钱包 (可抵用" + "￥"
                        + nf.format(use_money_count) + ")";
                money_deductible_string_tag = "￥"
                        + nf.format(use_money_count);

                // For an amount of 12.50, the string's currency sign sits at index 7, the point at
                // 10 and the length is 14. The full-size span covers 0 to 10, the smaller span
                // covers 11 to 13 (the decimals), and the colour span covers 7 to 13. If the
                // locale gives no point, the full-size span covers the whole string and the
                // smaller span is skipped.
                int moneyBigger = money_deductible_string.indexOf(".");
                int moneyTagBiggerStart = money_deductible_string.indexOf("￥");
                int moneyTagBiggerEnd = money_deductible_string_tag.length();
                int moneyValueSmaller = money_deductible_string.length();
                if (moneyBigger < 0) {
                    moneyBigger = moneyValueSmaller;
                }
                SpannableString money_deductible_string_span = new SpannableString(
                        money_deductible_string);
                int fontsize = (int) mTxtCommitViporderMoneyDeductible
                        .getTextSize();
                AbsoluteSizeSpan aSpan = new AbsoluteSizeSpan(fontsize);
                money_deductible_string_span.setSpan(aSpan, 0, moneyBigger,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                if (moneyBigger < money_deductible_string_span.length()) {
                    aSpan = new AbsoluteSizeSpan((int) (fontsize / 1.5));
                    money_deductible_string_span.setSpan(aSpan, moneyBigger + 1,
                            money_deductible_string_span.length() - 1,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                ForegroundColorSpan fSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.personal_order_num));
                money_deductible_string_span.setSpan(
                        fSpan,
                        moneyTagBiggerStart,
                        moneyTagBiggerStart + moneyTagBiggerEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTxtCommitViporderMoneyDeductible
                        .setText(money_deductible_string_span);

                // Shows the post fee after the status check, so 0 when postage was zeroed.
                mTxtCommitViporderPostfee.setText("含邮费" + " : "
                        + "￥" + postFee);

            }
        }
    }

    /**
     * Submits the order only when the group detail is loaded. The block flag and the disabled
     * button stop a second submission until a callback or error path resets them.
     */
    public void createOrder() {
        if (hasGetOrderDetialInfo && groupOrderDetail != null) {
            // 检查订单
            if (block)
                return;
            block = true;
            if (mDelivery != null) {
                synchronized (mBtnCommitViporderPay) {
                    mBtnCommitViporderPay.setEnabled(false);
                    String productUuids = "";
                    String counts = "";
                    String specifications = "";

                    int gold = 0;
                    int index = 0;
                    // For products A (sku a, count 5) and B (sku b, count 3), this yields
                    // productUuids "A,B", skuUuids "a,b", counts "1,1" and gold 8.
                    for (CutPriceProduct str : groupOrderDetailProductsInfos) {
                        try {
                            if (index == 0) {
                                productUuids = str.getUuid();
                                specifications = str.getSkuUuid();
                                gold = Integer.parseInt(str.getCount());
                                counts = "1";
                            } else {
                                productUuids += ","
                                        + str.getUuid();
                                specifications += ","
                                        + str.getSkuUuid();
                                gold += Integer.parseInt(str.getCount());
                                counts += ",1";
                            }
                            index++;

                        } catch (Exception e) {
                            Toast.makeText(
                                    this,
                                    getResources().getString(
                                            R.string.vip_order_error_info),
                                    Toast.LENGTH_SHORT).show();
                            block = false;
                            mBtnCommitViporderPay.setEnabled(true);
                            return;
                        }
                    }

                    try {
                        // Gold needed is checked against the cached points. Missing or non-numeric
                        // points also abort with the error toast.
                        if (gold > Integer.parseInt(PrefsHelper
                                .getValue("points"))) {
                            Toast.makeText(VipGroupBuyOrderCommitActivity.this,
                                    "金币不够！", Toast.LENGTH_SHORT).show();
                            block = false;
                            mBtnCommitViporderPay.setEnabled(true);
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(
                                this,
                                getResources().getString(
                                        R.string.vip_order_error_info),
                                Toast.LENGTH_SHORT).show();
                        block = false;
                        mBtnCommitViporderPay.setEnabled(true);
                        return;
                    }
                    Map<String, String> map = new ArrayMap<>();

                    map.put("groupUuid", groupUuid);
                    map.put("receiverUuid", mDelivery.getReceiverUuid());
                    map.put("productUuids", productUuids);
                    map.put("skuUuids", specifications);
                    map.put("counts", counts);
                    map.put("payMode", "" + payMode);
                    map.put("useUuid",
                            PrefsHelper.getValue("userId"));
                    // Request batch id: the current millis followed by a random int, which can be
                    // negative and so insert a minus sign.
                    Random random = new Random();
                    map.put("batUuid", ""
                            + System.currentTimeMillis() + random.nextInt());

                    map.put("buyerRemark", mBuyerRemark.getText()
                            .toString().trim());
                    map.put("buyUuid", buyUuid);
                    map.put("useMoney", "" + use_money);

                    showDialog();
                    vipOrderCommitModel.requestProductsByBrand(map, createPromotionOrderCallback);
                }
            } else {
                // Without an address, nothing is sent. The guard is lifted and the address list
                // opens.
                block = false;
                Toast.makeText(this,
                        getResources().getString(R.string.txt_add_address2),
                        Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(VipGroupBuyOrderCommitActivity.this,
                        DeliveryListActivity.class), ADDRESS);
            }


        }
    }

    /**
     * On success it refreshes the cached user values, starts the pay screen for payMode, reports
     * RESULT_OK, posts OrderChangedEvent and finishes, whatever the later payment outcome.
     */
    LrlzApiCallback createPromotionOrderCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject res, boolean success) {
            try {
                if (success) {
                    setUserInfo();
                    Intent mIntent = null;
                    if (payMode == 1) {
                        // getString throws when sec_sign is absent. The catch below then shows the
                        // response's msg, and nothing is started.
                        String sign = Des3.decode(res.getString("sec_sign"));
                        Bundle bundle = new Bundle();
                        bundle.putString("sign", sign);
                        bundle.putLong("diffTime", res.optLong("diffTime", 0L));
                        mIntent = new Intent(VipGroupBuyOrderCommitActivity.this, AliPayActivity.class).putExtras(bundle);
                        startActivity(mIntent);
                    } else if (payMode == 2) {
                        Bundle bundle = new Bundle();
                        // The app id is a fixed literal. The other WeChat fields are copied from
                        // the response, and packageValue is the fixed "Sign=WXPay" that WeChat's
                        // app pay uses.
                        bundle.putString("appId", "YOUR_WECHAT_APP_ID");
                        bundle.putString("partnerId", res.optString("partnerId"));
                        bundle.putString("prepayId", res.optString("prepayId"));
                        bundle.putString("packageValue", "Sign=WXPay");
                        bundle.putString("nonceStr", res.optString("nonceStr"));
                        bundle.putString("timeStamp", res.optString("timeStamp"));
                        bundle.putString("sign", res.optString("sign"));
                        bundle.putLong("diffTime", res.optLong("diffTime", 0L));
                        mIntent = new Intent(VipGroupBuyOrderCommitActivity.this, WXPayEntryActivity.class).putExtras(bundle);
                        startActivity(mIntent);
                    }

                    setResult(Activity.RESULT_OK);
                    RxBus.getInstance().post(new OrderChangedEvent());
                    finish();
                } else {
                    toastInfo(res.optString("msg"));
                    // The button is re-enabled when the server rejects the order.
                    mBtnCommitViporderPay.setEnabled(true);
                }
            } catch (Exception e) {
                toastInfo(res.optString("msg"));
            } finally {
                // Runs on every path, so the duplicate-submit guard is always lifted and the
                // dialog closed.
                block = false;
                dismissDialog();
            }
        }

        @Override
        public void onFailure(String err) {
            toastInfo(err);
            block = false;
            mBtnCommitViporderPay.setEnabled(true);
            dismissDialog();
        }
    };


    /**
     * Reloads the user's token, points and money so the cached balances used in setFooterData and
     * createOrder reflect the new order.
     */
    public void setUserInfo() {
        showDialog();
        commonModel.requestByKeyValue(PrefsHelper.getValue("userId"), PrefsHelper.getValue("token"),
                getUserInfoCallback);

    }

    /**
     * Each cached value is overwritten only if the response carries its key, otherwise the old
     * value is kept. The response key point is stored under points. BooleanFlag(true) is then
     * posted on RxBus.
     */
    LrlzApiCallback getUserInfoCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject res, boolean success) {
            if (success) {
                PrefsHelper.putValue("token", res.has("token") ? res.optString("token") : PrefsHelper.getValue("token"));
                PrefsHelper.putValue("points", res.has("point") ? res.optString("point") : PrefsHelper.getValue("points"));
                PrefsHelper.putValue("money", res.has("money") ? res.optString("money") : PrefsHelper.getValue("money"));
                RxBus.getInstance().post(new BooleanFlag(true));
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String err) {
            toastInfo(err);
            dismissDialog();
        }
    };

    public void selectAddress() {
        startActivityForResult(new Intent(this, DeliveryListActivity.class),
                ADDRESS);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles the address picker and login results. Any other result code, such as a cancelled
     * picker, leaves the current address and screen state untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDRESS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Builds a fresh Settings from the picker's extras instead of the parsed list,
                // including the post fee that setFooterData reads.
                mDelivery = new Settings();
                Bundle bundle = data.getExtras();
                mDelivery.setReceiverAddress(bundle.getString("receiver_address"));
                mDelivery.setReceiverDistrict(bundle.getString("receiver_district"));
                mDelivery.setIsDefault(bundle.getInt("IS_DEFAULT"));
                mDelivery.setReceiverCity(bundle.getString("receiver_city"));
                mDelivery.setCreateTime(bundle.getLong("create_time"));
                mDelivery.setUserLabel(bundle.getString("user_label"));
                mDelivery.setReceiverUuid(bundle.getString("receiver_uuid"));
                mDelivery.setReceiverMobile(bundle.getString("receiver_mobile"));
                mDelivery.setReceiverState(bundle.getString("receiver_state"));
                mDelivery.setReceiverName(bundle.getString("receiver_name"));

                mDelivery.setFreePostage(bundle.getDouble("free_postage"));
                mDelivery.setPostFee(bundle.getInt("post_fee"));

                mTxtConsigneeName.setText("收货人" + " : " + mDelivery.getReceiverName());
                mTxtConsigneePhone.setText("电话" + " : " + mDelivery.getReceiverMobile());
                mTxtConsigneeAddress.setText("收货地址"
                        + " : "
                        + mDelivery.getReceiverState() + "-"
                        + mDelivery.getReceiverCity() + "-"
                        + mDelivery.getReceiverDistrict() + "    "
                        + mDelivery.getReceiverAddress());

                setFooterData();
            } else {
                // An OK result with no data falls back to requesting the default address again.
                steConsignee(1);
            }
        } else if (requestCode == FIRST_IN && resultCode == Activity.RESULT_OK) {
            // Login returned OK but no user is stored, so login is shown again. Otherwise the
            // screen initialises as onCreate would.
            if (!PrefsHelper.isLoggedIn()) {
                startActivityForResult(
                        new Intent(VipGroupBuyOrderCommitActivity.this,
                                LoginActivity.class), FIRST_IN);
            } else {
                initData();
                initView();
                initEvent();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the click listener, all four callbacks and both API objects before the base
        // class is destroyed.
        releaseClickListener(mListener);
        releaseLrlzApiCallback(createPromotionOrderCallback, findGroupOrderDetailCallback, getAddressCallback,
                getUserInfoCallback);
        releaseModel(commonModel, vipOrderCommitModel);
        super.onDestroy();
    }
}
