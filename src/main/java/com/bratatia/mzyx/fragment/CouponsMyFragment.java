/*
 * Loads the signed-in user's coupons from RegisterApi in one request and shows them in a
 * pull-to-refresh list. The arguments made by buildBundle are read in onAttach, so selectFrom is
 * known before onCreateView decides how the title bar looks. In mode 0, the coupons are filtered
 * against the order's product uuids and total price, and a tapped row is posted on RxBus as
 * CouponData. The block flag keeps a second request from starting while one is still pending. Both
 * callbacks clear that flag, stop the refresh spinner and close the progress dialog.
 */
package com.bratatia.mzyx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.CouponsMyAdapter;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.model.Profile;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.personal.RegisterApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.CouponData;
import com.bratatia.mzyx.util.ArrayUtils;

import org.json.JSONObject;

public class CouponsMyFragment extends RetrofitBaseFragment {
    public final String TAG = "CouponsMyFragment";

    RegisterApi couponsModel;

    private ListView mVipListCoupons;
    private SwipeRefreshLayout mRefreshLayoutCoupons;
    private View mFooterView;
    private TextView mTxtBarBack;
    private TextView mTxtBarTitle;
    private ImageView imgBarBack;
    private View mLayNoData;
    private TextView txtNoDataMsg;
    private View layTitleBarBack;

    /**
     * Zero-based page index; the request sends mPage + 1, so page 0 goes out as "1". In this class
     * it is only ever set to 0.
     */
    private int mPage;
    /**
     * True while a coupon request is pending. initPage does nothing while it is set, and
     * getMyCouponsCallback resets it.
     */
    private boolean block;

    /**
     * Filled from the "pageSize" argument, but initPage replaces it with 1000 before every
     * request.
     */
    private int page_size;
    private String productUuids;
    private int selectFrom;
    private CouponsMyAdapter mCouponsMyAdapter;

    private double totalPrice;

    /**
     * One shared runnable serves every tap and keeps only the most recent position.
     */
    public ClickRunnable clickRunnable = new ClickRunnable();

    class ClickRunnable implements Runnable {
        int position;

        public void setPosition(final int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // Posts only while the fragment is visible. The count check keeps a position taken
            // from an earlier, longer adapter from reading past the end of the current one.
            if (CouponsMyFragment.this.isVisible()) {
                if (mCouponsMyAdapter.getCount() > position) {
                    Profile couponsBeanMine = mCouponsMyAdapter.getItem(position);
                    RxBus.getInstance().post(new CouponData(couponsBeanMine.getUuid(), couponsBeanMine.getNum(),
                            couponsBeanMine.getName(), couponsBeanMine.getAmount(), couponsBeanMine.getId()));
                }
            }
        }
    }

    /**
     * Keys must match those read in parseBundle; a String stored with putSerializable can still be
     * read back with getString.
     */
    public static Bundle buildBundle(String productUuids, int selectFrom, double totalPrice, int page_size) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("productUuids", productUuids);
        bundle.putInt("selectFrom", selectFrom);
        bundle.putDouble("totalPrice", totalPrice);
        bundle.putInt("pageSize", page_size);
        return bundle;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Reads the arguments here so that selectFrom, productUuids and totalPrice are set before
        // the view is built and before any response is parsed. The fragment needs arguments,
        // because parseBundle dereferences getArguments() directly.
        parseBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.coupons_my_fragment, container, false);
        mFooterView = inflater.inflate(R.layout.list_footer, null);
        mRefreshLayoutCoupons = (SwipeRefreshLayout) mLayout.findViewById(R.id.refresh_layout_coupons);
        mVipListCoupons = (ListView) mLayout.findViewById(R.id.vip_list_coupons);
        mLayNoData = mLayout.findViewById(R.id.layNoData);
        txtNoDataMsg = (TextView) mLayout.findViewById(R.id.txtNoDataMsg);
        txtNoDataMsg.setOnClickListener(mListener);

        mTxtBarBack = (TextView) mLayout.findViewById(R.id.txtBarBack);
        mTxtBarTitle = (TextView) mLayout.findViewById(R.id.txtBarTitle);
        imgBarBack = (ImageView) mLayout.findViewById(R.id.imgBarBack);
        layTitleBarBack = mLayout.findViewById(R.id.titleBarBack);
        // Mode 0 wires the back controls and sets the selection title. Mode 1 hides the whole back
        // area. Any other value leaves the bar as the layout defines it.
        if (selectFrom == 0) {
            mTxtBarBack.setOnClickListener(mListener);
            imgBarBack.setOnClickListener(mListener);
            mTxtBarTitle.setText("选择优惠券");
        } else if (selectFrom == 1) {
            layTitleBarBack.setVisibility(View.GONE);
        }
        return mLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The model is created here, before the first initPage call, because every request goes
        // through it.
        couponsModel = new RegisterApi(getMyApplicationContext());
        mPage = 0;
        initPage();
        mRefreshLayoutCoupons.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh calls unCompositeSubscription on the model, then reloads from
                // the first page. initPage still skips the request if block is set.
                unCompositeSubscription(couponsModel);
                mPage = 0;
                initPage();
            }
        });
        mVipListCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectFrom == 0) {
                    // Removing a pending post of the runnable before posting it again means two
                    // quick taps give one post, carrying the later position. The 0 ms delay runs
                    // it on a later pass of the message queue rather than inside the click.
                    view.removeCallbacks(clickRunnable);
                    clickRunnable.setPosition(position);
                    view.postDelayed(clickRunnable, 0);
                }
            }
        });
        txtNoDataMsg.setClickable(false);
    }

    private void parseBundle() {
        Bundle intent = getArguments();
        productUuids = intent.getString("productUuids");
        selectFrom = intent.getInt("selectFrom");
        totalPrice = intent.getDouble("totalPrice");
        page_size = intent.getInt("pageSize");
    }

    /**
     * Example: with mPage 0, the call sends page "1" and size "1000", together with the stored
     * userId, the token and the fixed string "5,6,7".
     */
    private synchronized void initPage() {
        if (!block) {
            block = true;
            page_size = 1000;
            showDialog();
            couponsModel.register(PrefsHelper.getValue("userId"),
                    PrefsHelper.getValue("token"),"5,6,7", (mPage + 1) + "", page_size + "", getMyCouponsCallback);
        }
    }

    LrlzApiCallback getMyCouponsCallback = new LrlzApiCallback() {

        @Override
        public void onSuccess(JSONObject data, boolean success) {
            if (success) {
                // Leaves the views alone while the fragment is being removed.
                if (isRemoving()) {
                    return;
                }
                // Mode 0 (choosing for an order) lists the usable coupons, mode 1 all of them.
                Profile[] coupons = null;
                if (selectFrom == 0) {
                    coupons = ModelParser.parseAvailableCoupons(data, "preferentials", productUuids, totalPrice);
                } else {
                    coupons = ModelParser.parseCoupons(data, "preferentials");
                }

                // A new adapter replaces the old one on every success, so a refresh rebuilds the
                // list instead of appending to it. With no elements, the no-data layout takes the
                // list's place.
                if (ArrayUtils.hasElements(coupons)) {
                    mLayNoData.setVisibility(View.GONE);
                    mRefreshLayoutCoupons.setVisibility(View.VISIBLE);
                    mCouponsMyAdapter = new CouponsMyAdapter(coupons, getContext(), mListener);
                    mVipListCoupons.setAdapter(mCouponsMyAdapter);

                } else {
                    mLayNoData.setVisibility(View.VISIBLE);
                    mRefreshLayoutCoupons.setVisibility(View.GONE);
                    txtNoDataMsg.setClickable(false);
                }
            }
            // Runs for both successful and unsuccessful responses, so the next initPage can send
            // again.
            block = false;
            mRefreshLayoutCoupons.setRefreshing(false);
            dismissDialog();
        }

        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            block = false;
            mRefreshLayoutCoupons.setRefreshing(false);
            dismissDialog();
        }
    };

    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtBarBack:
                case R.id.imgBarBack:
                case R.id.txtBarTitle:
                    // All three title-bar ids close the host activity, although onCreateView only
                    // attaches this listener to the back text and icon.
                    getActivity().finish();
                    break;
                case R.id.txtNoDataMsg:
                    // Tapping the no-data message asks initPage to reload.
                    initPage();
                    break;
            }
        }
    };


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Releases the callback, the model and the listener before the base class is torn down.
        releaseLrlzApiCallback(getMyCouponsCallback);
        releaseModel(couponsModel);
        releaseClickListener(mListener);
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
