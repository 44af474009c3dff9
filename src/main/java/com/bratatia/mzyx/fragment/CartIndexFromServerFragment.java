/*
 * Shows the shopping cart and, below it, a paged two-column grid of recommended goods in one
 * RecyclerView, with a bottom bar for select-all, totals and a settle or delete button. The cart
 * reply is split into two SparseArrays, normal items and off-shelf items, which the adapter draws
 * as headers, while goods pages are fetched one at a time and appended. Click handlers first
 * change the arrays and redraw, then send the change to the server; each request kind has its own
 * busy flag that its callback clears. A swipe refresh clears everything and reruns initData, and
 * the spinner stops only after both loads have reported to mRefreshHandler.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.VipOrderCommitActivity;
import com.bratatia.mzyx.activity.WebActivityJSBridge;
import com.bratatia.mzyx.adapter.RvCartAdapter;
import com.bratatia.mzyx.adapter.rvhelper.OnRecyclerViewItemClickLitener;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.helper.NetworkUtil;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.model.OrderProduct;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.api.personal.OrderApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.rx.event.JumpToVipEvent;
import com.bratatia.mzyx.ui.recyclerviewDecoration.RvCartDecoration;
import com.bratatia.mzyx.helper.DensityUtil;
import com.bratatia.mzyx.util.MathUtils;
import com.bratatia.mzyx.util.Navigator;

import java.util.Map;

import org.json.JSONObject;

public class CartIndexFromServerFragment extends RetrofitBaseFragment {

    public final String TAG = CartIndexFromServerFragment.class.getSimpleName();
    /**
     * Request code for the order screen; onActivityResult matches it to decide whether to reload
     * the cart.
     */
    public int TOORDER = 100;
    private TextView mTxtGetCoupons;
    private TextView mTxtCartEdit;
    private SwipeRefreshLayout mRefreshLayoutCart;
    private RecyclerView mRvCartAllBuy;
    private View mLayCartSettleOut;
    private View mLayTotalMoney;
    private Button mBtnCartSettlement;
    private CheckBox mCartCheckAll;
    private TextView mTxtCartSettlePrice;
    private TextView mTxtCartSettleGold;
    private ImageView mImgVipTotop;

    /**
     * Set by searchCallback: true only when the last page came back with a full page_size rows,
     * which lets a scroll to the end ask for the next page.
     */
    private boolean hasPage = false;
    private boolean isEditing = false;//编辑模式
    private boolean isUpdateCarting = false;//采用同步操作，防止快速点击购物车
    /**
     * One flag guards both deleteAllCartData and deleteOneCartData, so at most one delete request
     * is in flight; DeleteCartCallback or delOneCartCallback clears it on reply.
     */
    private boolean isDeleteCarting = false;
    OrderApi cartModel;
    GeneralApi commonModel;
    /**
     * Counts the pages already received: a request asks for mPage + 1, and only a successful reply
     * advances it.
     */
    private int mPage;//加载更多的页码
    private int page_size;

    /**
     * Buyable cart items, read by index through valueAt; the row position tags that the adapter
     * hands back index into this array, so any removeAt shifts the positions of later rows.
     */
    private SparseArray<OrderProduct> normalCartData;
    /**
     * Items that cannot be bought; they can be selected only in edit mode, and can only be
     * deleted.
     */
    private SparseArray<OrderProduct> offShellCartData;
    /**
     * Promotion line built by serviceSuccess from the normal items' total and passed to the
     * adapter with every header redraw.
     */
    private String cartFavourable;
    private Goods2[] mAllBuyArray;
    private RvCartAdapter mRvAllBuyAdapter;

    /**
     * Recomputed from zero by every setSettlementData call; createOrder compares the gold value
     * with the stored points before it builds an order.
     */
    private int settleGold;
    private double settlePrice;
    /**
     * This flag and the next one are set by the cart and goods callbacks, and mRefreshHandler
     * resets both once both are true.
     */
    private boolean hasGetCartData = false;
    private boolean hasGetAllBuyData = false;
    /**
     * Set true after the first successful cart load and never reset; checkAllCart and createOrder
     * do nothing until it is set.
     */
    private boolean hasGetCartDataRight = false;
    private GridLayoutManager mRvAllBuyLayoutManager;
    /**
     * Number of grid columns; header rows take all of them through the span lookup set in
     * initView.
     */
    private int SpanCount = 2;
    private boolean isLoadingAllBuy = false;
    /**
     * Remembers whether the back-to-top button is showing, so the scroll listener changes its
     * visibility only when the threshold is crossed.
     */
    private boolean showToTop = false;
    DeleteCartCallback delCartCallback;
    private boolean isUpdateCartStatusing;
    /**
     * Mode codes handed to DeleteCartCallback: the first clears the whole off-shelf list on
     * success, the second removes the selected items from both lists.
     */
    private static int DELETE_OFFSHELL_CART = 0;
    private static int DELETE_FIX_CART = 1;


    /**
     * Puts the layout resource under the "layout" argument key; the fragment then sets itself up
     * through init.
     */
    public CartIndexFromServerFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("layout", R.layout.fragment_cart_index);
        setArguments(bundle);
    }

    /**
     * Views must exist before initData, because both load callbacks write to the adapter and the
     * bottom bar; listeners are attached last.
     */
    @Override
    protected void init() {
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Gets one message from the cart callback and one from the goods callback. For example, if the
     * cart replies first, only hasGetCartData is true and nothing happens; when the goods reply
     * arrives, both are true, so the flags reset for the next refresh and the spinner stops. The
     * no-argument Handler binds to the Looper of the thread that builds the fragment.
     */
    Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (hasGetCartData && hasGetAllBuyData) {
                hasGetCartData = false;
                hasGetAllBuyData = false;
                mRefreshLayoutCart.setRefreshing(false);
            }
        }
    };

    /**
     * Creates new API objects on every call, including each refresh. It resets paging to the first
     * page of 20 rows, then starts the cart load and the first goods page in parallel.
     */
    public void initData() {
        cartModel = new OrderApi(getMyApplicationContext());
        commonModel = new GeneralApi(getMyApplicationContext());
        mPage = 0;
        page_size = 20;
        initOrderData();
        getAllBuy();
    }

    public void initView() {
        mTxtGetCoupons = (TextView) mLayout.findViewById(R.id.txt_get_coupons);
        mTxtCartEdit = (TextView) mLayout.findViewById(R.id.txt_cart_edit);
        mRefreshLayoutCart = (SwipeRefreshLayout) mLayout.findViewById(R.id.refresh_layout_cart);

        mRvCartAllBuy = (RecyclerView) mLayout.findViewById(R.id.rv_cart_all_buy);
        mRvCartAllBuy.setBackgroundColor(Color.WHITE);
        mRvAllBuyLayoutManager = new GridLayoutManager(getContext(), SpanCount);
        mRvCartAllBuy.setLayoutManager(mRvAllBuyLayoutManager);
        //添加分隔线
        mRvCartAllBuy.addItemDecoration(new RvCartDecoration(DensityUtil.dip2px(4.0F),
                (int) getResources().getDimension(R.dimen.cart_margin_14)
        ));
        mRvCartAllBuy.setHasFixedSize(true);//item大小一样
        mRvCartAllBuy.setNestedScrollingEnabled(false);//禁止嵌套滑动
        // The cart arrays, promotion text and goods array are still null here, because initView
        // runs before any load; the real data reaches the adapter later through addCartGoodsHeader
        // and addItems.
        mRvAllBuyAdapter = new RvCartAdapter(getContext(),
                normalCartData,
                offShellCartData,
                cartFavourable,
                mAllBuyArray,
                mListener,
                rvOnItemClickListener,
                onItemClickListener
        );
        mRvCartAllBuy.setAdapter(mRvAllBuyAdapter);
        // Header positions span the full width, and goods take one column, so goods sit two to a
        // row.
        mRvAllBuyLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mRvAllBuyAdapter.isPositionHeader(position) ?
                        mRvAllBuyLayoutManager.getSpanCount() : 1;
            }
        });

        mLayCartSettleOut = mLayout.findViewById(R.id.lay_cart_settle_out);
        mLayCartSettleOut.setBackgroundResource(R.drawable.list_item_border_background);
        mLayTotalMoney = mLayout.findViewById(R.id.lay_total_money);
        mCartCheckAll = (CheckBox) mLayout.findViewById(R.id.cart_check_all);
        mBtnCartSettlement = (Button) mLayout.findViewById(R.id.btn_cart_settlement);
        mTxtCartSettlePrice = (TextView) mLayout.findViewById(R.id.txt_cart_settle_price);
        mTxtCartSettleGold = (TextView) mLayout.findViewById(R.id.txt_cart_settle_gold);
        mImgVipTotop = (ImageView) mLayout.findViewById(R.id.img_vip_totop);
    }

    /**
     * Fetches the cart for the stored user id and shows the loading dialog; cartCallback fills
     * both arrays and dismisses the dialog.
     */
    private void initOrderData() {
        showDialog();
        cartModel.getCategory(PrefsHelper.getValue("userId"), cartCallback);
    }

    /**
     * One listener handles these bar views by id; the same mListener is also passed to the
     * adapter, which is why it handles row ids such as c_txt_check_normal too.
     */
    public void initEvent() {
        mTxtCartEdit.setOnClickListener(mListener);
        mCartCheckAll.setOnClickListener(mListener);
        mBtnCartSettlement.setOnClickListener(mListener);
        mImgVipTotop.setOnClickListener(mListener);
        mRefreshLayoutCart.setOnRefreshListener(onRefreshListener);
        mRvCartAllBuy.addOnScrollListener(onScrollListener);
        mTxtGetCoupons.setOnClickListener(mListener);
    }

    /**
     * loading more data
     */
    public synchronized void getAllBuy() {
        // isLoadingAllBuy stops overlapping page requests and is cleared on every reply path of
        // searchCallback. The page value is built left to right, so with mPage = 0 it is 0 + 1 = 1
        // and then "1", not "01". Rows come sorted by weight, descending.
        if (!isLoadingAllBuy) {
            isLoadingAllBuy = true;
            showDialog();
            Map<String, String> map = new ArrayMap<>();
            map.put("page", mPage + 1 + "");
            map.put("rows", page_size + "");
            map.put("sidx", "weight");
            map.put("sord", "desc");
            map.put("from", getClass().getSimpleName());
            commonModel.requestWithQuery(map, searchCallback);
        }
    }

    public synchronized void deleteAllCartData(int mode, String ids) {
        // The mode is kept in a new DeleteCartCallback, so the reply knows which local list to
        // prune; the field holds the latest one so onDestroy can release it.
        if (!isDeleteCarting) {
            isDeleteCarting = true;
            delCartCallback = new DeleteCartCallback(mode);
            showDialog();
            cartModel.getBrand(ids, delCartCallback);
        }
    }

    /**
     * 购物车有商品时显示编辑按钮
     */
    public void showEditBtn() {
        // Shows the edit button if either list has at least one item; null lists count as empty.
        if ((normalCartData != null && normalCartData.size() > 0) || (offShellCartData != null && offShellCartData.size() > 0)) {
            //显示编辑按钮
            mTxtCartEdit.setVisibility(View.VISIBLE);
        } else {
            mTxtCartEdit.setVisibility(View.GONE);
        }
    }

    public synchronized void deleteOneCartData(String cartId) {
        // Callers remove the row from their array themselves; this only sends the request, and the
        // callback just reports an error and clears the flag.
        if (!isDeleteCarting) {
            isDeleteCarting = true;
            showDialog();
            cartModel.getBrand(cartId, delOneCartCallback);
        }
    }

    public synchronized void updateCartCount(String id, int count, String skuCode) {
        // If a count update is already in flight, the call is dropped; the click handlers also
        // check the flag before they change the local count.
        if (!isUpdateCarting) {
            isUpdateCarting = true;
            showDialog();
            cartModel.submitOrder(id, count + "", skuCode + "", updateCartCallback);
        }
    }

    private synchronized void updateCartStatusing(String cartIds, int status) {
        // Status 1 marks the given cart ids as selected and 0 as not selected; cartIds may be one
        // id or a comma-joined list.
        if (!isUpdateCartStatusing) {
            isUpdateCartStatusing = true;
            showDialog();
            cartModel.queryOrders(cartIds, status, updateCartStatus);
        }
    }

    /**
     * Starts the totals from zero each time, so they reflect only the current selections.
     * Off-shelf items are never counted.
     */
    private void setSettlementData() {
        settleGold = 0;
        settlePrice = 0;
        // Example: selected item A with price "12.5", count 2 and 10 points, plus selected item B
        // with price "3", count 1 and 0 points, gives gold 20, price 28.0, total count 3 and a
        // button reading 结算(3).
        if (!isEditing) {//非编辑模式才会有计算金额数量
            boolean hasCheckNo = false;
            boolean hasCheckSomeOne = false;
            int totalCount = 0;
            if (normalCartData != null) {
                for (int i = 0; i < normalCartData.size(); i++) {
                    OrderProduct orderProduct = normalCartData.valueAt(i);
                    if (orderProduct.isSelected()) {
                        hasCheckSomeOne = true;
                        settleGold += orderProduct.getPoints() * orderProduct.getCount();
                        // The price string is parsed on each pass, and the running sum is rounded
                        // to 2 decimals after every addition.
                        settlePrice = MathUtils.round(MathUtils.add2(settlePrice, Double.parseDouble(orderProduct.getPrice()) * orderProduct.getCount()), 2);
                        totalCount = totalCount + orderProduct.getCount();
                    } else {
                        hasCheckNo = true;
                    }
                }
            }
            if (hasCheckSomeOne) {
                mLayTotalMoney.setVisibility(View.VISIBLE);
            } else {
                mLayTotalMoney.setVisibility(View.GONE);
            }

            if (hasCheckNo) {//如果有未选择
                mCartCheckAll.setChecked(false);
            } else {
                // With nothing unselected, select-all is ticked only when there is at least one
                // normal item; an empty or null list leaves it unticked.
                if (normalCartData != null && normalCartData.size() > 0) {
                    mCartCheckAll.setChecked(true);
                } else {
                    mCartCheckAll.setChecked(false);
                }
            }
            mTxtCartSettleGold.setText(settleGold + "");
            mTxtCartSettlePrice.setText("￥" + settlePrice);
            mBtnCartSettlement.setText("结算(" + totalCount + ")");

        } else {//编辑模式
            boolean hasCheckNo = false;
            if (normalCartData != null) {
                for (int i = 0; i < normalCartData.size(); i++) {
                    OrderProduct orderProduct = normalCartData.valueAt(i);
                    if (!orderProduct.isSelected()) {//未被选择
                        hasCheckNo = true;
                    }
                }
            }

            // In edit mode an empty or null list leaves hasCheckNo false, so the box ends up
            // ticked; off-shelf selections do not affect it here.
            if (hasCheckNo) {//如果有未选择
                mCartCheckAll.setChecked(false);
            } else {
                mCartCheckAll.setChecked(true);
            }
            mLayTotalMoney.setVisibility(View.GONE);
            mBtnCartSettlement.setText("删除");
        }
    }

    /**
     * Relies on a successful cart load having set hasGetCartDataRight. It reads the box's state
     * after the click has already toggled it.
     */
    public void checkAllCart() {
        if (hasGetCartDataRight) {
            boolean isChecked = mCartCheckAll.isChecked();
            if (isEditing) {//编辑模式
                // Edit mode applies the state to both lists and redraws them; nothing is sent to
                // the server until the delete button is used.
                for (int i = 0; i < normalCartData.size(); i++) {
                    OrderProduct p = normalCartData.valueAt(i);
                    p.setSelected(isChecked);
                    normalCartData.setValueAt(i, p);
                }
                for (int i = 0; i < offShellCartData.size(); i++) {
                    OrderProduct p = offShellCartData.valueAt(i);
                    p.setSelected(isChecked);
                    offShellCartData.setValueAt(i, p);
                }
                mRvAllBuyAdapter.addCartGoodsHeader(normalCartData, offShellCartData, cartFavourable, isEditing);
            } else {
                int len = normalCartData.size();
                String cartIds = "";
                // Joins all normal cart ids with commas and no trailing comma; for example, ids a,
                // b and c give "a,b,c".
                for (int i = 0; i < len; i++) {
                    OrderProduct p = normalCartData.valueAt(i);
                    p.setSelected(isChecked);
                    normalCartData.setValueAt(i, p);
                    if (i < len - 1) {
                        cartIds = cartIds + p.getCartId() + ",";
                    } else {
                        cartIds = cartIds + p.getCartId();
                    }
                }
                mRvAllBuyAdapter.addCartNormalGoodsHeader(normalCartData, cartFavourable, isEditing);
                setSettlementData();
                // If a status update is still running, this toggle is not sent, though the local
                // selection and totals have already changed.
                if (!isUpdateCartStatusing)
                    updateCartStatusing(cartIds, isChecked ? 1 : 0);
            }
        }
    }

    /**
     * Uses settleGold from the last setSettlementData run. The stored "points" value must parse as
     * an int, or parseInt throws.
     */
    private void createOrder() {
        if (hasGetCartDataRight) {
            if (settleGold > Integer.parseInt(PrefsHelper.getValue("points"))) {
                Toast.makeText(getContext(), "金币不够！", Toast.LENGTH_SHORT).show();
            } else {
                String myProductId = "";
                String mSkuId = "";
                String mCartId = "";
                String mCount = "";
                String mPosition = "";
                String mPrice = "";
                String mPayPoint = "";
                String mPic = "";
                String mTitle = "";
                String mBuyMode = "";
                double totalPrice = 0;
                int totalPoint = 0;
                // Builds parallel comma-joined strings, one entry per selected normal item in
                // array order. For example, items selected at indexes 0 and 2 with counts 1 and 3
                // give mCount "1,3" and mPosition "0,2".
                for (int i = 0; i < normalCartData.size(); i++) {
                    OrderProduct orderProduct = normalCartData.valueAt(i);
                    if (orderProduct.isSelected()) {
                        // The first selected item starts each string without a leading comma, and
                        // later items append ",value".
                        if (myProductId.equals("")) {
                            myProductId = orderProduct.getGoodsId();
                            mSkuId = orderProduct.getSkuId();
                            mCartId = orderProduct.getCartId();
                            mCount = orderProduct.getCount() + "";
                            totalPrice = Double.parseDouble(orderProduct.getPrice()) * orderProduct.getCount();
                            // Parsing and then printing the price normalises it, so "12.50"
                            // becomes "12.5".
                            mPrice = Double.parseDouble(orderProduct.getPrice()) + "";
                            totalPoint = orderProduct.getPoints() * orderProduct.getCount();
                            mPayPoint = orderProduct.getPoints() + "";
                            mPosition = i + "";
                            // Only the first of the comma-separated picture URLs is kept; the
                            // limit of -1 keeps empty parts, so index 0 exists even for an empty
                            // string.
                            mPic = orderProduct.getPicUrls().split(",", -1)[0];
                            mTitle = orderProduct.getTitle();
                            mBuyMode = orderProduct.getBuyMode() + "";
                        } else {
                            myProductId = myProductId + "," + orderProduct.getGoodsId();
                            mSkuId = mSkuId + "," + orderProduct.getSkuId();
                            mCartId = mCartId + "," + orderProduct.getCartId();
                            mCount = mCount + "," + orderProduct.getCount();
                            totalPrice = MathUtils.round(MathUtils.add2(totalPrice, Double.parseDouble(orderProduct.getPrice()) * orderProduct.getCount()), 2);
                            mPrice = mPrice + "," + Double.parseDouble(orderProduct.getPrice());
                            totalPoint = totalPoint + orderProduct.getPoints() * orderProduct.getCount();
                            mPayPoint = mPayPoint + "," + orderProduct.getPoints();
                            mPosition = mPosition + "," + i;
                            mPic = mPic + "," + orderProduct.getPicUrls().split(",", -1)[0];
                            mTitle = mTitle + "," + orderProduct.getTitle();
                            mBuyMode = mBuyMode + "," + orderProduct.getBuyMode();
                        }
                    }
                }
                // With no normal item selected, nothing is launched.
                if (!myProductId.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("myProductid", myProductId);
                    bundle.putString("mSkuid", mSkuId);
                    bundle.putString("mCartid", mCartId);
                    bundle.putString("mCountFromCart", mCount);
                    bundle.putDouble("totalPriceFromCart", totalPrice);
                    bundle.putInt("payPointFromCart", totalPoint);
                    bundle.putString("mPriceFromCart", mPrice);
                    bundle.putString("mPayPointFromCart", mPayPoint);
                    bundle.putString("mPicFromCart", mPic);
                    bundle.putString("mTitleFromCart", mTitle);
                    bundle.putString("mPositionFromCat", mPosition);
                    bundle.putString("mBuyModeFromCart", mBuyMode);
                    Intent orderIntent = new Intent(getContext(), VipOrderCommitActivity.class);
                    orderIntent.putExtras(bundle);
                    orderIntent.putExtra("fromCartOrSku", VipOrderCommitActivity.FROMCART);
                    // The order screen reports back through onActivityResult under TOORDER.
                    startActivityForResult(orderIntent, TOORDER);
                }
            }
        }
    }

    private void releaseResources() {
        // Drops the goods array and empties both cart arrays in place; the adapter's rows are
        // cleared separately by the refresh listener.
        if (mAllBuyArray != null)
            mAllBuyArray = null;
        if (normalCartData != null)
            normalCartData.clear();
        if (offShellCartData != null)
            offShellCartData.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the order screen reloads the cart; the goods list is left as it
        // is.
        if (resultCode == Activity.RESULT_OK && requestCode == TOORDER) {
            //返回刷新购物车item
            initOrderData();
        }
    }

    @Override
    public void onDestroy() {
        // delCartCallback is still null here if no bulk delete was ever started.
        releaseLrlzApiCallback(cartCallback, delCartCallback, delOneCartCallback, searchCallback, updateCartCallback, updateCartStatus);
        releaseModel(cartModel, commonModel);
        super.onDestroy();
    }

    /**
     * Handles the cart reply. Both the success and failure paths redraw the edit button, totals
     * and headers, mark the cart as reported and notify mRefreshHandler, so the refresh spinner
     * can stop even when the cart load fails.
     */
    LrlzApiCallback cartCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean isSuccess) {
            if (isSuccess) {
                // The same "carts" array is split by the third argument into buyable items (0) and
                // off-shelf items (1).
                normalCartData = ModelParser.parseSkuByStock(response, "carts", 0);
                offShellCartData = ModelParser.parseSkuByStock(response, "carts", 1);
                // Must run after normalCartData is assigned, because it sums that array.
                serviceSuccess(response);
                hasGetCartDataRight = true;
            } else {
                toastInfo(response.optString("msg"));
            }
            showEditBtn();
            setSettlementData();
            // On a failed reply this redraws whatever the arrays still hold, which after a refresh
            // is the emptied arrays.
            mRvAllBuyAdapter.addCartGoodsHeader(normalCartData, offShellCartData, cartFavourable, isEditing);
            hasGetCartData = true;
            mRefreshHandler.sendEmptyMessage(0);
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            String errorMsg = message;
            toastInfo(errorMsg);
            showEditBtn();
            setSettlementData();
            mRvAllBuyAdapter.addCartGoodsHeader(normalCartData, offShellCartData, cartFavourable, isEditing);
            hasGetCartData = true;
            mRefreshHandler.sendEmptyMessage(0);
            dismissDialog();
        }
    };

    /**
     * Picks the promotion text from the normal items' total and two thresholds that default to 0.
     * With limits 99 and 199: a total of 60 shows a shortfall of 39 to free postage; 150 shows a
     * shortfall of 49 plus lt_gift_name; 250 shows gt_gift_name. A total exactly equal to 99 or
     * 199 matches no branch and gives "", and so does 0. If both limits are 0, any positive total
     * shows gt_gift_name.
     */
    private void serviceSuccess(JSONObject data) {
        int post_fee_limit = data.optInt("post_fee_limit", 0);
        int gift_limit = data.optInt("gift_limit", 0);
        String lt_gift_name = data.optString("lt_gift_name", "再送25片装大盒卸妆棉！");
        String gt_gift_name = data.optString("gt_gift_name", "记得领取优惠券抵扣现金哦，最高抵扣100元！");
        double money = 0;
        if (normalCartData != null) {
            for (int i = 0; i < normalCartData.size(); i++) {
                OrderProduct orderProduct = normalCartData.valueAt(i);
                // Unlike setSettlementData, this sums every normal item, whether or not it is
                // selected.
                money = MathUtils.round(MathUtils.add2(money, Double.parseDouble(orderProduct.getPrice()) * orderProduct.getCount()), 2);
            }
        }
        if (money > 0 && post_fee_limit > 0 && post_fee_limit > money) {
            cartFavourable = "还差" + MathUtils.round(MathUtils.subtract2(post_fee_limit, money), 2) + "元，就包邮啦!";
        } else if (money > post_fee_limit && money < gift_limit) {
            cartFavourable = "还差" + MathUtils.round(MathUtils.subtract2(gift_limit, money), 2) + "元, " + lt_gift_name;
        } else if (money > gift_limit) {
            cartFavourable = gt_gift_name;
        } else {
            cartFavourable = "";
        }
    }

    LrlzApiCallback searchCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean isSuccess) {
            if (isSuccess) {
                // If the fragment is being removed, it returns at once and updates neither the
                // adapter nor the flags.
                if (isRemoving()) return;
                mAllBuyArray = ModelParser.parseGoodsList(response, "list");
                if (mAllBuyArray != null && mAllBuyArray.length > 0) {
                    // A short page ends paging: 20 rows with page_size 20 keeps hasPage true,
                    // while 13 rows sets it false. If the last page holds exactly 20 rows, one
                    // more request is made, and it comes back empty.
                    if (mAllBuyArray.length < page_size) {//不足一页，没有更多
                        hasPage = false;
                    } else {
                        hasPage = true;
                    }
                    // The second addItems argument is chosen by bands of mPage before it is
                    // incremented: pages 0 to 5 use 400, 6 to 20 use 350, 21 to 30 use 320, and
                    // later pages use 290.
                    if (mPage <= 5) {
                        mRvAllBuyAdapter.addItems(mAllBuyArray, 400);
                    } else if (mPage > 5 && mPage <= 20) {
                        mRvAllBuyAdapter.addItems(mAllBuyArray, 350);
                    } else if (mPage > 20 && mPage <= 30) {
                        mRvAllBuyAdapter.addItems(mAllBuyArray, 320);
                    } else {
                        mRvAllBuyAdapter.addItems(mAllBuyArray, 290);
                    }
                } else {
                    hasPage = false;
                }
                // Advances even on an empty successful page, so a later request never repeats it.
                mPage++;
            } else {//报错时加载空数据，结束加载状态
                // An unsuccessful reply passes null to end the loading state without advancing
                // mPage, so the next load-more asks for the same page again.
                mRvAllBuyAdapter.addItems(null, 400);
            }
            isLoadingAllBuy = false;
            hasGetAllBuyData = true;
            mRefreshHandler.sendEmptyMessage(0);
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            String errorMsg = message;
            toastInfo(errorMsg);
            mRvAllBuyAdapter.addItems(null, 400);
            isLoadingAllBuy = false;
            hasGetAllBuyData = true;
            mRefreshHandler.sendEmptyMessage(0);
            dismissDialog();
        }
    };

    /**
     * Applies a finished bulk delete to the local lists only on success; on failure the lists are
     * left unchanged and the message is shown.
     */
    class DeleteCartCallback implements LrlzApiCallback {
        private int mode;

        public DeleteCartCallback(int mode) {
            this.mode = mode;
        }

        @Override
        public void onSuccess(JSONObject response, boolean isSuccess) {
            if (isSuccess) {
                if (mode == DELETE_OFFSHELL_CART) {
                    // The request for this mode carried every off-shelf id, so the whole list is
                    // cleared rather than filtered.
                    offShellCartData.clear();
                    mRvAllBuyAdapter.addCartOffshellGoodsHeader(offShellCartData, isEditing);
                } else if (mode == DELETE_FIX_CART) {
                    // Walks backwards so that removeAt does not shift indexes that are still to be
                    // visited. For example, with size 3 and indexes 1 and 2 selected, it removes
                    // 2, then 1, and keeps 0; a forward walk would skip an item.
                    if (normalCartData != null)
                        for (int i = normalCartData.size() - 1; i >= 0; i--) {
                            OrderProduct orderProduct = normalCartData.valueAt(i);
                            if (orderProduct.isSelected()) normalCartData.removeAt(i);
                        }
                    if (offShellCartData != null)
                        for (int i = offShellCartData.size() - 1; i >= 0; i--) {
                            OrderProduct orderProduct = offShellCartData.valueAt(i);
                            if (orderProduct.isSelected()) offShellCartData.removeAt(i);
                        }
                    mRvAllBuyAdapter.addCartGoodsHeader(normalCartData, offShellCartData, cartFavourable, isEditing);
                }
            } else {
                toastInfo(response.optString("msg"));
            }
            isDeleteCarting = false;
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            String errorMsg = message;
            toastInfo(errorMsg);
            isDeleteCarting = false;
            dismissDialog();
        }
    }

    /**
     * The row was already removed locally by the click handler; a failed reply only shows a
     * message, and the row stays gone until the next cart load.
     */
    LrlzApiCallback delOneCartCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean isSuccess) {
            if (!isSuccess) {
                toastInfo(response.optString("msg"));
            }
            isDeleteCarting = false;
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            String errorMsg = message;
            toastInfo(errorMsg);
            isDeleteCarting = false;
            dismissDialog();
        }
    };

    /**
     * The new count was already written locally when the request was sent; a failure only shows
     * the message and clears the busy flag.
     */
    LrlzApiCallback updateCartCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean isSuccess) {
            if (!isSuccess) {
                Toast.makeText(getContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
            }
            isUpdateCarting = false;
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            String errorMsg = message;
            toastInfo(errorMsg);
            isUpdateCarting = false;
            dismissDialog();
        }
    };

    /**
     * The reply content is ignored; it only clears the busy flag and the dialog.
     */
    LrlzApiCallback updateCartStatus = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean isSuccess) {
            isUpdateCartStatusing = false;
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            isUpdateCartStatusing = false;
            dismissDialog();
        }
    };

    /**
     * 下拉刷新：清空数据后重新加载购物车和推荐商品
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Called with both current models before initData replaces them. initData then resets
            // mPage to 0, so goods restart from page 1.
            unCompositeSubscription(cartModel, commonModel);
            //1、隐藏回到顶部按钮并清空数据
            mImgVipTotop.setVisibility(View.GONE);
            releaseResources();
            mRvAllBuyAdapter.removeItemsAndHeader();
            //2、重置数据
            initData();
            //3、暂停刷新
            pauseRefresh(mRefreshLayoutCart);
        }
    };

    /**
     * Handles taps in the two header lists, told apart by the parent's id; the position indexes
     * the matching array and is bounds-checked. Taps are ignored in edit mode.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isEditing) {
                //跳转到商品详情
                switch (parent.getId()) {
                    case R.id.lv_cart_normal_header:
                        if (normalCartData != null && position < normalCartData.size()) {
                            Navigator.openGoodDetail(getActivity(), normalCartData.valueAt(position).getGoodsId());
                        }
                        break;
                    case R.id.lv_cart_offshell_header:
                        if (offShellCartData != null && position < offShellCartData.size()) {
                            Navigator.openGoodDetail(getActivity(), offShellCartData.valueAt(position).getGoodsId());
                        }
                        break;
                }
            }
        }
    };

    OnRecyclerViewItemClickLitener rvOnItemClickListener = new OnRecyclerViewItemClickLitener() {
        @Override
        public void onItemClick(int position) {
            /**列表前面有3个非商品项，访问商品item需要-3**/
            Goods2 goods = mRvAllBuyAdapter.getItem(position - 3);
            // For example, adapter position 3 maps to goods index 0.
            EventTracker.trackCartProductClick(getContext());
            Navigator.dispatchGood(getActivity(), goods);
        }
    };

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Any scroll that leaves item 0 not fully visible calls pauseGlideRequests.
            if (mRvAllBuyLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {//滑动屏幕就停止加载图片
                pauseGlideRequests();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The load-more check runs when scrolling stops with the last adapter item visible,
            // for example 25 items with last visible position 24, and only while hasPage is true;
            // getAllBuy checks isLoadingAllBuy again.
            if (!isLoadingAllBuy) {
                //判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (mRvAllBuyAdapter.getItemCount() == mRvAllBuyLayoutManager.findLastVisibleItemPosition() + 1)) {
                    if (hasPage) {
                        getAllBuy();
                    }
                }
            }
            //显示回到商品顶部按钮
            if (mRvAllBuyLayoutManager.findFirstVisibleItemPosition() >= (page_size + 2) && !showToTop) {//滑动到了第2页，是page_size+2，因为第1页要展示整个购物车
                // With page_size 20 the threshold is position 22; showToTop makes the show and the
                // hide below each happen once per crossing.
                mImgVipTotop.setVisibility(View.VISIBLE);
                showToTop = true;
            }
            if (mRvAllBuyLayoutManager.findFirstVisibleItemPosition() < (page_size + 2) && showToTop) {
                mImgVipTotop.setVisibility(View.GONE);
                showToTop = false;
            }
        }
    };

    /**
     * Dispatches on view id for both the bar views and the adapter's rows. Row views carry their
     * array index under the R.id.position tag, and it is parsed from its string form.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_get_coupons:
                    EventTracker.trackCartCouponClick(getContext());
                    // A network type of 0 is treated as offline and shows a toast instead of
                    // opening the web page.
                    if (NetworkUtil.getNetworkType() == 0) {
                        Toast.makeText(getContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(getContext(), WebActivityJSBridge.class)
                                .putExtra("URL", "http://m.shop.example/h5/xinwx/lingquan.html"));
                    }
                    break;
                case R.id.img_vip_totop:
                    // showToTop stays true until the next scroll-state change sees the first
                    // visible position below the threshold.
                    mRvAllBuyLayoutManager.scrollToPositionWithOffset(0, 0);
                    mImgVipTotop.setVisibility(View.GONE);
                    break;
                case R.id.txt_cart_edit:
                    EventTracker.trackCartEditClick(getContext());
                    // Entering edit mode redraws the headers with edit controls, and
                    // setSettlementData hides the total and relabels the button; leaving it
                    // reloads the cart from the server, which replaces the local arrays.
                    isEditing = !isEditing;
                    mRvAllBuyLayoutManager.scrollToPositionWithOffset(0, 0);
                    mImgVipTotop.setVisibility(View.GONE);
                    if (isEditing) {
                        mTxtCartEdit.setText(getString(R.string.cart_edit_finish));
                        mRvAllBuyAdapter.addCartGoodsHeader(normalCartData, offShellCartData, cartFavourable, isEditing);
                        setSettlementData();
                    } else {
                        mTxtCartEdit.setText(getString(R.string.cart_vip_goods_edit));
                        initOrderData();
                    }
                    break;
                case R.id.lay_empty_cart:
                    // Posts a JumpToVipEvent on the shared RxBus for whatever listens to it.
                    RxBus.getInstance().post(new JumpToVipEvent());
                    break;
                case R.id.c_txt_check_normal:
                    // In edit mode only the local selection changes; in normal mode the totals are
                    // recomputed and this one cart id's status is sent, unless a status update is
                    // already running.
                    int position = Integer.parseInt(v.getTag(R.id.position).toString());
                    OrderProduct orderProduct = normalCartData.valueAt(position);
                    boolean isSelected = ((CheckBox) v).isChecked();
                    if (!isSelected) {//取消的时候，全选取消
                        mCartCheckAll.setChecked(false);
                    }
                    orderProduct.setSelected(isSelected);
                    normalCartData.setValueAt(position, orderProduct);
                    mRvAllBuyAdapter.addCartNormalGoodsHeader(normalCartData, cartFavourable, isEditing);
                    if (!isEditing) {
                        setSettlementData();
                        if (!isUpdateCartStatusing)
                            updateCartStatusing(orderProduct.getCartId(), orderProduct.isSelected() ? 1 : 0);
                    }
                    break;
                case R.id.txt_cart_decrease:
                    position = Integer.parseInt(v.getTag(R.id.position).toString());
                    orderProduct = normalCartData.valueAt(position);
                    // A count never goes below 1; a click at count 1, or while another count
                    // update is in flight, does nothing. The local count changes right after the
                    // request is sent.
                    boolean canChange = orderProduct.getCount() > 1;
                    if (canChange && !isUpdateCarting) {
                        int count = orderProduct.getCount() - 1;
                        updateCartCount(orderProduct.getCartId(), count, orderProduct.getSkuCode());
                        orderProduct.setCount(count);
                        normalCartData.setValueAt(position, orderProduct);
                        mRvAllBuyAdapter.addCartNormalGoodsHeader(normalCartData, cartFavourable, isEditing);
                    }
                    break;
                case R.id.txt_cart_increase:
                    position = Integer.parseInt(v.getTag(R.id.position).toString());
                    orderProduct = normalCartData.valueAt(position);
                    // The count stops at the stock level. At that point no request is made, and
                    // the toast text depends on whether limit is at most stock.
                    canChange = orderProduct.getCount() < orderProduct.getStock();
                    if (canChange) {
                        if (!isUpdateCarting) {
                            int count = orderProduct.getCount() + 1;
                            updateCartCount(orderProduct.getCartId(), count, orderProduct.getSkuCode());
                            orderProduct.setCount(count);
                            normalCartData.setValueAt(position, orderProduct);
                            mRvAllBuyAdapter.addCartNormalGoodsHeader(normalCartData, cartFavourable, isEditing);
                        }
                    } else {
                        if (orderProduct.getLimit() <= orderProduct.getStock())
                            Toast.makeText(getContext(), "商品库存只剩" + orderProduct.getStock() + "个!", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getContext(), "商品限购" + orderProduct.getStock() + "个!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.txt_delete_normal_goods:
                    //删除商品
                    if (!isDeleteCarting) {
                        // isDeleteCarting is checked here and again inside deleteOneCartData; the
                        // row is removed locally and redrawn without waiting for the reply.
                        position = Integer.parseInt(v.getTag(R.id.position).toString());
                        OrderProduct orderProduct1 = normalCartData.valueAt(position);
                        deleteOneCartData(orderProduct1.getCartId());
                        normalCartData.removeAt(position);
                        mRvAllBuyAdapter.addCartNormalGoodsHeader(normalCartData, cartFavourable, isEditing);
                        EventTracker.trackCartDeleteGoodsClick(getContext());
                    }
                    break;
                // Posts the same JumpToVipEvent as the empty-cart view.
                case R.id.lay_cart_normalheader_footer:
                    RxBus.getInstance().post(new JumpToVipEvent());
                    break;
                case R.id.c_txt_check_offshell:
                    if (isEditing) {//非编辑模式，不可选失效商品
                        position = Integer.parseInt(v.getTag(R.id.position).toString());
                        OrderProduct offShellProduct = offShellCartData.valueAt(position);
                        isSelected = ((CheckBox) v).isChecked();
                        if (!isSelected) {//取消的时候，全选取消
                            mCartCheckAll.setChecked(false);
                        }
                        // The off-shelf header is redrawn on its own; totals are untouched, since
                        // off-shelf items never count.
                        offShellProduct.setSelected(isSelected);
                        offShellCartData.setValueAt(position, offShellProduct);
                        mRvAllBuyAdapter.addCartOffshellGoodsHeader(offShellCartData, isEditing);
                    }
                    break;
                case R.id.txt_delete_offshell_goods:
                    //删除商品
                    if (!isDeleteCarting) {
                        position = Integer.parseInt(v.getTag(R.id.position).toString());
                        OrderProduct p = offShellCartData.valueAt(position);
                        deleteOneCartData(p.getCartId());
                        offShellCartData.removeAt(position);
                        mRvAllBuyAdapter.addCartOffshellGoodsHeader(offShellCartData, isEditing);
                        EventTracker.trackCartDeleteGoodsClick(getContext());
                    }
                    break;
                case R.id.txt_clear_offshell_goods:
                    //清空失效商品
                    if (!isDeleteCarting) {
                        // Joins every off-shelf cart id, with the first one written without a
                        // leading comma; for example, ids a and b give "a,b".
                        String cartIds = "";
                        for (int i = 0; i < offShellCartData.size(); i++) {
                            if (i == 0) {
                                cartIds = offShellCartData.valueAt(i).getCartId();
                            } else {
                                cartIds += "," + offShellCartData.valueAt(i).getCartId();
                            }
                        }
                        // The off-shelf mode makes the reply clear the whole off-shelf list on
                        // success.
                        deleteAllCartData(DELETE_OFFSHELL_CART, cartIds);
                    }
                    break;
                case R.id.cart_check_all:
                    checkAllCart();
                    break;
                case R.id.btn_cart_settlement:
                    if (isEditing) {
                        //删除已选商品
                        if (!isDeleteCarting) {
                            // Collects the selected ids from both lists into one comma-joined
                            // string, using its length to decide whether a comma is needed; with
                            // nothing selected, "" is sent.
                            String cartIds = "";
                            for (int i = 0; i < normalCartData.size(); i++) {
                                if (normalCartData.valueAt(i).isSelected()) {
                                    String cartId = normalCartData.valueAt(i).getCartId();
                                    cartIds = cartIds.length() > 0 ? cartIds + "," + cartId : cartId;
                                }
                            }
                            for (int i = 0; i < offShellCartData.size(); i++) {
                                if (offShellCartData.valueAt(i).isSelected()) {
                                    String cartId = offShellCartData.valueAt(i).getCartId();
                                    cartIds = cartIds.length() > 0 ? cartIds + "," + cartId : cartId;
                                }
                            }
                            deleteAllCartData(DELETE_FIX_CART, cartIds);
                            EventTracker.trackCartDeleteGoodsClick(getContext());
                        }
                    } else {
                        // Outside edit mode the same button settles the selected normal items.
                        createOrder();
                    }
                    break;
                case R.id.lay_tmall_cart:
                    PublicFunction.showCart(getActivity());
                    EventTracker.trackCartTmallClick(getContext());
                    break;
                default:
                    break;
            }
        }
    };

}
