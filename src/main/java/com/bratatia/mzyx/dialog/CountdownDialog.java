/*
 * Shows a full-screen dialog with an hours:minutes:seconds countdown and two buttons whose clicks
 * go to a listener the caller supplies. setRemainingTime splits a duration in milliseconds into
 * three fields and starts a background thread. That thread posts one message per second to the
 * handler, which decrements the fields, borrowing as it goes, and redraws the text. The thread and
 * the handler share the hours, minutes, seconds and running fields. dismiss only closes the
 * dialog, so callers stop ticking separately with stopCountdown or release.
 */
package com.bratatia.mzyx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.util.ArrayUtils;
import com.drarobex.ViewUtils;

public class CountdownDialog {
    WindowManager windowManager;

    private TextView timeText;
    private Button seeMoreButton;
    private Button payAgainButton;

    int screenHeight;
    int screenWidth;

    private Dialog dialog;

    private int hours;
    private int minutes;
    private int seconds;

    long timeDiff = 0;

    private boolean running = false;

    Thread countdownThread;

    public CountdownDialog(Context context) {
        screenHeight = ViewUtils.getScreenHeight(context);
        screenWidth = ViewUtils.getScreenWidth(context);

        // The stored value is taken as seconds and converted to milliseconds. If it is missing or
        // not a number, the parse throws and the value stays 0.
        try {
            timeDiff = Long.parseLong(PrefsHelper.getValue("webTimeDiff")) * 1000;
        } catch (Exception ex) {
            timeDiff = 0;
        }

        dialog = new Dialog(context, R.style.DialogFullScreen);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        setupWindow(context, dialog);
    }

    private void setupWindow(Context context, final Dialog dialog) {
        windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_order_unpay);
        // 设置窗口位置尺寸
        WindowManager.LayoutParams lp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = screenWidth; // 宽度
        window.setAttributes(lp);

        timeText = (TextView) window.findViewById(R.id.txt_order_lasttime);
        seeMoreButton = (Button) window.findViewById(R.id.btn_see_more);
        payAgainButton = (Button) window.findViewById(R.id.btn_pay_again);
    }

    public void setRemainingTime(long time) {
        // Integer division peels off whole units. For 3,725,000 ms: 1 hour, then 125,000 ms left
        // gives 2 minutes, then 5,000 ms gives 5 seconds. Leftover milliseconds are dropped.
        hours = (int) (time / (60 * 60 * 1000));
        minutes = (int) ((time - hours * 60 * 60 * 1000) / (60 * 1000));
        seconds = (int) ((time - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000);

        startCountdown();
    }

    // 每收到一次消息剩余时间减少一秒
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // When seconds run out it borrows from minutes and then from hours, resetting the
            // lower units to 59. At 00:00:00 nothing changes and the text is not redrawn.
            if (seconds > 0) {
                seconds--;
                updateTimeText();
            } else {
                if (minutes > 0) {
                    minutes--;
                    seconds = 59;
                    updateTimeText();
                } else {
                    if (hours > 0) {
                        hours--;
                        minutes = 59;
                        seconds = 59;
                        updateTimeText();
                    }
                }
            }
        }
    };

    public void updateTimeText() {
        timeText.setText(ArrayUtils.formatInt(hours, "%02d") + ":"
                + ArrayUtils.formatInt(minutes, "%02d") + ":"
                + ArrayUtils.formatInt(seconds, "%02d"));
    }

    private final Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_LESS_FAVORABLE);

            // The fields are checked before each tick, and the loop ends itself once all reach
            // zero, so no message is sent after the end.
            while (running) {
                if (hours <= 0 && minutes <= 0 && seconds <= 0) {
                    running = false;
                } else {
                    handler.sendEmptyMessage(0);
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    break;
                }
            }
        }
    };

    public void startCountdown() {
        // Starts nothing if a thread is already running or no time is left, so repeated calls
        // never start a second ticker.
        if (!running && (hours > 0 || minutes > 0 || seconds > 0)) {
            running = true;
            countdownThread = new Thread(countdownTask);
            countdownThread.start();
        }
    }

    public void setButtonListeners(View.OnClickListener listener) {
        seeMoreButton.setOnClickListener(listener);
        payAgainButton.setOnClickListener(listener);
    }

    public void setKeyListener(DialogInterface.OnKeyListener keyListener) {
        dialog.setOnKeyListener(keyListener);
    }

    public void stopCountdown() {
        running = false;
        // Clearing queued messages keeps a tick that was already posted from still decrementing.
        // The thread leaves its loop after its current sleep.
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stopCountdown();

        // Interrupting wakes the thread from sleep, and the catch breaks the loop at once instead
        // of waiting up to a second.
        if (countdownThread != null && !countdownThread.isInterrupted())
            countdownThread.interrupt();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
