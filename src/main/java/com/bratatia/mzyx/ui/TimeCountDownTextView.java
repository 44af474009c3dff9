/*
 * A main-thread Handler reposts tickTask each second; each tick subtracts 1000 ms from remainTime
 * and redraws, and the ticks stop once the time reaches zero or below.
 */
package com.bratatia.mzyx.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时文本：setTime 给出剩余毫秒数，显示为 时:分:秒，之后每秒减一秒，到 0 停止。
 * 离开窗口时停止计时，重新绑定时再 setTime。
 */
public class TimeCountDownTextView extends TextView {
    private long remainTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // With 1500 ms left, the first tick leaves 500 and reposts; the second leaves -500,
            // shows 00:00:00 and stops.
            remainTime -= 1000;
            showTime();
            if (remainTime > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeCountDownTextView(Context context) {
        super(context);
    }

    public TimeCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 剩余时间，单位毫秒。例如 3725000 显示 01:02:05。
     */
    public void setTime(long millis) {
        // Cancelling first means a new time replaces any running countdown instead of adding a
        // second tick chain.
        handler.removeCallbacks(tickTask);
        remainTime = millis;
        showTime();
        if (remainTime > 0) {
            handler.postDelayed(tickTask, 1000);
        }
    }

    private void showTime() {
        // Negative time shows as zero, and hours do not wrap, so 90000000 ms shows 25:00:00.
        long seconds = remainTime > 0 ? remainTime / 1000 : 0;
        setText(String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tickTask);
        super.onDetachedFromWindow();
    }
}
