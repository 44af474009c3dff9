/*
 * Shows a community screen. On creation it looks up the views, records the screen width and
 * requests the "community" section through GeneralApi. The callback parses the response into an
 * OrderList, and each of its OrderDetail items becomes a tile in a row inside mLayCommunityAc.
 * Tapping a tile reads its stored index and passes the matching item and the list header to
 * Navigator.dispatchAction. Pulling the SwipeRefreshLayout repeats the same request, and every
 * callback path stops the spinner and dismisses the loading dialog. The parsed list and array are
 * shared between the callback and the tile click listener, and onDestroy hands the model, callback
 * and listeners to the base class release helpers.
 */
package com.bratatia.mzyx.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.RvCommunityAdapter;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.model.OrderList;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.ui.recyclerviewDecoration.TopDecoration;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.Navigator;
import com.bratatia.mzyx.util.ViewUtils;

import org.json.JSONObject;

public class CommunityActivity extends RetrofitBaseActivity {

    private ImageView imgBarBack;
    private TextView txtBarTitle;

    private LinearLayout mLayCommunityAc;
    private SwipeRefreshLayout mRefreshLayoutCommunity;
    private RecyclerView mRvCommunity;
    private LinearLayoutManager mLayoutManager;
    private RvCommunityAdapter rvCommunityAdapter;

    GeneralApi commonModel;

    /**
     * Parsed response kept after a successful load so its header can go along with a tile tap; it
     * is set to null on a failure or a null result.
     */
    private OrderList communityAcItemList;
    /**
     * Items behind the tiles, in the same order as the position tag each tile carries.
     */
    private OrderDetail[] communityAcItems;
    /**
     * Screen width in pixels, read in initData before the first request so tile widths can be
     * computed.
     */
    private int screenWidth;
    /**
     * Runs for every community request, both the first load and each pull to refresh.
     */
    LrlzApiCallback communityAcCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject result, boolean isSuccess) {
            if (result != null) {
                if (isSuccess) {
                    // Replaces the previous list and array, then rebuilds the tile row from
                    // scratch.
                    communityAcItemList = ModelParser.parseAdSection(result, "list", "channel");
                    communityAcItems = communityAcItemList.getItems();
                    addCommunityAc();
                } else {
                    showServerErrorInfo(result.optString("msg"));
                }
            } else {
                // A null result clears the stored data, but the tiles already on screen stay
                // because addCommunityAc is not called.
                communityAcItemList = null;
                communityAcItems = null;
            }
            // Reached on both the success and null paths, so the spinner and dialog close whatever
            // the response held.
            mRefreshLayoutCommunity.setRefreshing(false);
            dismissDialog();
        }

        @Override
        public void onFailure(String errorString) {
            toastInfo(errorString);
            communityAcItemList = null;
            communityAcItems = null;
            mRefreshLayoutCommunity.setRefreshing(false);
            dismissDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        commonModel = new GeneralApi(getMyApplicationContext());

        // initView must run before initData, because the views have to exist before the request
        // whose callback uses mRefreshLayoutCommunity and mLayCommunityAc.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        screenWidth = com.drarobex.ViewUtils.getScreenWidth(getMyApplicationContext());
        getCommunityAcData();
    }

    private void initView() {
        imgBarBack = (ImageView) findViewById(R.id.imgBarBack);
        txtBarTitle = (TextView) findViewById(R.id.txtBarTitle);
        txtBarTitle.setText("精选");
        mLayCommunityAc = (LinearLayout) findViewById(R.id.lay_community_ac);
        mLayCommunityAc.setBackgroundColor(Color.WHITE);
        mRefreshLayoutCommunity = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_community);
        mRvCommunity = (RecyclerView) findViewById(R.id.rv_community);
        mRvCommunity.addItemDecoration(new TopDecoration(getResources().getDimension(R.dimen.community_margin_15)));
        mRvCommunity.setAnimation(null);
        mLayoutManager = new LinearLayoutManager(this);
        mRvCommunity.setLayoutManager(mLayoutManager);
        rvCommunityAdapter = new RvCommunityAdapter(mListener);
        // Lets the tapped brand text wrap onto as many lines as it needs, stops it taking further
        // clicks, and redraws only that row.
        rvCommunityAdapter.setOnItemClickLitener(new RvCommunityAdapter.OnCommunityClickLitener() {
            @Override
            public void onItemClick(int position, TextView txtBrand) {
                txtBrand.setEllipsize(null);
                txtBrand.setSingleLine(false);
                txtBrand.setClickable(false);
                rvCommunityAdapter.notifyItemChanged(position);
            }
        });
        mRvCommunity.setAdapter(rvCommunityAdapter);
    }

    private void initEvent() {
        imgBarBack.setOnClickListener(mListener);
        mRefreshLayoutCommunity.setOnRefreshListener(refreshListener);
    }

    /**
     * Shows the loading dialog first; both onSuccess and onFailure dismiss it.
     */
    private void getCommunityAcData() {
        showDialog();
        commonModel.requestByCode("community",communityAcCallback);
    }

    /**
     * Rebuilds the tile row from communityAcItems only when ArrayUtils.hasElements accepts the
     * array; otherwise the row is emptied and hidden.
     */
    private void addCommunityAc() {
        if (ArrayUtils.hasElements(communityAcItems)) {
            ViewUtils.show(mLayCommunityAc);
            // Clearing first keeps a refresh from adding a second copy of the tiles.
            mLayCommunityAc.removeAllViews();
            for (int i = 0; i < communityAcItems.length; i++) {
                OrderDetail acItem = communityAcItems[i];
                View view = View.inflate(this, R.layout.item_community_ac, null);
                // Each tile takes a quarter of the screen width, truncated to whole pixels: a 1080
                // px screen gives 270, and a 1081 px screen gives 270.25, which becomes 270.
                view.setLayoutParams(new ViewGroup.LayoutParams((int) (screenWidth / 4.0), ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView imgCommunityAc = (ImageView) view.findViewById(R.id.img_community_ac);
                TextView txtCommunityAc = (TextView) view.findViewById(R.id.txt_community_ac);
                ImageLoader.loadImage(this, acItem.getImageUrl(), imgCommunityAc);
                txtCommunityAc.setText(acItem.getName());
                // The index is stored on the view so the single shared communityAcListener can
                // tell which item was tapped.
                view.setTag(R.id.position, i);
                view.setOnClickListener(communityAcListener);
                mLayCommunityAc.addView(view);
            }
        } else {
            mLayCommunityAc.removeAllViews();
            ViewUtils.hide(mLayCommunityAc);
        }
    }

    /**
     * Shared by the back button and the community adapter, so it picks its action from the clicked
     * view's id.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBarBack:
                    finish();
                    break;
                // Same expansion as the adapter's item listener, but it redraws every row instead
                // of one.
                case R.id.txt_brand:
                    TextView txtBrand = (TextView) v;
                    txtBrand.setEllipsize(null);
                    txtBrand.setSingleLine(false);
                    txtBrand.setClickable(false);
                    rvCommunityAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener communityAcListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was stored as an int in addCommunityAc and is turned back into a number by
            // way of its string form.
            int position = Integer.parseInt(v.getTag(R.id.position).toString());
            // Checked again because a later response may have replaced or cleared the array after
            // the tile was drawn.
            if (ArrayUtils.hasElements(communityAcItems) && position < communityAcItems.length) {
                OrderDetail acItem = communityAcItems[position];
                Navigator.dispatchAction(CommunityActivity.this,acItem,communityAcItemList.getHeader());
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Starts a new request, which shows the dialog again; the callback stops the spinner
            // when it answers.
            refresh();
            pauseRefresh(mRefreshLayoutCommunity);
        }
    };

    private void refresh() {
        getCommunityAcData();
    }

    @Override
    protected void onDestroy() {
        // The model, callback and both click listeners go through the base class release helpers,
        // and the refresh listener is dropped before super.onDestroy.
        releaseModel(commonModel);
        releaseLrlzApiCallback(communityAcCallback);
        releaseClickListener(mListener, communityAcListener);
        refreshListener = null;
        super.onDestroy();
    }
}
