/*
 * Shows one promotional activity fetched by its uuid: a header image, a title, a countdown and a
 * list of goods that open product detail screens. Once the host activity is created, __initData
 * requests the detail through PublicLogic with a callback from the host BaseActivity, and
 * __initEvent wires pull-to-refresh, item clicks and the back controls. A pull refresh reruns
 * __initData. While the activity is running, a Timer drives HotTask, which counts down seconds off
 * the UI thread and posts label updates to it. Those updates call titleToltalLengthAdapter to
 * narrow the title area so the timer text fits.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.GoodsDetailActivity;
import com.bratatia.mzyx.adapter.AdsGoodsAdapter;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseFragment;
import com.bratatia.mzyx.helper.DialogUtil;
import com.bratatia.mzyx.util.ListHeightUtil;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.http.JsonParse;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.AdsDetail;
import com.bratatia.mzyx.model.AdsDetailGoodsPart;
import com.bratatia.mzyx.service.LoginBroadcastReceiver;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailFragment extends BaseFragment implements
		LoginBroadcastReceiver.LoginCallback {
	public final static String TAG = "ActivityDetailFragment";
	/**
	 * Static, so the last attached host is shared by every instance of this fragment.
	 */
	static OnViewSelected _onViewSelected;

	private PullToRefreshScrollView mLayAdPage;
	private TextView mTxtBarTitle;
	private ImageView imgBarBack;
	private TextView txtBarBack;
	private ListView mAdsGoodsList;
	private AdsGoodsAdapter mAdsGoodsAdapter;
	private String activityUuid;
	private AdsDetail adsDetail;
	private AdsDetailGoodsPart[] adsDetailGoodsParts;
	private NetworkImageView mImgAdsDetail;
	private TextView mTxtAdsTitle;
	private TextView txtAdTimer;
	private TextView txtLodding;
	private ImageView imgTitleLineLeft;
	private ImageView imgTitleLineRight;
	private View layAdsTitle;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// OnViewSelected.
		_onViewSelected = (OnViewSelected) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.fragment_activity_detail, container,
				false);
		mLayAdPage = (PullToRefreshScrollView) mLayout
				.findViewById(R.id.layAdPage);
		mTxtBarTitle = (TextView) mLayout.findViewById(R.id.txtBarTitle);
		imgBarBack = (ImageView) mLayout.findViewById(R.id.imgBarBack);
		txtBarBack = (TextView) mLayout.findViewById(R.id.txtBarBack);
		mAdsGoodsList = (ListView) mLayout.findViewById(R.id.listAdGoods);
		mImgAdsDetail = (NetworkImageView) mLayout
				.findViewById(R.id.img_ads_detail);
		mTxtAdsTitle = (TextView) mLayout.findViewById(R.id.txt_ads_title);
		txtAdTimer = (TextView) mLayout.findViewById(R.id.txtAdTimer);
		txtLodding = (TextView) mLayout.findViewById(R.id.txtLodding);
		imgTitleLineLeft = (ImageView) mLayout
				.findViewById(R.id.img_title_line_left);
		imgTitleLineRight = (ImageView) mLayout
				.findViewById(R.id.img_title_line_right);
		layAdsTitle = mLayout.findViewById(R.id.lay_ads_title);

		// The header image fills the screen width, and its height is that width times 0.371875,
		// truncated; a 1080 px wide screen gives a 401 px tall image.
		int imgWidth = Setting.sScreenWidthPix;
		int imgHeight = (int) (imgWidth * 0.371875);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				imgWidth, imgHeight);
		mImgAdsDetail.setLayoutParams(imgParams);
		return mLayout;
	}

	/**
	 * Requires arguments carrying an "activity_uuid" string. It is called on every load, so the
	 * uuid is reread on each refresh.
	 */
	public void parseBundle() {
		Bundle bundle = getArguments();
		activityUuid = bundle.getString("activity_uuid");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views already exist here because onCreateView has run, so both steps may use the fields
		// set there.
		__initData();
		__initEvent();
	}

	private void __initEvent() {
		// Only pulling down from the top is enabled; the pull-up handler below is left empty.
		mLayAdPage.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mLayAdPage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				__initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			}
		});

		mAdsGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adsDetailGoodsParts.length >= position) {
					// The click position is used directly as the index into the same array that
					// backs the adapter, so the two must stay in the same order.
					AdsDetailGoodsPart adg = adsDetailGoodsParts[position];
					GoodsDetailActivity.startActivity(getActivity(),
							adg.getProductUuid(), adg.getTitle(), false);
				}
			}
		});

		imgBarBack.setOnClickListener(mListener);
		txtBarBack.setOnClickListener(mListener);
	}

	private void __initData() {
		// The loading dialog is shown before the request and closed in the callback's finally
		// block, whatever the response was.
		final Dialog MyDialog = DialogUtil
				.showLoadingDialog01(getActivity());

		parseBundle();
		// The host must be a BaseActivity, since it supplies the network tag and wraps the
		// callback.
		mPublicLogic.GetActivityDetail(
				((BaseActivity) getActivity()).getNetcallTag(),
				((BaseActivity) getActivity()).prepareCallBack(
						new BaseActivity.ICallback() {
							@Override
							public void handle(int msgId, boolean isErr,
									JSONObject result, boolean hasCache) throws JSONException {
								try {
									if (!isErr) {
										try {
											// Parses the activity, including its goods under the
											// "product_list" key, from the response.
											adsDetail = JsonParse.getAdsDetail(
													result, "product_list");

											mTxtBarTitle
													.setText(adsDetail.getActivityName());
											mTxtAdsTitle
													.setText(adsDetail.getActivityName());
											HttpClient
													.loadImageInVolley(
															getActivity(),
															adsDetail
																	.getActivityImageUrl(),
															mImgAdsDetail, 0,
															0,
															336);

											// Each refresh comes back here, so the previous Timer
											// is cancelled first; otherwise two tasks would each
											// decrement and write the same label.
											if (mTimer != null) {
												mTimer.cancel();
											}
											// A countdown runs only when now lies strictly between
											// start and end; otherwise the timer label is just
											// greyed and keeps its layout text.
											if (System.currentTimeMillis() < adsDetail
													.getActivityEndTime()
													&& System
															.currentTimeMillis() > adsDetail
															.getActivityStartTime()) {
												mTimer = new Timer();
												// Each HotTask starts with the whole seconds left
												// until the end, fires at once and then every 1000
												// ms.
												mTimer.schedule(
														new HotTask(
																System.currentTimeMillis(),
																adsDetail
																		.getActivityEndTime()),
														0, 1000);

											} else {
												txtAdTimer
														.setTextColor(getResources()
																.getColor(
																		R.color.grey2));
											}

											adsDetailGoodsParts = adsDetail
													.getAdsDetailGoodsPart();
											mAdsGoodsAdapter = new AdsGoodsAdapter(
													adsDetailGoodsParts,
													getActivity(), mListener);
											mAdsGoodsList
													.setAdapter(mAdsGoodsAdapter);
											// The list's height is recomputed from the new
											// adapter's items after every load.
											ListHeightUtil
													.setListViewHeightBasedOnChildren(mAdsGoodsList);
											txtLodding
													.setVisibility(View.GONE);

										} catch (Exception ex) {
											// Any failure here is only logged, and the loading
											// text stays visible because the line hiding it is
											// skipped.
											Logger.error(Setting.LOGLEVEL, TAG,
													ex);
										}
									}
								} finally {
									// Runs after success, a server error or a parse failure alike,
									// so neither the dialog nor the pull-to-refresh spinner is
									// left showing.
									MyDialog.dismiss();
									mLayAdPage.onRefreshComplete();
								}
							}
						}), activityUuid, true);
	}

	/**
	 * Shared between __initData, which replaces it, and HotTask, which cancels it when the
	 * countdown ends.
	 */
	Timer mTimer;

	/**
	 * Counts down in whole seconds; the counter is changed on the Timer thread and read by the
	 * Runnable posted to the UI thread.
	 */
	class HotTask extends TimerTask {
		long time;
		long days;
		long oneDayTime;
		int hour;
		int minute;
		int second;
		String finalTime;

		public HotTask(long _startTime, long _endTime) {
			// Milliseconds become seconds, truncated: 90061000 ms left gives 90061.
			time = (_endTime - _startTime) / 1000;
		}

		@Override
		public void run() {
			// Decremented before the first display, so the first label shows one second less than
			// the constructor computed.
			time -= 1;
			Activity activity = getActivity();
			// With the fragment detached there is no activity to post to, so the task stops
			// itself.
			if (activity == null) {
				cancel();
				return;
			}
			activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (time > 0) {
							// Example: time 90060 gives days 1, so only the day count is shown and
							// the title is fitted for that form (type 0).
							days = time / (24 * 60 * 60);
							oneDayTime = time % (24 * 60 * 60);

							if (days >= 1) {
								// 天数
								txtAdTimer.setText("剩余" + days + "天");
								titleToltalLengthAdapter(0);
							} else {
								// 小时
								hour = (int) (time / (60 * 60));
								minute = (int) ((time - (hour) * 60 * 60) / 60);
								second = (int) ((time - (hour) * 60 * 60) % 60);
								txtAdTimer.setText("剩余" + hour + "时" + minute
										+ "分" + second + "秒");
								titleToltalLengthAdapter(1);
								
							}

						} else {
							// At zero the whole Timer is cancelled and the label is set to a fixed
							// zero time.
							mTimer.cancel();
							txtAdTimer.setText("00:00:00");
						}

					} catch (Exception e) {
						Logger.error(Setting.LOGLEVEL, TAG, e);
					}
				}

			});
		}

	}

	/**
	 * Both back controls finish the host activity. This listener is also handed to
	 * AdsGoodsAdapter, and any other view id falls to the default and does nothing.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBarBack:
				getActivity().finish();
				break;
			case R.id.txtBarBack:
				getActivity().finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sets the title container to the screen width minus the timer label's width, e.g. 1080 - 300
	 * = 780 px. It runs only on the first call or when the label switches between the day form (0)
	 * and the hours-minutes-seconds form (1), so ticks within one form do not trigger a relayout.
	 */
	public void titleToltalLengthAdapter(int t) {
		if (isFirst || t != type) {
			int screenWidth = Setting.sScreenWidthPix;
			int timerLength = 0;

			imgTitleLineLeft.measure(0, 0);
			imgTitleLineLeft.getMeasuredWidth();

			imgTitleLineRight.measure(0, 0);
			imgTitleLineRight.getMeasuredWidth();

			// measure(0, 0) passes MeasureSpec UNSPECIFIED on both axes, giving the text's
			// unconstrained width.
			txtAdTimer.measure(0, 0);
			timerLength = txtAdTimer.getMeasuredWidth();

			mTxtAdsTitle.measure(0, 0);
			mTxtAdsTitle.getMeasuredWidth();
			
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)layAdsTitle.getLayoutParams();
			rlp.width = screenWidth - timerLength;
			layAdsTitle.setLayoutParams(rlp);
			
			isFirst = false;
			type = t;
		}
	}
	
	/**
	 * isFirst and type remember the last label form applied by titleToltalLengthAdapter.
	 */
	boolean isFirst = true;
	int type = 0;
	PublicLogic mPublicLogic = new PublicLogic();

	/**
	 * Login, logout and cart-count notifications are accepted here but trigger nothing.
	 */
	@Override
	public void notifyLogin() {

	}

	@Override
	public void notifyLogout() {

	}

	@Override
	public void notifyCartCount() {

	}

}
