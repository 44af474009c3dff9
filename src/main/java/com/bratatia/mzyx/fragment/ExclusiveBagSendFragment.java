/*
 * Loads orders into a pull-to-refresh list and gives the adapter a listener so that a row can
 * report the result of an action on its order. When the report says success, that order is dropped
 * from the static array and the list is rebuilt from the shorter copy. Otherwise a toast is shown.
 * Data is fetched once when the activity is created, again on each pull-down, and whenever a
 * started activity returns RESULT_OK.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.ExclusiveBagActivity;
import com.bratatia.mzyx.adapter.ExclusiveBagAdapter;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseProgressFragment;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.http.JsonParse;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.OrderGold;

import org.json.JSONException;
import org.json.JSONObject;

public class ExclusiveBagSendFragment extends BaseProgressFragment {
    public static final String TAG = "ExclusiveBagSendFragment";
    private ExclusiveBagActivity mActivity;
    private ExclusiveBagAdapter mAdapter;
    @InjectView(R.id.listOrder)
    public PullToRefreshListView mListView;
    @InjectView(R.id.layNoData)
    public View layNoData;
    /**
     * Static and shared by every instance of this class; rows index into it by position.
     */
    public static OrderGold[] orderArray;
    PublicLogic mPublicLogic = new PublicLogic();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(R.layout.exclusive_bag_waitpay);
        ButterKnife.inject(this, getContentView());
        mActivity = (ExclusiveBagActivity) getActivity();
        __initEvent();
        __initData();
    }

    private void __initEvent() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                __initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void __initData() {
        // The value 3 passed with the callback is, apart from the listener, the only part of this
        // query that differs from the sibling fragments' queries.
        mPublicLogic.QueryOrderZhuanxiang(mActivity.getNetcallTag(),
                mActivity.prepareCallBack(new BaseActivity.ICallback() {
                    @Override
                    public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
                        try {
                            if (!error) {
                                orderArray = JsonParse.getOrderGold(response.getJSONArray("order_list"));
                                if (orderArray != null && orderArray.length > 0) {
                                    // Handing over _OnViewSelected lets rows call back with their
                                    // position and a success flag.
                                    mAdapter = new ExclusiveBagAdapter(orderArray, mActivity, false, _OnViewSelected);
                                    mListView.setAdapter(mAdapter);
                                } else {
                                    layNoData.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(Setting.LOGLEVEL, TAG, e);
                        } finally {
                            mListView.onRefreshComplete();
                            setContentShown(true);
                        }
                    }
                }), 3, true);
    }

    /**
     * Positions in the callback bundle refer to orderArray as it stood when the current adapter
     * was built.
     */
    OnViewSelected _OnViewSelected = new OnViewSelected() {
        @Override
        public void onViewSelected(int selectedViewId) {

        }

        @Override
        public void onViewSelected(int selectedViewId, Bundle data) {
            // The position arrives as a string, so parseInt throws NumberFormatException when it
            // is missing or not numeric.
            int position = Integer.parseInt(data.getString("position"));
            boolean success = data.getBoolean("success");
            if (success) {
                // drop the handled order from the list
                OrderGold[] _arry = new OrderGold[orderArray.length - 1];
                int j = 0;
                // Worked example: with three orders and position 1, i=0 goes to slot 0, i=1 is
                // skipped and i=2 goes to slot 1, which leaves a two-element array. The position
                // must be a valid index so that exactly one element is skipped.
                for (int i = 0; i < orderArray.length; i++) {
                    if (i == position) {
                        continue;
                    }
                    _arry[j] = orderArray[i];
                    j++;
                }
                orderArray = _arry;
                // A new adapter is built on the shortened array so that later row positions line
                // up with it again.
                mAdapter = new ExclusiveBagAdapter(orderArray, mActivity, false, _OnViewSelected);
                mListView.setAdapter(mAdapter);
            } else {
                Logger.toast("ExclusiveBagSendFragment false");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a refetch; any other result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            __initData();
        }
    }
}
