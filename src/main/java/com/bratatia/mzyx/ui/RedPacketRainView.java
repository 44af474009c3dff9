/*
 * Runs a "red-packet rain". Tiles are placed above the top edge, then repeatedly drop past the
 * bottom with random delays and durations, and each click decides a win or a loss from a shuffled
 * list. Call setRedPacketInfo, then setRedPacketCount before the first layout, then
 * startAnimation. A tile's tag indexes redpacketinfos, and the child order matches the animators
 * list. setOgStatus relies on both. releaseSource stops the fall, and releaseSourceFinally also
 * hides the tiles.
 */
package com.bratatia.mzyx.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RedPacketRainView extends LinearLayout {
	private Context mContext;
	private int mScreenW, mScreenH;

	int redPacketWidth, redPacketHeight;

	private int redPacketCount;

	int oneShowTime = 2000;

	boolean hasLayout = false;

	ArrayList<ObjectAnimator> animators;

	private int hbCount;

	private int prizeCount; // 中奖个数

	private int winCount = 0; // 获得红包个数
	private int maxHbNumber; // 最多抢到几个红包

	public RedPacketRainView(Context context) {
		this(context, null);
	}

	public RedPacketRainView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RedPacketRainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.RedPacketRainView);
		// Indexes 0 and 1 of the styleable give the tile width and height; each is 0 when unset.
		redPacketWidth = (int) typedArray.getDimension(0, 0);
		redPacketHeight = (int) typedArray.getDimension(1, 0);
		typedArray.recycle();
		// Screen size, not the view's own size, sets the fall distance and the horizontal range.
		mScreenW = getResources().getDisplayMetrics().widthPixels;
		mScreenH = getResources().getDisplayMetrics().heightPixels;
	}

	public int getRedPacketCount() {
		return redPacketCount;
	}

	List<Boolean> redpacketinfos = new ArrayList<Boolean>();

	/**
	 * For hbCount 10 and prizeCount 3, three winning entries end up at random positions. Each call
	 * appends hbCount more entries to the list instead of replacing it.
	 */
	public void setRedPacketInfo(int hbCount, int prizeCount, int maxHbNumber) {
		this.hbCount = hbCount;
		this.prizeCount = prizeCount;
		this.maxHbNumber = maxHbNumber;
		for (int i = 0; i < hbCount; i++) {
			if (i < prizeCount) {
				redpacketinfos.add(true);
			} else {
				redpacketinfos.add(false);
			}
		}
		Collections.shuffle(redpacketinfos);
	}

	/**
	 * Tiles are tagged 0 to count-1 and those tags index redpacketinfos, so count must not exceed
	 * the list size. Tiles have to be added before the first layout pass, because onLayout
	 * positions children only once.
	 */
	public void setRedPacketCount(int count) {
		this.redPacketCount = count;
		addRedPacketImg();
	}

	private void addRedPacketImg() {
		if (getRedPacketCount() > 0) {
			for (int i = 0; i < getRedPacketCount(); i++) {
				RedPacketOneView oneView = new RedPacketOneView(mContext);
				oneView.setTag(i);
				oneView.setOnClickListener(mListener);
				addView(oneView, i);
			}
			requestLayout();
		}
	}

	public void startAnimation() {
		animators = new ArrayList<ObjectAnimator>();
		for (int i = 0; i < getChildCount(); i++) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(i),
					"translationY", new float[] { mScreenH + redPacketHeight });
			animator.setInterpolator(new AccelerateInterpolator());

			// getFinalRate(0.9) is at least 0.9, so the stagger is 270 to 300 ms per index after
			// the cap.
			double delay_time = 300 * getFinalRate(0.9);
			if (delay_time > 300) {
				delay_time = 300;
			}
			animator.setStartDelay((long) (delay_time * i));
			// Between 1600 and 2000 ms once capped, because the rate is at least 0.8.
			long durTime = (long) (oneShowTime * getFinalRate(0.8));
			if (durTime > oneShowTime) {
				durTime = oneShowTime;
			}
			animator.setDuration(durTime);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {

				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					// Runs each time any tile finishes a fall, resetting opened tiles before this
					// one falls again after a new random delay.
					setOgStatus();

					long durTime = (long) (oneShowTime * getFinalRate(0.8));
					if (durTime > oneShowTime) {
						durTime = oneShowTime;
					}
					arg0.setStartDelay(durTime);

					arg0.start();
				}

				@Override
				public void onAnimationCancel(Animator arg0) {

				}
			});
			animators.add(animator);
			animator.start();
		}
	}

	/**
	 * Returns the smallest whole multiple of x that is at least rate: for rate 0.8 and x 0.3,
	 * ceil(2.67)=3 gives 0.9. If x is 0, the quotient is infinite, the cast gives
	 * Integer.MAX_VALUE, and the product is 0.
	 */
	private double getFinalCeilRate(double rate, double x) {
		return (int) Math.ceil(rate / x) * x;
	}

	/**
	 * A random value at or above rate is returned as is. A lower one is raised to its multiple,
	 * which can exceed 1: for rate 0.8, 0.7 becomes 1.4 and 0.41 becomes 0.82. That is why callers
	 * cap the result.
	 */
	private double getFinalRate(double rate) {
		double child_rate = Math.random();
		if (child_rate < rate) {
			child_rate = getFinalCeilRate(rate, child_rate);
		}
		return child_rate;
	}

	/**
	 * Opened tiles whose animator is not running get the closed look and are re-enabled. Each one
	 * is also re-tagged to another entry: with hbCount 20, tile 7 becomes (7+15)%20 = 2. hbCount 0
	 * would throw on the modulo.
	 */
	private void setOgStatus() {
		for (int i = 0; i < getChildCount(); i++) {
			RedPacketOneView oneview = (RedPacketOneView) getChildAt(i);
			if (oneview.isOpened() && !animators.get(i).isRunning()) {
				oneview.setOgStatus();
				oneview.setEnabled(true);
				int tag = i + 15;
				oneview.setTag(tag % hbCount);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View childView = getChildAt(i);
			// After the linear measure, each tile is measured again against this view's own specs.
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions are set only on the first pass; later layouts keep them, and super.onLayout is
		// never called.
		if (!hasLayout) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; ++i) {
				View childView = getChildAt(i);
				// Scales each tile by a factor between 0.8 and 1.
				double child_rate = getFinalRate(0.8);
				if (child_rate > 1) {
					child_rate = 1;
				}

				int real_w = (int) (redPacketWidth * child_rate);
				int real_h = (int) (redPacketHeight * child_rate);

				int w_h = mScreenW - real_w;

				int real_x = 0;

				// Tiles sit side by side while they fit, then get a random x. For a 1080-px screen
				// and 200-px tiles, w_h is 880, tiles 0 to 4 land at 0 to 800, and tile 5 (1000 ≥
				// 880) is random.
				if (i * real_w < w_h) {
					real_x = i * real_w;
				} else {
					real_x = (int) (w_h * Math.random());
				}

				int l_x = real_x;
				// The bottom edge sits at y 0, so every tile starts just above the visible area.
				int l_y = -real_h;
				int r_x = real_x + real_w;
				int r_y = 0;
				childView.layout(l_x, l_y, r_x, r_y);
			}
			hasLayout = true;
		}
	}

	OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int po = Integer.parseInt(v.getTag().toString());
			RedPacketOneView oneView = (RedPacketOneView) v;
			// Wins only while below maxHbNumber and only if the entry is true. The entry is then
			// set to false, so it can never win again.
			if (winCount < maxHbNumber) {
				// 判断是否中奖
				if (redpacketinfos.get(po)) {
					oneView.setLayOneRpBg(R.drawable.bg_rp_win);
					oneView.setImgRpSrc(R.drawable.icon_rp_winpacket);
					redpacketinfos.set(po, false);
					winCount += 1;
				} else {
					oneView.setTxtRpResult("一分都不给我");
					oneView.setImgRpSrc(R.drawable.icon_rp_losepacket);
				}
			} else {
				oneView.setTxtRpResult("一分都不给我");
				oneView.setImgRpSrc(R.drawable.icon_rp_losepacket);
			}
			// The tile stays disabled and opened until setOgStatus resets it after a fall.
			oneView.setEnabled(false);
			oneView.setOpened(true);
		}
	};

	public int getWinCount() {
		return winCount;
	}

	/**
	 * Detaches, then cancels, every animator, so its end listener does not start the fall again.
	 * startAnimation must run again to resume the fall.
	 */
	public void releaseSource() {
		if (animators != null) {
			for (int i = 0; i < animators.size(); i++) {
				animators.get(i).removeAllListeners();
				animators.get(i).cancel();
			}
		}
	}

	/**
	 * After this, animators is null; startAnimation builds a new list, and the removed listeners
	 * mean setOgStatus is no longer called.
	 */
	public void releaseSourceFinally() {
		releaseSource();
		for (int i = 0; i < getChildCount(); i++) {
			ViewUtils.hide(getChildAt(i));
		}
		if (animators != null) {
			animators.clear();
		}
		animators = null;
	}
}
