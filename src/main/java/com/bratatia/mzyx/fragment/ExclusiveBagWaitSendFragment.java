/*
 * Shows a pull-to-refresh list of exclusive-bag orders loaded from the server. onActivityCreated
 * sets the layout, injects the views, wires the refresh listener and starts the first load, and
 * pulling down reruns the same request. The callback parses order_list into the static orderArray,
 * then either shows the no-data view or binds a fresh adapter, and finally stops the refresh
 * indicator and reveals the content.
 */
package com.bratatia.mzyx.fragment;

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
import com.bratatia.mzyx.http.JsonParse;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.OrderGold;

import org.json.JSONException;
import org.json.JSONObject;

public class ExclusiveBagWaitSendFragment extends BaseProgressFragment {

    public final static String TAG = "ExclusiveBagWaitSendFragment";
    /**
     * Static, so it is shared by every instance and replaced by each successful load.
     */
    public static OrderGold[] orderArray;
    @InjectView(R.id.listOrder)
    public PullToRefreshListView mListView;
    @InjectView(R.id.layNoData)
    public View layNoData;
    private ExclusiveBagActivity mActivity;
    private ExclusiveBagAdapter mAdapter;

    PublicLogic mPublicLogic = new PublicLogic();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setContentView(R.layout.exclusive_bag_waitpay);

        // Must follow setContentView, since the views are looked up inside getContentView().
        ButterKnife.inject(this, getContentView());

        // The host activity must be an ExclusiveBagActivity, or this cast throws
        // ClassCastException.
        mActivity = (ExclusiveBagActivity) getActivity();
        $initEvent();
        $initData();
    }

    private void $initEvent() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                $initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void $initData() {
        // The activity supplies the request tag and wraps the callback, and handle then receives
        // the parsed response.
        mPublicLogic.QueryOrderZhuanxiang(mActivity.getNetcallTag(), mActivity.prepareCallBack(new BaseActivity.ICallback() {
            @Override
            public void handle(int retCode, boolean hasError, JSONObject data, boolean isCache) throws JSONException {
                try {
                    // On a failed request nothing is changed, but the finally block still ends the
                    // refresh and shows the content.
                    if (!hasError) {
                        orderArray = JsonParse.getOrderGold(data.getJSONArray("order_list"));
                        // A null result or an empty order_list (length 0) both lead to the no-data
                        // view.
                        if (orderArray == null || orderArray.length <= 0) {
                            layNoData.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            // A new adapter is built on each load, replacing the previous one.
                            mAdapter = new ExclusiveBagAdapter(orderArray, mActivity, false,null);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(Setting.LOGLEVEL, TAG, e);
                } finally {
                    mListView.onRefreshComplete();
                    setContentShown(true);
                }
            }
        }), 2, true);
    }

}
