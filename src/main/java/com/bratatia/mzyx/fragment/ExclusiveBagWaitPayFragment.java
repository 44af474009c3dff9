/*
 * Lists orders in a pull-to-refresh view and lets each row cancel its order. Unlike its sibling
 * fragments, it does not fetch in onActivityCreated; onResume loads the list every time the
 * fragment resumes, and a pull-down reloads it. A row tap reaches _OnViewSelected, which records
 * an analytics event and calls cancelOrder with the row index. When the server confirms, that
 * order is removed from the static array and the adapter is rebuilt. A loading dialog stays up
 * while the cancel request is pending.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.JsonParse;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.OrderGold;
import com.bratatia.mzyx.ums.UmsAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 待付款 专享包子 
* */
public class ExclusiveBagWaitPayFragment extends BaseProgressFragment {
    public static final String TAG = "ExclusiveBagWaitPayFragment";
    private ExclusiveBagActivity mActivity;
    /**
     * Kept as a field so that the asynchronous callback in cancelOrder can dismiss the dialog that
     * cancelOrder opened.
     */
    protected ProgressDialog progressDialog;
    private ExclusiveBagAdapter mAdapter;
    @InjectView(R.id.listOrder)
    public PullToRefreshListView mListView;
    @InjectView(R.id.layNoData)
    public View layNoData;
    public static OrderGold[] orderArray;
    PublicLogic mPublicLogic = new PublicLogic();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(R.layout.exclusive_bag_waitpay);
        ButterKnife.inject(this, getContentView());
        mActivity = (ExclusiveBagActivity) getActivity();
        // No fetch here; onResume runs after this in the lifecycle and does the first load.
        __initEvent();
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
        mPublicLogic.QueryOrderZhuanxiang(mActivity.getNetcallTag(),
                mActivity.prepareCallBack(new BaseActivity.ICallback() {
                    @Override
                    public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
                        try {
                            if (!error) {
                                orderArray = JsonParse.getOrderGold(response.getJSONArray("order_list"));
                                if (orderArray != null && orderArray.length > 0) {
                                    mAdapter = new ExclusiveBagAdapter(orderArray, mActivity, false, _OnViewSelected);
                                    mListView.setAdapter(mAdapter);
                                    // Both views are set on each branch, so a list that was hidden
                                    // after an empty load becomes visible again once orders
                                    // arrive.
                                    layNoData.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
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
                }), 1, true);
    }

    private void cancelOrder(final int position) {
        progressDialog = PandaUtils.showLoadingDialog(getActivity(), "取消订单中...", null);
        // Read before the request is sent; position must be a valid index into orderArray or this
        // throws before the dialog is ever dismissed.
        final OrderGold o = orderArray[position];
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("user_label", Setting.getItem("userId"));
        reqParams.put("type", "cancel");
        reqParams.put("token", Setting.getItem("token"));
        reqParams.put("order_no", o.getOrderNo());
        // The request sends the stored user id and token, the fixed type cancel, and the tapped
        // order's number.
        mPublicLogic.Canel_confirmOrder(mActivity.getNetcallTag(),
                mActivity.prepareCallBack(new BaseActivity.ICallback() {
                    @Override
                    public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
                        try {
                            if (!error) {
                                PandaUtils
                                        .showCustomToast(mActivity, "取消订单成功！", false);
                                // drop the cancelled order from the list
                                OrderGold[] _arry = new OrderGold[orderArray.length - 1];
                                int j = 0;
                                for (int i = 0; i < orderArray.length; i++) {
                                    if (i == position) {
                                        continue;
                                    }
                                    _arry[j] = orderArray[i];
                                    j++;
                                }
                                orderArray = _arry;
                                // A fresh adapter keeps row positions aligned with the shortened
                                // array, so the next cancel index points at the right order.
                                mAdapter = new ExclusiveBagAdapter(orderArray, mActivity, false, _OnViewSelected);
                                mListView.setAdapter(mAdapter);
                            } else {
                                // optString avoids a JSONException when the error reply has no msg
                                // field.
                                String hintStr = response.optString("msg");
                                PandaUtils.showCustomToast(mActivity, hintStr, true);
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            Logger.error(Setting.LOGLEVEL, TAG, e);
                        } finally {
                            // The finally block dismisses the dialog whatever the outcome,
                            // including when an exception is thrown.
                            progressDialog.dismiss();
                        }
                    }
                }), reqParams);
    }

    OnViewSelected _OnViewSelected = new OnViewSelected() {
        @Override
        public void onViewSelected(int selectedViewId) {

        }

        @Override
        public void onViewSelected(int selectedViewId, Bundle data) {
            // The event is recorded before the request starts, so it counts cancel taps rather
            // than successful cancels.
            UmsAnalytics.exclusiveOrderCancelClick(getActivity());
            // The position comes as a string; parseInt throws NumberFormatException if it is
            // absent or not numeric.
            cancelOrder(Integer.parseInt(data.getString("position")));
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Activity.RESULT_OK) {
            __initData();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, including the first one, so coming back from another
        // screen always shows the server's current list.
        __initData();
    }
}
