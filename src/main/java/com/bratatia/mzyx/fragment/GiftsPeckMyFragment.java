/*
 * Lists the user's shared red packets in a pull-to-refresh list, one page at a time. initPage
 * sends a page request with the user id, token, 1-based page number and page size, and its
 * callback either replaces the adapter (first page) or appends (later pages), updates the footer
 * and hasPage, and advances mPage. Pulling down restarts from page 0, and reaching the last item
 * loads the next page while hasPage is true. redPackets mirrors the rows shown, so a share click
 * can index into it by row position.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.GiftsPeckMyAdapter;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseFragment;
import com.bratatia.mzyx.helper.DialogUtil;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.JsonParse;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.RedPacket;
import com.bratatia.mzyx.share.ShareSDKAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftsPeckMyFragment extends BaseFragment {
	public static final String TAG = "GiftsPeckMyFragment";
	OnViewSelected _onViewSelected;
	PublicLogic mPublicLogic = new PublicLogic();
	private RedPacket[] redPackets;
	
	private View mLayNoData;
	private View mFooterView;
	private PullToRefreshListView mListMyGiftsPeck;
	private GiftsPeckMyAdapter mGiftsPeckMyAdapter;
	private Dialog mLoadingDialog;
	
	/**
	 * Set to 10 in onActivityCreated; a page with any other count is treated as the last page.
	 */
	private int page_size;
	/**
	 * Number of pages loaded so far; the next request asks for page mPage + 1.
	 */
	private int mPage;
	/**
	 * hasPage allows last-item loading to continue; block stops a new request while one is
	 * pending, and pull-down clears it first.
	 */
	private boolean hasPage, block;
	/**
	 * Incremented by each request so callbacks from superseded requests can be recognised and
	 * ignored.
	 */
	private int mRequestSeq;
	private TextView txtNoDataMsg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_onViewSelected = (OnViewSelected) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.giftpeck_my_fragment, container, false);
		// Inflated with no parent and attached to the list only when the first non-empty page
		// arrives.
		mFooterView = inflater.inflate(R.layout.list_footer, null);
		
		mListMyGiftsPeck = (PullToRefreshListView) mLayout.findViewById(R.id.listMyGiftsPeck);
		mLayNoData = mLayout.findViewById(R.id.layNoData);
		txtNoDataMsg = (TextView) mLayout.findViewById(R.id.txtNoDataMsg);
		return mLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/**//* initLayout */
		mListMyGiftsPeck.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPage = 0;
		page_size = 10;

		// Dismissed by the first callback that completes and then set to null, so later callbacks
		// skip it.
		mLoadingDialog = DialogUtil.showLoadingDialog01(getActivity());

		initPage();
		
		mListMyGiftsPeck.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting block lets this request start even if one is pending; the older
				// response is then dropped by the sequence check.
				mPage = 0;
				block = false;
				initPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		mListMyGiftsPeck.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (hasPage)
					initPage();
			}
		});
		
		txtNoDataMsg.setText("目前没有礼包~");
	}

	private void __initEvent() {
		
	}
	
	/**
	 * Description:拿到返回的数据进行更新UI
	*/
	private synchronized void initPage() {
		if (block)
			return;
		block = true;
		// Captured by the callback; seq no longer equals mRequestSeq once a newer request has
		// started.
		final int seq = ++mRequestSeq;

		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("user_uuid", Setting.getItem("userId"));
		reqParams.put("token", Setting.getItem("token"));
		// Example: mPage 0 sends _page "1", and mPage 2 sends _page "3".
		reqParams.put("_page", (mPage + 1) + "");
		reqParams.put("_limit", page_size + "");

		mPublicLogic.GetShareRedPaperList(((BaseActivity) getActivity()).getNetcallTag(), ((BaseActivity) getActivity()).prepareCallBack(new BaseActivity.ICallback() {
			@Override
			public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
				// A stale response returns without unblocking or ending the refresh; the newer
				// request's callback does that work.
				if (seq != mRequestSeq)
					return;
				if (!error) {
					try {
						if (!isRemoving()) {
							// Keeps the previously shown array, which is needed to build the
							// combined array or to restore it after an empty page.
							RedPacket[] shown = redPackets;
							redPackets = JsonParse.getRedShareList(response, "redPaperShareList");
							if (redPackets != null && redPackets.length > 0) {
								// The footer is added only once, however many pages load.
								if(mListMyGiftsPeck.getRefreshableView().getFooterViewsCount() < 1) {
									mListMyGiftsPeck.getRefreshableView().addFooterView(mFooterView);
								}
								// Example: with page_size 10, a page of 7 ends paging and shows
								// the end text; a page of exactly 10 assumes more data is coming.
								if (redPackets.length != page_size) {
									hasPage = false;
									((TextView) mFooterView.findViewById(R.id.progress_text)).setText("没有礼包了~");
									mFooterView.findViewById(android.R.id.progress).setVisibility(View.GONE);
								}else {
									((TextView) mFooterView.findViewById(R.id.progress_text)).setText("加载中...");
									mFooterView.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
									hasPage = true;
								}
								
								if (mPage == 0) {
									mLayNoData.setVisibility(View.GONE);
									mListMyGiftsPeck.setVisibility(View.VISIBLE);
									mGiftsPeckMyAdapter = new GiftsPeckMyAdapter(redPackets, getActivity(),mListener);
									mListMyGiftsPeck.setAdapter(mGiftsPeckMyAdapter);
								} else {
									// Later pages are appended in the adapter and concatenated
									// here, so indexes match list rows; for example, 10 shown plus
									// 10 new gives 20, with the new items at 10 to 19.
									mGiftsPeckMyAdapter.initData(mGiftsPeckMyAdapter.addItems(redPackets));
									RedPacket[] all = Arrays.copyOf(shown, shown.length + redPackets.length);
									System.arraycopy(redPackets, 0, all, shown.length, redPackets.length);
									redPackets = all;
								}
							}
							else {
								if (mPage == 0) {
									mLayNoData.setVisibility(View.VISIBLE);
									mListMyGiftsPeck.setVisibility(View.GONE);
								}
								else {
									// The empty result overwrote redPackets, so the earlier array
									// is put back to keep share clicks indexing the visible rows.
									redPackets = shown;
									((TextView) mFooterView.findViewById(R.id.progress_text)).setText("没有礼包了~");
									mFooterView.findViewById(android.R.id.progress).setVisibility(View.GONE);
								}
								hasPage = false;
							}
							// The page counter advances even when the page was empty.
							mPage++;
						}
					} catch (Exception e) {
						Logger.error(Setting.LOGLEVEL, TAG, e);
					} finally {
						// This runs on success and on exceptions, so the next request is never
						// left blocked and the pull-to-refresh spinner always stops.
						block = false;
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
							mLoadingDialog = null;
						}
						mListMyGiftsPeck.onRefreshComplete();
					}
					return;
				}
				// On a request error the same cleanup runs but mPage is not advanced, so the next
				// attempt asks for the same page again.
				block = false;
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
				mListMyGiftsPeck.onRefreshComplete();
			}
		}), reqParams);
	}

	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RedPacket reaPacket;
			switch (v.getId()) {
			case R.id.txt_red_share:
				// The row position is read from the view's R.id.position tag and indexes
				// redPackets, which holds every loaded item in list order.
				reaPacket = redPackets[Integer.parseInt(v.getTag(R.id.position).toString())];
				ShareSDKAnalytics.getInstance(getActivity()).showRedPacketShare(Setting.getItem("userId"),String.valueOf(reaPacket.getId()));
				break;
			}
		}
	};

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
