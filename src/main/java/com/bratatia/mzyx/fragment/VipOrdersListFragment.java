/*
 * Shows one status-filtered list of the user's VIP orders with pull-to-refresh, and runs the
 * per-order actions: open detail, cancel, delete, confirm receipt, gold return, buy again and pay
 * again. onCreateView builds the two API models and the SparseArray that the adapter shares, then
 * initData fetches orders for the "status" argument, and queryOrderCallback refills that array.
 * Row clicks go through mListener, which saves the tapped row in position and then dispatches on
 * the order's status. Each network action shows the progress dialog, and its callback re-enables
 * the button and dismisses the dialog. Cancel, delete and confirm post a RefreshOrderEvent, and
 * refreshOrdersubscriber answers it by calling initData again.
 */
package com.bratatia.mzyx.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.alipay.android.msp.Des3;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.CartIndexActivity;
import com.bratatia.mzyx.activity.ExpressInfoActivity;
import com.bratatia.mzyx.activity.VipOneOrderDetailActivity;
import com.bratatia.mzyx.activity.WebActivityJSBridge;
import com.bratatia.mzyx.activity.pay.AliPayActivity;
import com.bratatia.mzyx.adapter.RvAllVipOrderAdapter;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.dialog.AwardDialog;
import com.bratatia.mzyx.helper.IHttpCallback;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.OrderProduct;
import com.bratatia.mzyx.model.VipOrder;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.api.ProductApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.BooleanFlag;
import com.bratatia.mzyx.retrofit.bus.event.RefreshOrderEvent;
import com.bratatia.mzyx.helper.DialogUtil;
import com.bratatia.mzyx.util.DialogUtils;
import com.bratatia.mzyx.util.MathUtils;
import com.bratatia.mzyx.wxapi.WXPayEntryActivity;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 订单列表
 */
public class VipOrdersListFragment extends RetrofitBaseFragment {

    public final String TAG = VipOrdersListFragment.class.getSimpleName();
    /**
     * Used for the user-info request that refreshes the token, points and money after an order is
     * cancelled.
     */
    GeneralApi commonModel;
    /**
     * Carries every order request in this screen: list, create, cancel, delete, confirm, gold
     * return and restore to cart.
     */
    ProductApi vipOrderModel;

    private SwipeRefreshLayout mRefreshLayoutViporder;
    private RecyclerView mVipListOrders;
    private LinearLayoutManager mLayoutManager;
    private RvAllVipOrderAdapter mRvAllVipOrderAdapter;
    /**
     * Shared by reference with mRvAllVipOrderAdapter, so clearing and refilling it here changes
     * what the adapter reads. Keys are 0..n-1 in server order, and rows are read back with
     * valueAt(position).
     */
    private SparseArray<VipOrder> ordersList;

    /**
     * Holds at most one cancel or delete confirmation; deleteOrderDialogDismiss closes the old one
     * before a new one is shown.
     */
    private Dialog mDeleteOrderDialog;

    /**
     * These three hold the last tapped action button of each kind, so that callbacks and the
     * refresh listener can re-enable them. They stay null until that kind of button is tapped.
     */
    private View mBtnBottomLeft;
    private View mBtnBottomRight1;
    private View mBtnBottomRight2;

    /**
     * Placeholder view, swapped with the refresh layout when the list is empty or cannot be
     * parsed.
     */
    private View layNoData;

    //记住点击的位置
    private int position;
    /**
     * Order status filter read from the fragment arguments, with 0 when there are no arguments; it
     * is sent as-is to the order list request.
     */
    private int status;

    //支付方式：1 支付宝，2 微信支付
    private int payMode;

    /**
     * Holds the RxBus subscription made in initEvent, so that onDestroy can unsubscribe it.
     */
    private CompositeSubscription compositeSubscription;

    /**
     * Handles the order list response. On success with a non-empty "order_list", it replaces the
     * shared array and shows the list; otherwise it shows the no-data view.
     */
    LrlzApiCallback queryOrderCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject respond, boolean isSuccess) {
            try {
                    if (isSuccess) {
                        // A missing "order_list" key makes getJSONArray throw, which lands in the
                        // catch below and shows the no-data view.
                        VipOrder[] tmpOrders = ModelParser.parseOrders(respond.getJSONArray("order_list"));
                        if (tmpOrders != null && tmpOrders.length > 0) {
                            // The old entries are cleared only once a non-empty result has
                            // arrived, so an empty or failed response leaves the previous items in
                            // the array.
                            releaseOrders();
                            for (int i = 0; i < tmpOrders.length; i++) {
                                ordersList.put(i, tmpOrders[i]);
                            }
                            // An index of -1 is passed here after a full refill, as opposed to the
                            // single-row updates made through changeOneItem elsewhere.
                            mRvAllVipOrderAdapter.addOrChangeItems(ordersList, -1);
                            mRvAllVipOrderAdapter.resetTime();
                            layNoData.setVisibility(View.GONE);
                            mRefreshLayoutViporder.setVisibility(View.VISIBLE);
                        } else {
                            // An empty result hides the list, so the swipe-to-refresh gesture is
                            // unavailable until the next load shows it again.
                            layNoData.setVisibility(View.VISIBLE);
                            mRefreshLayoutViporder.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    layNoData.setVisibility(View.VISIBLE);
                    mRefreshLayoutViporder.setVisibility(View.GONE);
                } finally {
                    // Done in finally so that the spinner and the progress dialog close on the
                    // success, empty and exception paths alike. When isSuccess is false, nothing
                    // else changes.
                    mRefreshLayoutViporder.setRefreshing(false);
                    dismissDialog();
                }

        }

        @Override
        public void onFailure(String error) {
            // A network failure leaves the current list and visibility as they were, and only
            // stops the loading indicators.
            toastInfo(error);
            mRefreshLayoutViporder.setRefreshing(false);
            dismissDialog();
        }
    };

    /**
     * Re-enables every non-null view it is given. The bottom buttons may still be null if they
     * were never tapped, hence the check.
     */
    private void setViewEnable(View... views) {
        for (View view : views) {
            if (view != null)
                view.setEnabled(true);
        }
    }

    /**
     * 订单变化后刷新列表
     */
    Subscriber refreshOrdersubscriber = new Subscriber() {


        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Object o) {
            // The cast assumes that only RefreshOrderEvent items arrive, which the filter
            // observe(RefreshOrderEvent.class) in initEvent provides.
            onRefreshOrders((RefreshOrderEvent) o);
        }

        public void onRefreshOrders(RefreshOrderEvent event) {
            // Pending requests on both models are dropped before the reload, so a late response
            // from an older request does not land after the new list.
            unCompositeSubscription(vipOrderModel, commonModel);
            initData();
        }

    };

    /**
     * 创建订单
     */
    LrlzApiCallback createVipOrderCallback = new LrlzApiCallback() {
        // Handles the response from re-creating an unpaid order and opens the payment screen
        // chosen by payMode. On any failure, the row's paying state is reset through
        // changeOneItem(position, true).
        @Override
        public void onSuccess(JSONObject respond, boolean isSuccess) {
            try {
                if (isSuccess) {
                    String sec_sign;
                    Bundle dataBundle;
                    // payMode is 1 unless the adapter's radio group switched it; initData also
                    // resets it to 1 on every reload. Any other value falls through both branches
                    // and only dismisses the dialog.
                    if (payMode == 1) {
                        sec_sign = respond.getString("sec_sign");
                        // The "sec_sign" field arrives encoded and is decoded with Des3 before it
                        // is passed as the "sign" extra; a decode or missing-key exception is
                        // handled by the catch below.
                        sec_sign = Des3.decode(sec_sign);
                        dataBundle = new Bundle();
                        dataBundle.putString("sign", sec_sign);
                        dataBundle.putLong("diffTime", respond.optLong("diffTime", 0));
                        dataBundle.putBoolean("needPostEvent", true);
                        startActivity(new Intent(getContext(), AliPayActivity.class).putExtras(dataBundle));
                    } else if (payMode == 2) {
                        dataBundle = new Bundle();
                        dataBundle.putString("appId", "YOUR_WECHAT_APP_ID");
                        dataBundle.putString("partnerId", respond.optString("partnerId"));
                        dataBundle.putString("prepayId", respond.optString("prepayId"));
                        dataBundle.putString("packageValue", "Sign=WXPay");
                        dataBundle.putString("nonceStr", respond.optString("nonceStr"));
                        dataBundle.putString("timeStamp", respond.optString("timeStamp"));
                        dataBundle.putString("sign", respond.optString("sign"));
                        dataBundle.putLong("diffTime", respond.optLong("diffTime", 0));
                        dataBundle.putBoolean("needPostEvent", true);
                        startActivity(new Intent(getContext(), WXPayEntryActivity.class).putExtras(dataBundle));
                    }
                } else {
                    // getString throws if "msg" is missing; the catch then still resets the row.
                    toastInfo(respond.getString("msg"));
                    mRvAllVipOrderAdapter.changeOneItem(position, true);
                }
            } catch (Exception e) {
                // Covers JSON and decode errors, so the pay row does not stay in the state set
                // when Pay Now was tapped.
                mRvAllVipOrderAdapter.changeOneItem(position, true);
            } finally {
                dismissDialog();
            }
        }

        @Override
        public void onFailure(String error) {
            toastInfo(error);
            mRvAllVipOrderAdapter.changeOneItem(position, true);
            dismissDialog();
        }
    };
    /**
     * Created in returnGoldCallback to show the returned gold amount; closed and cleared in
     * onDestroy.
     */
    AwardDialog orderAwardDialog;

    /**
     * 查看用户金币余额
     */
    LrlzApiCallback getUserInfoCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject respond, boolean isSuccess) {
            if (isSuccess) {
                // Each of token, points and money is overwritten only if the response has the key;
                // otherwise the stored value is written back unchanged. Note that the response key
                // "point" is stored under "points".
                PrefsHelper.putValue("token", respond.has("token") ? respond.optString("token") : PrefsHelper.getValue("token"));
                PrefsHelper.putValue("points", respond.has("point") ? respond.optString("point") : PrefsHelper.getValue("points"));
                PrefsHelper.putValue("money", respond.has("money") ? respond.optString("money") : PrefsHelper.getValue("money"));
                // Tells other subscribers of the bus that the balance preferences were updated.
                RxBus.getInstance().post(new BooleanFlag(true));
            }
        }

        @Override
        public void onFailure(String error) {
        }
    };


    /**
     * Single click handler passed to the adapter. Every branch first parses the row index from the
     * view's R.id.position tag into the position field, which later callbacks read to update that
     * row.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_viporder_products:
                    position = Integer.parseInt(v.getTag(R.id.position).toString());
                    // valueAt takes an index, not a key; the two match because the array is always
                    // filled with keys 0..n-1.
                    VipOrder tmp = ordersList.valueAt(position);
                    if (tmp != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("status", tmp.getStatus());
                        bundle.putString("orderNo", tmp.getOrderNo());
                        startActivity(new Intent(getContext(), VipOneOrderDetailActivity.class).putExtras(bundle));
                    }
                    break;
                case R.id.btn_viporder_bottom_left:
                    position = Integer.parseInt(v.getTag(R.id.position).toString());
                    bottomLeftClick(v, ordersList.valueAt(position));
                    break;
                case R.id.btn_viporder_bottom_right_1:
                    position = Integer.parseInt(v.getTag(R.id.position).toString());
                    bottomRight1Click(v, ordersList.valueAt(position));
                    break;
                case R.id.btn_viporder_bottom_right_2:
                    position = Integer.parseInt(v.getTag(R.id.position).toString());
                    bottomRight2Click(v, ordersList.valueAt(position));
                    break;
                case R.id.txt_listpaynow:
                    position = Integer.parseInt(v.getTag(R.id.position).toString());
                    // The pay button is disabled at once so that a second tap cannot create a
                    // second order while the request is running.
                    v.setEnabled(false);
                    mRvAllVipOrderAdapter.changeOneItem(position, false);
                    // createOrder reads ordersList.valueAt(position), so position must be set
                    // first, as it is just above.
                    createOrder();
                    break;
            }
        }
    };

    /**
     * 取消订单
     */
    LrlzApiCallback canelOrderCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject respond, boolean isSuccess) {
            if (isSuccess) {
                // A successful cancel triggers three follow-ups: analytics, a list reload through
                // the bus, and a refresh of the user's balance.
                toastInfo("取消订单成功！");
                EventTracker.trackExclusiveOrderCancelClick(getContext());
                RxBus.getInstance().post(new RefreshOrderEvent());
                // Refreshes the token, points and money in preferences, because cancelling an
                // order can change the balance.
                setUserInfo();
            } else {
                toastInfo(respond.optString("msg"));
            }
            // Runs on both outcomes, undoing the disable made in bottomRight1Click when the cancel
            // dialog was opened.
            mBtnBottomRight1.setEnabled(true);
            mRvAllVipOrderAdapter.changeOneItem(position, false);
            dismissDialog();
        }

        @Override
        public void onFailure(String error) {
            toastInfo(error);
            mBtnBottomRight1.setEnabled(true);
            mRvAllVipOrderAdapter.changeOneItem(position, false);
            dismissDialog();
        }
    };
    /**
     * 删除订单
     */
    LrlzApiCallback deleteOrderCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject respond, boolean isSuccess) {
            if (isSuccess) {
                toastInfo("删除订单成功！");
                // The list is reloaded through the bus and refreshOrdersubscriber rather than
                // directly, so other subscribers also see the change.
                RxBus.getInstance().post(new RefreshOrderEvent());
            } else {
                toastInfo(respond.optString("msg"));
            }
            mBtnBottomRight1.setEnabled(true);
            dismissDialog();
        }

        @Override
        public void onFailure(String error) {
            toastInfo(error);
            mBtnBottomRight1.setEnabled(true);
            dismissDialog();
        }
    };

    /**
     * 退换金币
     */
    LrlzApiCallback returnGoldCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject respond, boolean isSuccess) {
            if (isSuccess) {
                // The tapped return-gold button is hidden once the server accepts the request, so
                // it cannot be tapped again.
                mBtnBottomRight2.setVisibility(View.GONE);
                if (orderAwardDialog != null) {
                    orderAwardDialog.dismiss();
                    orderAwardDialog = null;
                }

                // Any previous award dialog is closed first, so only one is held in
                // orderAwardDialog at a time.
                orderAwardDialog = new AwardDialog(getContext(), respond.optString("returnGold"));
            } else {
                toastInfo(respond.optString("msg"));
            }
            mBtnBottomRight2.setEnabled(true);
            dismissDialog();
        }

        @Override
        public void onFailure(String error) {
            toastInfo(error);
            mBtnBottomRight2.setEnabled(true);
            dismissDialog();
        }
    };

    /**
     * 确认订单
     */
    LrlzApiCallback signOrderCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject respond, boolean isSuccess) {
            // On failure this only re-enables the button and dismisses the dialog; no message is
            // shown.
            if (isSuccess) {
                dismissDialog();
                RxBus.getInstance().post(new RefreshOrderEvent());
            }
            mBtnBottomRight2.setEnabled(true);
            dismissDialog();
        }

        @Override
        public void onFailure(String error) {
            toastInfo(error);
            mBtnBottomRight2.setEnabled(true);
            dismissDialog();
        }
    };

    /**
     * 重新购买
     */
    LrlzApiCallback restoreCartCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject respond, boolean isSuccess) {
            if (isSuccess) {
                // The order's items were restored to the cart on the server, so the cart screen is
                // opened to show them.
                startActivity(new Intent(getContext(), CartIndexActivity.class));
            } else {
                toastInfo(respond.optString("msg"));
            }
            dismissDialog();
            mBtnBottomRight2.setEnabled(true);
        }

        @Override
        public void onFailure(String error) {
            toastInfo(error);
            dismissDialog();
            mBtnBottomRight2.setEnabled(true);
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the models and ordersList must exist before initView hands the array
        // to the adapter, and initData needs vipOrderModel.
        mLayout = inflater.inflate(R.layout.fragment_all_viporder, container, false);
        commonModel = new GeneralApi(getMyApplicationContext());
        vipOrderModel = new ProductApi(getMyApplicationContext());
        ordersList = new SparseArray<>();
        initView();
        initData();
        initEvent();
        return mLayout;
    }

    /**
     * Builds the arguments that initData reads; the status value chooses which orders the server
     * returns.
     */
    public static Bundle buildBundle(int status) {
        Bundle args = new Bundle();
        args.putInt("status", status);
        return args;
    }

    public void initView() {
        mRefreshLayoutViporder = (SwipeRefreshLayout) mLayout.findViewById(R.id.refresh_layout_viporder);
        mVipListOrders = (RecyclerView) mLayout.findViewById(R.id.vip_list_orders);
        mLayoutManager = new LinearLayoutManager(getContext());
        mVipListOrders.setLayoutManager(mLayoutManager);
        // The item count still changes with refreshes; this flag only tells the RecyclerView that
        // item changes do not resize it.
        mVipListOrders.setHasFixedSize(true);
        // The adapter gets the same SparseArray instance, plus mListener for row and button clicks
        // and checkPayModeListener for the pay-method radio group.
        mRvAllVipOrderAdapter = new RvAllVipOrderAdapter(ordersList, getContext(), mListener, checkPayModeListener);
        mRvAllVipOrderAdapter.setFragment(this);
        mVipListOrders.setAdapter(mRvAllVipOrderAdapter);
        layNoData = mLayout.findViewById(R.id.layNoData);
    }

    public void initData() {
        // Read again on every reload, so the filter always follows the current arguments.
        status = getArguments() != null ? getArguments().getInt("status", 0) : 0;
        // Each reload resets the pay method to 1, whatever the radio group last selected.
        payMode = 1;
        showDialog();
        // The empty string is sent as the third argument; the response is handled by
        // queryOrderCallback.
        vipOrderModel.requestProductPage(PrefsHelper.getValue("token"), PrefsHelper.getValue("userId"), "", status, queryOrderCallback);
    }

    public void initEvent() {
        mRefreshLayoutViporder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same sequence as the bus-driven reload, but also re-enables any of the three
                // bottom buttons left disabled by an unfinished action.
                unCompositeSubscription(vipOrderModel, commonModel);
                setViewEnable(mBtnBottomLeft, mBtnBottomRight1,mBtnBottomRight2);
                initData();
                // pauseRefresh comes from the base class; queryOrderCallback also stops the
                // spinner when the response arrives.
                pauseRefresh(mRefreshLayoutViporder);
            }
        });

        //接收更新event
        compositeSubscription = new CompositeSubscription();
        // Only RefreshOrderEvent items reach refreshOrdersubscriber.
        compositeSubscription.add(RxBus.getInstance().observe(RefreshOrderEvent.class).subscribe(refreshOrdersubscriber));
    }


    /**
     * Rebuilds an order-creation request from the unpaid order at position, so it can be paid with
     * the current payMode.
     */
    private void createOrder() {
        showDialog();
        // position must already be set by the Pay Now click in mListener.
        VipOrder temOrder = ordersList.valueAt(position);
        int index = 0;
        OrderProduct[] products = temOrder.getProducts();
        String sku = "";
        String productUUDIS = "";
        String countStr = "";
        // Joins product, SKU and count values with commas in the same order. For example, products
        // A with count 2 and B with count 1 give product_uuid "A,B", sku_uuid in the same A,B
        // order and count "2,1". With no products, all three stay empty strings.
        for (OrderProduct temPro : products) {
            if (index == 0) {
                productUUDIS = temPro.getProductUuid();
                sku = temPro.getSkuUuid();
                countStr = temPro.getCount() + "";
            } else {
                productUUDIS += "," + temPro.getProductUuid();
                sku += "," + temPro.getSkuUuid();
                countStr += "," + temPro.getCount();
            }
            index++;
        }
        // Numeric fields are sent as their string form through + "".
        Map<String, String> detailOneData = new ArrayMap<>();
        detailOneData.put("token", PrefsHelper.getValue("token"));
        detailOneData.put("product_uuid", productUUDIS);
        detailOneData.put("count", countStr);
        detailOneData.put("sku_uuid", sku);
        detailOneData.put("total_price", temOrder.getTotalPrice() + "");
        detailOneData.put("pay_point", temOrder.getPayPoint() + "");
        detailOneData.put("back_point", temOrder.getBackPoint() + "");
        detailOneData.put("bat_uuid", temOrder.getBatUuid());
        detailOneData.put("use_money", temOrder.getUseMoney() + "");
        detailOneData.put("user_label", PrefsHelper.getValue("userId"));
        detailOneData.put("user_nick", PrefsHelper.getValue("phone"));
        detailOneData.put("post_fee", temOrder.getPostFee() + "");
        detailOneData.put("buyer_remark", "");
        detailOneData.put("receiver_uuid", temOrder.getReceiverUuid());
        detailOneData.put("extern_token", "");
        // Tells the server which pay method to prepare, and createVipOrderCallback branches on the
        // same field.
        detailOneData.put("payMode", payMode + "");
        showDialog();
        vipOrderModel.requestProductsByRating(detailOneData, createVipOrderCallback);
    }

    /**
     * Dismisses the cancel or delete dialog if one is showing and clears the field, so it is null
     * whenever no dialog is held.
     */
    private void deleteOrderDialogDismiss() {
        if (mDeleteOrderDialog != null) {
            mDeleteOrderDialog.dismiss();
            mDeleteOrderDialog = null;
        }
    }

    /**
     * Response goes to getUserInfoCallback, which updates the stored token, points and money and
     * posts a BooleanFlag.
     */
    public void setUserInfo() {
        showDialog();
        commonModel.requestByKeyValue(PrefsHelper.getValue("userId"), PrefsHelper.getValue("token"), getUserInfoCallback);
    }

    /**
     * Handles the bottom-left button. For statuses 2, 3 and 5 it opens a service web page for the
     * order when the network is available; other statuses do nothing.
     */
    private void bottomLeftClick(View v, final VipOrder temOrder) {
        mBtnBottomLeft = v;
        // The lock is taken on the tapped view, which is stored in the field first.
        synchronized (mBtnBottomLeft) {
            switch (temOrder.getStatus()) {
                case 2:     //已付款等待发货
                case 3:     //订单已发货
                case 5:     //已完成
                    // Without network, only a toast is shown and no page is opened.
                    if (hasNetWork()) {
                        startActivity(new Intent(getContext(), WebActivityJSBridge.class).putExtra("TITLE", "").putExtra("URL", "http://m.shop.example/h5/app_web/version_1_3/yaoqingma/service.html?user_uuid=" + PrefsHelper.getValue("userId") + "&orderNo=" + temOrder.getOrderNo()));
                    } else
                        toastInfo(getResources().getString(R.string.network_unavailable));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the first right button by status: 1 asks to cancel, 2 opens a shipping status page,
     * 3 and 5 open logistics details, and 6 and 7 ask to delete.
     */
    private void bottomRight1Click(View v, final VipOrder vipOrder) {
        mBtnBottomRight1 = v;
        synchronized (mBtnBottomRight1) {
            switch (vipOrder.getStatus()) {
                case 1:     //待付款
                    // Closes any dialog still open before replacing the field, so the old one is
                    // not left on screen.
                    deleteOrderDialogDismiss();
                    // Kept disabled while the confirmation is up; canelOrderCallback or the
                    // dialog's other button enables it again.
                    mBtnBottomRight1.setEnabled(false);
                    mDeleteOrderDialog = DialogUtils.showAlertDialogWithButtons(getContext(),
                            getString(R.string.txt_viporder_cancel_toast),
                            getString(R.string.txt_viporder_cancel_toast_btn_cancel),
                            getString(R.string.txt_viporder_cancel_toast_btn_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteOrderDialogDismiss();

                                    Map<String, String> canelOrder = new ArrayMap<>();
                                    canelOrder.put("user_label", PrefsHelper.getValue("userId"));
                                    canelOrder.put("type", "cancel");
                                    canelOrder.put("token", PrefsHelper.getValue("token"));
                                    canelOrder.put("order_no", vipOrder.getOrderNo());
                                    showDialog();
                                    vipOrderModel.requestProductsByPrice(canelOrder, canelOrderCallback);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closing through this button re-enables the cancel button,
                                    // since no request is sent.
                                    mDeleteOrderDialog.dismiss();
                                    mBtnBottomRight1.setEnabled(true);
                                }
                            }, null);

                    // The dialog can only be closed by its buttons, so the button does not stay
                    // disabled after an outside tap.
                    if (mDeleteOrderDialog != null)
                        mDeleteOrderDialog.setCanceledOnTouchOutside(false);
                    break;
                case 2:     //已付款等待发货
                    if (hasNetWork()) {
                        startActivity(new Intent(getContext(), WebActivityJSBridge.class).putExtra("TITLE", "").putExtra("URL", "http://m.shop.example/h5/app_web/version_1_3/yaoqingma/ShipStatus.html?user_uuid=" + PrefsHelper.getValue("userId") + "&orderNo=" + vipOrder.getOrderNo() + "&status=" + vipOrder.getStatus()));
                    } else
                        toastInfo(getResources().getString(R.string.network_unavailable));
                    break;
                case 3:     //订单已发货
                case 5:     //已完成
                    // Logistics fields are passed as they are; the express info screen receives
                    // them even if they are null.
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", vipOrder.getOrderNo());
                    bundle.putString("appOrderUuid", vipOrder.getAppOrderUuid());
                    bundle.putString("logisticsNo", vipOrder.getLogisticsNo());
                    bundle.putString("logisticsCompany", vipOrder.getLogisticsCompany());

                    startActivity(new Intent(getContext(), ExpressInfoActivity.class).putExtras(bundle));
                    break;
                case 6:     //历史订单
                case 7:
                    // Unlike the cancel branch, the button is not disabled before the delete
                    // confirmation is shown.
                    deleteOrderDialogDismiss();
                    mDeleteOrderDialog = DialogUtils.showAlertDialog(getContext(),
                            getString(R.string.txt_viporder_delete_toast),

                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteOrderDialogDismiss();

                                    Map<String, String> canelOrder = new ArrayMap<>();
                                    canelOrder.put("orderNo", vipOrder.getOrderNo());
                                    showDialog();
                                    vipOrderModel.requestProductsByTag(canelOrder, deleteOrderCallback);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDeleteOrderDialog.dismiss();
                                    mBtnBottomRight1.setEnabled(true);
                                }
                            }, null);

                    if (mDeleteOrderDialog != null)
                        mDeleteOrderDialog.setCanceledOnTouchOutside(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the second right button, which is disabled at once. Each branch re-enables it
     * itself, or leaves that to the callback of its request.
     */
    private void bottomRight2Click(View v, final VipOrder vipOrder) {

        mBtnBottomRight2 = v;
        synchronized (mBtnBottomRight2) {
            // Prevents double taps while a confirm, gold return or restore request is running.
            mBtnBottomRight2.setEnabled(false);
            switch (vipOrder.getStatus()) {
                case 1:     //去支付
                    // For unpaid orders, the tapped row index is taken from the tag and the
                    // adapter switches that row's pay state; Pay Now in mListener then creates the
                    // order.
                    position = Integer.parseInt(v.getTag(R.id.position).toString());
                    mRvAllVipOrderAdapter.changeOneItem(position, true);
                    break;
                case 2:     //待发货
                    toastInfo(getResources().getString(R.string.txt_prompt_shipment_result));
                    mBtnBottomRight2.setEnabled(true);
                    break;
                case 3:     //待收货
                    // The request is sent only from the first callback; the second one only
                    // re-enables the button.
                    DialogUtil.confirm(getContext(), "",
                            getString(R.string.confirm_receipt),
                            new IHttpCallback() {
                                @Override
                                public void handle(int errorCode, Object data, boolean isSuccess) {
                                    Map<String, String> signOrder = new ArrayMap<>();
                                    signOrder.put("token", PrefsHelper.getValue("token"));
                                    signOrder.put("user_uuid", PrefsHelper.getValue("userId"));
                                    signOrder.put("orderNo", vipOrder.getOrderNo());
                                    showDialog();
                                    vipOrderModel.requestProductsByFilter(signOrder, signOrderCallback);
                                }
                            },
                            new IHttpCallback() {
                                @Override
                                public void handle(int errorCode, Object data, boolean isSuccess) {
                                    mBtnBottomRight2.setEnabled(true);
                                }
                            });
                    break;
                case 5:     //返还金币
                    // The return amount is the paid amount minus the post fee, rounded to 0
                    // decimal places and cut to int. For example, paid 10 with post fee 10 gives
                    // 0, so no request is sent.
                    int returnGoldNum = (int) MathUtils.round(MathUtils.subtract2(vipOrder.getPaidAmount(), vipOrder.getPostFee()), 0);
                    // For a positive amount, the request is sent with game id "2" and the order
                    // number; returnGoldCallback re-enables the button.
                    if (returnGoldNum > 0) {
                        Map map = new ArrayMap<>();
                        map.put("gameId", "2");
                        map.put("totalMoney", returnGoldNum + "");
                        map.put("orderId", vipOrder.getOrderNo());
                        map.put("userUuid", PrefsHelper.getValue("userId"));
                        showDialog();
                        vipOrderModel.requestProductsByCategory(map, returnGoldCallback);
                    }
                    break;
                case 6:     //再次购买
                case 7:
                    // Asks the server to put this order's items back in the cart;
                    // restoreCartCallback opens the cart on success.
                    createVipOrderAgain(vipOrder);
                    break;
                default:
                    break;
            }
        }
    }

    private void createVipOrderAgain(final VipOrder bepayOrder) {
        showDialog();
        vipOrderModel.requestProductBySku(bepayOrder.getOrderNo(), restoreCartCallback);
    }

    /**
     * Wired to the adapter's pay-method radio group: rb_alipay sets 1, rb_wxpay sets 2, and any
     * other id leaves payMode as it is.
     */
    RadioGroup.OnCheckedChangeListener checkPayModeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_alipay) {
                payMode = 1;
            } else if (checkedId == R.id.rb_wxpay) {
                payMode = 2;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 释放订单内存
     */
    private void releaseOrders() {
        // Empties the shared array in place, so the adapter's reference stays valid.
        if (ordersList != null)
            ordersList.clear();
    }

    /**
     * Clears the award dialog, adapter items, listeners, callbacks and models, then unsubscribes
     * from the bus so that no reload runs after destruction.
     */
    @Override
    public void onDestroy() {
        if (orderAwardDialog != null) {
            orderAwardDialog.dismiss();
            orderAwardDialog = null;
        }

        if (mRvAllVipOrderAdapter != null) {
            mRvAllVipOrderAdapter.clearItems();
        }
        releaseClickListener(mListener);
        // Only the callbacks listed here are released through the base class.
        releaseLrlzApiCallback(queryOrderCallback, createVipOrderCallback, createVipOrderCallback, getUserInfoCallback);
        releaseModel(vipOrderModel, commonModel);
        setNull(mBtnBottomLeft, mBtnBottomRight1, mBtnBottomRight2);

        // Guarded so unsubscribe runs only once, and only if initEvent created the subscription.
        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
            if (compositeSubscription.hasSubscriptions())
                compositeSubscription.clear();
        }
        super.onDestroy();
    }
}
