/*
 * Shows one timed limited-purchase item: product image, title, price, a status label, the hour of
 * the session, and an hours/minutes/seconds countdown to either the start or the end of the sale.
 * setLimitBuyAc stores the item and its parsed start and end times. onAttachedToWindow then works
 * out the remaining time, fills in the product fields and starts a once-per-second timer. "Now" is
 * the device clock shifted by a server offset kept in preferences. When the count reaches zero,
 * the timer completes and recomputes from the clock. It then refreshes the fields and starts again
 * toward the next boundary. Detaching unsubscribes the timer.
 */
package com.bratatia.mzyx.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.LimitBuyItem;
import com.bratatia.mzyx.model.LimitBuyProduct;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.TimeFormatUtil;
import com.bratatia.mzyx.util.ViewUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.functions.Func1;

public class ActivityCountDownView extends LinearLayout {
	private TextView mTxtLimitbuyHour,mTxtLimitbuyMinute,mTxtLimitbuySecond,mTxtGoodTitle,mTxtAceventTime,mTxtLimitbuyStatus,mTxtCurPrice,mTxtPoint,mTxtOgPrice;
	private ImageView mImgActivityProduct;
	private LimitBuyProduct limitBuyProduct;
	private LimitBuyItem limitBuyAc;
	private int hour,minute,second;
	/**
	 * Server clock offset in milliseconds, made from the seconds value stored under "webTimeDiff".
	 */
	long timeDiffService=0;
	/**
	 * Offset-adjusted current time, set only by setDiffTime. setProductInfo reads it for the
	 * status label, so setDiffTime has to run first.
	 */
	private long nowTime;
    private long startTime;

    private long endTime;
	private Subscription mTimeSubscription = null;

	private Context mContext;

    public ActivityCountDownView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public ActivityCountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public ActivityCountDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	public void initView(){
		LayoutInflater.from(mContext).inflate(R.layout.view_activity_count_down, this, true);
		mTxtLimitbuyHour = (TextView)findViewById(R.id.txt_limitbuy_hour);
		mTxtLimitbuyMinute=(TextView)findViewById(R.id.txt_limitbuy_minute);
		mTxtLimitbuySecond=(TextView)findViewById(R.id.txt_limitbuy_second);
		mImgActivityProduct=(ImageView)findViewById(R.id.img_activity_product);
		mTxtGoodTitle=(TextView)findViewById(R.id.txt_good_title);
		mTxtAceventTime=(TextView)findViewById(R.id.txt_acevent_time);

		mTxtLimitbuyStatus=(TextView)findViewById(R.id.txt_limitbuy_status);
		mTxtCurPrice=(TextView)findViewById(R.id.txt_price);
		mTxtPoint=(TextView)findViewById(R.id.txt_point);
		mTxtOgPrice=(TextView)findViewById(R.id.txt_ogprice);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	/**
	 * Only stores and parses; nothing on screen changes until setDiffTime and setProductInfo run,
	 * which onAttachedToWindow does. A null argument throws at getProduct.
	 */
	public void setLimitBuyAc(LimitBuyItem aclimitBuy){
		this.limitBuyAc=aclimitBuy;
    	this.limitBuyProduct=aclimitBuy.getProduct();
    	this.startTime= TimeFormatUtil.parseDateTime(aclimitBuy.getStartTime());
    	this.endTime= TimeFormatUtil.parseDateTime(aclimitBuy.getEndTime());

	}

	/**
	 * Turns the gap between adjusted now and the next boundary into whole hours, minutes and
	 * seconds, and writes all three labels. Once the end has passed, all three are zero.
	 */
	public void setDiffTime(){
		long timeDiffServer=0;
        try {
            // If the stored value is null or not numeric, parsing throws and the empty catch
            // leaves the offset at zero, so the device clock is used unchanged.
            timeDiffServer = Long.parseLong(PrefsHelper.getValue("webTimeDiff"));
        } catch (Exception e) {
        }
        timeDiffService = timeDiffServer*1000;
        nowTime=System.currentTimeMillis()+timeDiffService;
        long timeDiff=0;
        if(endTime > nowTime) {
            if (startTime >= nowTime) {
                // Before the start, the gap is rounded up, so 1500 ms becomes 2 s and even 1 ms
                // shows as 1 s, not zero. When now equals startTime exactly, this branch gives 0.
                timeDiff = (startTime - nowTime + 999) / 1000;
            }else  if(nowTime>startTime&&nowTime<endTime){
                // While the sale runs, the gap is rounded down, so 1500 ms left becomes 1 s.
                timeDiff=(endTime-nowTime)/1000;
            }
        }
		// For example, 3725 s gives second 5; 62 minutes remain, giving minute 2 and hour 1. Hours
		// are not capped at 24.
		this.second=(int)(timeDiff % 60);
		timeDiff/=60;
		this.minute=(int)(timeDiff % 60);
		this.hour=(int)(timeDiff / 60);
		setHourTime();
		setMinuteTime();
		setSecondTime();
	}

	/**
	 * With a zero count, only a single refresh is posted to the main thread and no timer starts.
	 * So after the sale has ended, the view stops ticking.
	 */
	public void startCountDown(){
		if(hour <= 0 && minute <= 0 && second <= 0){
			//更新数据
			mTimeSubscription = Observable.just(1)
					.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Integer>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Integer integer) {
						refreshCountDown(integer);
					}

					private void refreshCountDown(Integer integer){
						setDiffTime();
						setProductInfo();
					}
				});

			return;
		}
		// takeUntil passes each tick through and completes right after the first one for which all
		// three fields are zero. The test runs on the interval's thread, before the switch to the
		// main thread where tick changes the fields.
		mTimeSubscription = Observable.interval(1L, TimeUnit.SECONDS).takeUntil(new Func1<Long, Boolean>() {
				@Override
				public Boolean call(Long aLong) {
					return shouldStop(aLong);
				}

				private Boolean shouldStop(Long aLong){
					return hour <= 0 && minute <= 0 && second <= 0;
				}
			}).observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<Long>() {
					// Reaching zero before the start leads here, and setDiffTime then finds the
					// sale running, so counting restarts toward the end. mTimeSubscription is
					// replaced by the new timer.
					@Override
					public void onCompleted() {
						setDiffTime();
						setProductInfo();
						startCountDown();
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Long aLong) {
						tick(aLong);
					}

					// Borrows from the next larger unit, so 1:00:00 becomes 0:59:59. At 0:00:00
					// nothing changes.
					private void tick(Long aLong){
						if(second > 0){
							second--;
							setSecondTime();
						} else if  (minute > 0) {
							minute--;
							second = 59;
							setMinuteTime();
							setSecondTime();
						} else if (hour > 0) {
							hour--;
							minute = 59;
							second = 59;
							setHourTime();
							setMinuteTime();
							setSecondTime();
						}
					}
				});
	}

	/**
	 * Skipped while no product is set. It reads limitBuyAc as well, which setLimitBuyAc fills
	 * together with the product.
	 */
	public void setProductInfo(){
		if (limitBuyProduct!= null) {
			// Uses the first entry of the comma-separated URL list. With limit -1, an empty list
			// still yields one empty entry rather than an empty array.
			ImageLoader.loadResizedImageWithPlaceholder(mContext, limitBuyProduct.getImageUrls().split(",", -1)[0], mImgActivityProduct, 200);
			
			String shotTitle = limitBuyProduct.getTitle();
			if(ArrayUtils.isValidString(shotTitle)){
				// Cuts the title to a display length of 21 and appends "..." only when characters
				// were actually dropped.
				int txtCutCount = ArrayUtils.getDisplayLength(shotTitle, 21);
				String noHtmlString = shotTitle;
				if(txtCutCount < noHtmlString.length()){
					noHtmlString = noHtmlString.substring(0, txtCutCount) + "...";
				}
				mTxtGoodTitle.setText(noHtmlString);
			}
			
			// 1 shows cash only, 2 points only, 3 both. Any other value leaves visibility and text
			// as they were.
			switch (limitBuyProduct.getPayType()) {
			case 1: // 现金
				ViewUtils.hide(mTxtPoint);
				ViewUtils.show(mTxtCurPrice);
				mTxtCurPrice.setText("￥" + limitBuyProduct.getPrice());
				break;
			case 2: // 积分
				ViewUtils.hide(mTxtCurPrice);
				ViewUtils.show(mTxtPoint);
				mTxtPoint.setText(limitBuyProduct.getPoint());
				break;
			case 3: // 现金 + 积分
				ViewUtils.showAll(mTxtCurPrice, mTxtPoint);
				mTxtPoint.setText(limitBuyProduct.getPoint());
				mTxtCurPrice.setText("￥" + limitBuyProduct.getPrice() + " + ");
				break;

			default:
				break;
			}
			mTxtOgPrice.setText("原价￥" + limitBuyProduct.getOriginalPrice());
			mTxtOgPrice.getPaint().setAntiAlias(true);
			mTxtOgPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
					| Paint.ANTI_ALIAS_FLAG);
            // When now falls exactly on the start or end time, none of the branches matches and
            // the label keeps its earlier text.
            if (TimeFormatUtil.parseDateTime(limitBuyAc.getEndTime()) < nowTime) {
				mTxtLimitbuyStatus.setText("已结束");
			}else  if (TimeFormatUtil.parseDateTime(limitBuyAc.getStartTime()) < nowTime&&TimeFormatUtil.parseDateTime(limitBuyAc.getEndTime()) > nowTime) {
                mTxtLimitbuyStatus.setText("距结束");
            }else  if (TimeFormatUtil.parseDateTime(limitBuyAc.getStartTime()) > nowTime) {
                mTxtLimitbuyStatus.setText("距开始");
            }
            // The session hour comes from startTime in the device's default time zone.
            Date date= new Date();
            date.setTime(startTime);
			mTxtAceventTime.setText(date.getHours()+"点场");

		}
	}
	
	/**
	 * Each count is written with the two-digit pattern "%02d".
	 */
	public void setHourTime(){
		mTxtLimitbuyHour.setText(ArrayUtils.formatInt(hour, "%02d"));
	}
	public void setMinuteTime(){
		mTxtLimitbuyMinute.setText(ArrayUtils.formatInt(minute, "%02d"));
	}
	public void setSecondTime(){
		mTxtLimitbuySecond.setText(ArrayUtils.formatInt(second, "%02d"));
	}

	/**
	 * Does nothing if no timer was created or it is already unsubscribed, so repeated calls do no
	 * harm.
	 */
	public void stopCountDownAndremoveMessages(){
		if (mTimeSubscription != null && !mTimeSubscription.isUnsubscribed()) {
			mTimeSubscription.unsubscribe();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The order matters: setDiffTime sets nowTime and the counts that setProductInfo and
		// startCountDown read.
		setDiffTime();
		setProductInfo();
		startCountDown();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops ticking while off screen; the next attach recomputes from the clock instead of
		// resuming the old count.
		stopCountDownAndremoveMessages();
	}
}
