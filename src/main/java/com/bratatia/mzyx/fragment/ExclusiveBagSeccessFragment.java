/*
 * Loads orders from the server into a pull-to-refresh list, or shows an empty-state view when none
 * come back. onActivityCreated sets the layout and binds the views first, because both the
 * pull-down listener and the first fetch use the bound list. Each fetch uses the host
 * ExclusiveBagActivity's network tag and callback wrapper, so the fragment only works inside that
 * activity type. Results are kept in a static array that every instance of this class shares.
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

/*
* 已完成 专享包子 
* */
public class ExclusiveBagSeccessFragment extends BaseProgressFragment {
    public static final String TAG = "ExclusiveBagSeccessFragment";
    private ExclusiveBagActivity mActivity;
    private ExclusiveBagAdapter mAdapter;
    @InjectView(R.id.listOrder)
    public PullToRefreshListView mListView;
    @InjectView(R.id.layNoData)
    public View layNoData;
    /**
     * Static, so the array outlives any one fragment instance; each successful fetch replaces it.
     */
    public static OrderGold[] orderArray;
    PublicLogic mPublicLogic = new PublicLogic();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(R.layout.exclusive_bag_waitpay);
        // Must come after setContentView, because binding needs the content view to exist before
        // mListView and layNoData can be found.
        ButterKnife.inject(this, getContentView());
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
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

            // Pull-up is a no-op; only a pull-down reloads the list.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void __initData() {
        // Apart from the adapter listener, the numeric argument passed with the callback (5 here)
        // is the only part of this query that differs between the three order fragments.
        mPublicLogic.QueryOrderZhuanxiang(mActivity.getNetcallTag(),
                mActivity.prepareCallBack(new BaseActivity.ICallback() {
                    @Override
                    public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
                        try {
                            if (!error) {
                                // A reply without order_list throws JSONException here, and the
                                // catch below logs it.
                                orderArray = JsonParse.getOrderGold(response.getJSONArray("order_list"));
                                if (orderArray != null && orderArray.length > 0) {
                                    mAdapter = new ExclusiveBagAdapter(orderArray, mActivity, false, null);
                                    mListView.setAdapter(mAdapter);
                                } else {
                                    layNoData.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(Setting.LOGLEVEL, TAG, e);
                        } finally {
                            // Because this is in finally, the refresh indicator is stopped and
                            // setContentShown(true) is called after a success, a server error and
                            // a thrown exception alike.
                            mListView.onRefreshComplete();
                            setContentShown(true);
                        }
                    }
                }), 5, true);
    }
}
