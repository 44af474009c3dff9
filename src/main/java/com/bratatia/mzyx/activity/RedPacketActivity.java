/*
 * Runs a timed red-packet rain screen. A worker thread ticks once a second and posts messages to
 * doingHandler, which shows a short countdown, starts the rain view, updates the remaining seconds
 * and, at the end, submits the win count. The prize reply and the next-session query each set a
 * flag and post message 1 to secondHandler, which reveals the win or lose panel only once both
 * flags are set. A second worker thread counts down to the next session. It writes the hour,
 * minute and second fields, which secondHandler formats. onDestroy clears both handlers and
 * interrupts both threads.
 */
package com.bratatia.mzyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.model.Stats;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.event.TextValue;
import com.bratatia.mzyx.retrofit.api.personal.FeedbackApi;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.util.NetworkUtils;
import com.bratatia.mzyx.ui.RedPacketRainView;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacketActivity extends RetrofitBaseActivity {

	private final String TAG = "RedPacketActivity";

	private View mLayRedpacketCountdown;
	private TextView mTxtRpCountdown;
	private View mLayRedpacketDowning;
	private TextView mTxtDownTime;
	private RedPacketRainView mViewRedpacketRain;
	private String acUuid;
	private String biginTime;
	private View mLayRedpacketLoseResult;
	private ImageView mImgExitLose;
	private TextView mTxtLoseLasttime;
	private TextView mTxtLoseLasttimeTitle;
	private View mLayRedpacketWinResult;
	private ImageView mImgExitWin;
	private LinearLayout mLayWinRpResult;
	private TextView mTxtWinCount;
	private TextView mTxtWinLasttime;
	private TextView mTxtWinLasttimeTitle;
	private TextView mTxtSeeRedpacket;
	private TextView mTxtUseRedpacket;

	FeedbackApi redPacketModel;
	GeneralApi commonModel;
	
	/**
	 * Decremented once per tick by redpacketRun after the rain starts; with 15 the label shows 15
	 * down to 1 and the end message comes on the tick after it reaches 0.
	 */
	int repeatCount = 15;// 红包雨下落时间
	/**
	 * With 4, redpacketRun posts three countdown ticks (decrementing to 3, 2, 1) and starts the
	 * rain on the fourth tick.
	 */
	int countDown = 4;// 雨马上开始
	Thread doingThread;// 进行中
	boolean hasStartRain = false;
	/**
	 * Loop guard for redpacketRun, cleared by the thread itself when the rain time runs out.
	 */
	boolean doingFlag = true;
	Thread secondThread;// 秒表线程
	/**
	 * Loop guard for secondTime, cleared when the countdown hits zero or the next session is past
	 * endDate.
	 */
	boolean secondFlag = true;
	private int hbCount;
	private int prizeCount;
	private int maxHbNumber;
	/**
	 * Upper bound for the next session: secondTime stops at once when nextStartTime is greater
	 * than this.
	 */
	private long endDate;
	private long nextStartTime;
	/**
	 * Seconds left until the next session, set by hbRuleCallback and decremented once per second
	 * by secondTime.
	 */
	private long lastTime;
	private boolean isWin = false;
	private boolean isLose = false;
	private int second;
	private int minute;
	private int hour;
	/**
	 * The two flags below gate the result panel: each reply sets its own, and secondHandler shows
	 * a panel only when both are true.
	 */
	private boolean hasGetPrice = false;
	private boolean hasGetNextTime = false;
	/**
	 * 红包雨信息
	 */
	private Stats redPacketRain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet);
		
		// hbCount, prizeCount and maxHbNumber are handed to the rain view when it starts; acUuid
		// goes with the prize submission and biginTime with the next-session query.
		Bundle extras = getIntent().getExtras();
		hbCount = extras.getInt("hbCount");
		prizeCount = extras.getInt("prizeCount");
		maxHbNumber = extras.getInt("maxHbNumber");
		endDate = extras.getLong("endDate");
		acUuid = extras.getString("acUuid");
		biginTime = extras.getString("biginTime");

		mLayRedpacketCountdown = findViewById(R.id.lay_redpacket_countdown);
		ViewUtils.show(mLayRedpacketCountdown);
		mTxtRpCountdown = (TextView) findViewById(R.id.txt_rp_countdown);
		mLayRedpacketDowning = findViewById(R.id.lay_redpacket_downing);
		mTxtDownTime = (TextView) findViewById(R.id.txt_down_time);
		mTxtDownTime.setText(ArrayUtils.intToString(repeatCount));
		ViewUtils.hide(mLayRedpacketDowning);
		mLayRedpacketDowning.setOnClickListener(mListener);
		mViewRedpacketRain = (RedPacketRainView) findViewById(R.id.view_redpacket_rain);
	    // The first countdown message is sent at once, but doingHandler runs on the main thread
	    // and handles it only after onCreate returns, so the view lookups below are done first.
	    doingThread = new Thread(redpacketRun);
	    doingThread.start();

		mLayRedpacketLoseResult = findViewById(R.id.lay_redpacket_lose_result);
		mImgExitLose = (ImageView) findViewById(R.id.img_exit_lose);
		mTxtLoseLasttime = (TextView) findViewById(R.id.txt_lose_lasttime);
		mTxtLoseLasttimeTitle = (TextView) findViewById(R.id.txt_lose_lasttime_title);
		ViewUtils.hide(mLayRedpacketLoseResult);

		mLayRedpacketWinResult = findViewById(R.id.lay_redpacket_win_result);
		mImgExitWin = (ImageView) findViewById(R.id.img_exit_win);
		ViewUtils.hide(mLayRedpacketWinResult);
		mLayWinRpResult = (LinearLayout) findViewById(R.id.lay_win_rp_result);
		mTxtWinCount = (TextView) findViewById(R.id.txt_win_count);
		mTxtWinLasttime = (TextView) findViewById(R.id.txt_win_lasttime);
		mTxtWinLasttimeTitle = (TextView) findViewById(R.id.txt_win_lasttime_title);
		mTxtSeeRedpacket = (TextView) findViewById(R.id.txt_see_redpacket);
		mTxtUseRedpacket = (TextView) findViewById(R.id.txt_use_redpacket);
		
		initData();
		initEvent();
	}
	
	private void initData() {
		redPacketModel = new FeedbackApi(getMyApplicationContext());
		commonModel = new GeneralApi(getMyApplicationContext());
	}
	
	private void initEvent() {
		mImgExitLose.setOnClickListener(mListener);
		mImgExitWin.setOnClickListener(mListener);
		mTxtSeeRedpacket.setOnClickListener(mListener);
		mTxtUseRedpacket.setOnClickListener(mListener);
	}

	final Runnable redpacketRun = new Runnable() {
		public void run() {
			// Every pass does one step and then sleeps one second; an interrupt from onDestroy
			// ends the thread through the catch.
			while (doingFlag) {
				if (countDown <= 1){
					if (!hasStartRain) {
						hasStartRain = true;
						doingHandler.sendEmptyMessage(1);//红包雨开始
					} else {
						if (repeatCount <= 0) {
							doingFlag = false;
							doingHandler.sendEmptyMessage(0);//红包结束
						} else {
							// Message 3 redraws the seconds label from repeatCount at the time it
							// is handled.
							doingHandler.sendEmptyMessage(3);
							repeatCount--;
						}
					}
				} else {
					doingHandler.sendEmptyMessage(2);
					countDown--;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};

	/**
	 * Created on the main thread, so all view updates posted by redpacketRun run there.
	 */
	Handler doingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				//结束
				mViewRedpacketRain.releaseSourceFinally();
				ViewUtils.hide(mLayRedpacketDowning);
				// The win count is read from the rain view after its resources are released and
				// sent on as the prize claim.
				int winCount = mViewRedpacketRain.getWinCount();
				addWinRedPacket(winCount);
			} else if (msg.what == 1) {
				//开始
				ViewUtils.hide(mLayRedpacketCountdown);
				ViewUtils.show(mLayRedpacketDowning);
				
				mViewRedpacketRain.setRedPacketInfo(hbCount, prizeCount, maxHbNumber);
				mViewRedpacketRain.setRedPacketCount(15);
				mViewRedpacketRain.startAnimation();
			} else if (msg.what == 2) {
				// countDown is read when the message is handled, after the worker has already
				// decremented it.
				mTxtRpCountdown.setText(countDown+"");
			} else if (msg.what == 3) {
				mTxtDownTime.setText(ArrayUtils.intToString(repeatCount));
			}
		}

	};

	/**
	 * Each call makes a new callback that captures winCount, so the reply can tell a claimed win
	 * from a zero-catch round.
	 */
	public void addWinRedPacket(int winCount) {
		showDialog();
		hbPriceCallback = new PrizeResultCallback(winCount);
		redPacketModel.submitFeedback(winCount+"", PrefsHelper.getValue("userId"), acUuid, hbPriceCallback);
	}
	
	/**
	 * Started only from PrizeResultCallback, so the next-session query always follows the prize
	 * reply.
	 */
	public void getNextRedPacketTime() {
		showDialog();
		commonModel.requestByRange(PrefsHelper.getValue("userId"), biginTime, hbRuleCallback);
	}
	
	/**
	 * Splits lastTime into parts each second; for example 3725 gives hour 1, minute (3725/60)%60 =
	 * 2 and second 5, shown as 01时02分05秒.
	 */
	final Runnable secondTime = new Runnable() {
		public void run() {
			while (secondFlag) {
				if (nextStartTime <= endDate){
					if (lastTime > 0) {
						long second = lastTime % 60;
						RedPacketActivity.this.second = (int) second;
						long minute = (lastTime / 60)%60;
						RedPacketActivity.this.minute = (int) minute;
						long hour = (lastTime / 60/60);
						RedPacketActivity.this.hour = (int) hour;
						lastTime--;
						secondHandler.sendEmptyMessage(0);
					} else {
						// When no seconds remain, message 2 clears the countdown labels.
						secondFlag = false;
						secondHandler.sendEmptyMessage(2);
					}
				} else {
					secondFlag = false;
					secondHandler.sendEmptyMessage(2);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};

	Handler secondHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				//秒表计时
				String hourStr = hour<10?("0"+hour):(hour+"");
				String minuteStr = minute<10?("0"+minute):(minute+"");
				String secondStr = second<10?("0"+second):(second+"");
				// isLose is checked first; only the panel matching the current result gets its
				// label updated.
				if (isLose) {
					mTxtLoseLasttimeTitle.setText(getResources().getString(R.string.redpacket_next_2));
					mTxtLoseLasttime.setText(hourStr + "时" + minuteStr + "分" + secondStr + "秒");
				} else if (isWin) {
					mTxtWinLasttimeTitle.setText(getResources().getString(R.string.redpacket_next_2));
					mTxtWinLasttime.setText(hourStr + "时" + minuteStr + "分" + secondStr + "秒");
				}
			} else if (msg.what == 1) {
				//获取数据完成
				if (hasGetPrice && hasGetNextTime) {
					// Both flags are reset so that a later message 1 waits for both replies again.
					hasGetPrice = false;
					hasGetNextTime = false;
					if (isWin) {
						ViewUtils.hide(mLayRedpacketLoseResult);
						ViewUtils.show(mLayRedpacketWinResult);
					} else if (isLose) {
						ViewUtils.hide(mLayRedpacketWinResult);
						ViewUtils.show(mLayRedpacketLoseResult);
					}
				}
			} else {
				//时间走完或下一场已超出结束时间
				mTxtLoseLasttimeTitle.setText("");
				mTxtLoseLasttime.setText("");
				mTxtWinLasttimeTitle.setText("");
				mTxtWinLasttime.setText("");
			}
		}

	};
	
	LrlzApiCallback hbPriceCallback;
	/**
	 * Each path sets the lose or win state, then marks the prize reply done, posts message 1 and
	 * starts the next-session query.
	 */
	class PrizeResultCallback implements LrlzApiCallback{
		private int winCount;

		public PrizeResultCallback(int winCount) {
			super();
			this.winCount = winCount;
		}
		@Override
		public void onSuccess(JSONObject result, boolean hasData) {
			if (hasData) {
				//领取红包成功
				if (winCount > 0) {
					//中奖
					JSONArray moneyList = result.optJSONArray("moneyList");
					// A win with a missing or empty moneyList is still shown as a loss.
					if (moneyList != null && moneyList.length() > 0) {
						setWinResult(winCount, moneyList);
					} else {
						setLoseResult();
					}
				} else {
					setLoseResult();
				}
			} else {
				setLoseResult();
			}
			hasGetPrice = true;
			secondHandler.sendEmptyMessage(1);
			getNextRedPacketTime();
			dismissDialog();
		}

		@Override
		public void onFailure(String errorInfo) {
			toastInfo(errorInfo);
			setLoseResult();
			hasGetPrice = true;
			secondHandler.sendEmptyMessage(1);
			getNextRedPacketTime();
			dismissDialog();
		}
	}
	
	public void setLoseResult() {
		isLose = true;
		isWin = false;
	}
	
	/**
	 * Adds one row per amount; for [1.5, 0.8] it shows "1.5元" and "0.8元". Any exception, such as a
	 * non-numeric entry, falls back to the lose result.
	 */
	public void setWinResult(int winCount, JSONArray moneyList) {
		try {
			isWin = true;
			isLose = false;
			mTxtWinCount.setText("恭喜您抢到"+winCount+"个红包");
			mLayWinRpResult.removeAllViews();
			for (int i = 0; i < moneyList.length(); i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.item_redpacket_win, null);
				TextView txtRpWinResult = (TextView) view.findViewById(R.id.txt_rp_win_result);
				txtRpWinResult.setText(moneyList.getDouble(i)+"元");
				mLayWinRpResult.addView(view);
			}
		} catch (Exception e) {
			setLoseResult();
		}
	}
	
	/**
	 * Turns the rule reply into the next-session countdown: lastTime is (getTotal() -
	 * getStartTime()) / 1000, so a gap of 90000 gives 90 ticks. getTotal() is also kept as
	 * nextStartTime.
	 */
	LrlzApiCallback hbRuleCallback = new LrlzApiCallback() {
		
		@Override
		public void onSuccess(JSONObject result, boolean hasData) {
			if (hasData) {
				redPacketRain = ModelParser.parseStats(result);
				// Posts the raw reply as a TextValue on RxBus for any subscribers.
				RxBus.getInstance().post(new TextValue(result.toString()));
				lastTime = (redPacketRain.getTotal() - redPacketRain.getStartTime())/1000;
				nextStartTime = redPacketRain.getTotal();
				// Only one countdown thread is ever started; a second reply updates only lastTime
				// and nextStartTime.
				if (secondThread == null) {
					secondThread = new Thread(secondTime);
					secondThread.start();
				}
				hasGetNextTime = true;
				secondHandler.sendEmptyMessage(1);
			} else {
				// With no data the countdown is not started, but the flag is still set so the
				// result panel can appear.
				hasGetNextTime = true;
				secondHandler.sendEmptyMessage(1);
			}
			dismissDialog();
		}
		
		@Override
		public void onFailure(String errorInfo) {
			toastInfo(errorInfo);
			hasGetNextTime = true;
			secondHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * Both exit icons close the screen; the two text links check the network first and then open a
	 * web page in WebActivityJSBridge before closing.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.img_exit_lose:
			case R.id.img_exit_win:
				finish();
				break;
			case R.id.txt_see_redpacket:
				if (!NetworkUtils.isNetworkAvailable(RedPacketActivity.this)) {
					showNoNetErrorInfo();
					return;
				}
				startActivity(new Intent(RedPacketActivity.this, WebActivityJSBridge.class)
				.putExtra("TITLE", "").putExtra("URL", "http://m.shop.example/h5/app_web/version_1_3/shouzhi/index.html"));
				finish();
				break;
			case R.id.txt_use_redpacket:
				if (!NetworkUtils.isNetworkAvailable(RedPacketActivity.this)) {
					showNoNetErrorInfo();
					return;
				}
				startActivity(new Intent(RedPacketActivity.this, WebActivityJSBridge.class).putExtra("TITLE", "").putExtra("URL", "http://m.shop.example/h5/activity/20161111/index.html"));
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pending messages are dropped before the threads stop, so no queued update reaches views
		// after destruction; interrupt wakes the sleeping loops, which then return.
		doingHandler.removeCallbacksAndMessages(null);
		if (doingThread != null && !doingThread.isInterrupted()) {
			doingThread.interrupt();
			doingThread = null;
		}
		secondHandler.removeCallbacksAndMessages(null);
		if (secondThread != null && !secondThread.isInterrupted()) {
			secondThread.interrupt();
			secondThread = null;
		}
		releaseClickListener(mListener);
		releaseModel(redPacketModel, commonModel);
		releaseLrlzApiCallback(hbPriceCallback, hbRuleCallback);
		super.onDestroy();
	}
}
