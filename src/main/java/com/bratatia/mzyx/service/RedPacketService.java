/*
 * Runs a background countdown to a timed event and opens RedPacketActivity with the event's
 * details when the event window opens while the phone is locked. onCreate subscribes to TextValue
 * events on the app's bus, and each event's text is parsed into a Stats that the binder stores and
 * turns into a countdown. A bound client gets the binder and must call its run method to start the
 * polling thread, which wakes every five seconds. The flag and hasShowLoginToast fields are shared
 * by that thread and the service so that each launch and the login prompt happen only once until
 * they are reset.
 */
package com.bratatia.mzyx.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.bratatia.mzyx.activity.RedPacketActivity;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.Stats;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.rx.event.RedPacketLoginEvent;
import com.bratatia.mzyx.retrofit.event.TextValue;
import com.bratatia.mzyx.util.ScreenStateUtils;
import com.bratatia.mzyx.util.TimeFormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class RedPacketService extends Service {

    private RedPacketBinder redPacketBinder = new RedPacketBinder();

    Thread thread;

    /**
     * Cleared after a launch and in onDestroy, and set again by each new event, so at most one
     * launch happens per received event.
     */
    volatile boolean flag = true;
    /**
     * Reset only in onDestroy and not by new events, so the login event is posted once per service
     * lifetime.
     */
    boolean hasShowLoginToast = false;

    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * 成功请求红包雨 信息
     */
    Subscriber<Object> nextRedPacketSubscriber = new Subscriber<Object>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Object event) {
            handleRedPacket((TextValue) event);
        }

        public void handleRedPacket(TextValue event) {
            try {
                // The text must be a JSON object; on malformed text the exception is only printed
                // and the previously stored event stays in place.
                JSONObject jsonObject = new JSONObject(event.getText());
                Stats redPacket = ModelParser.parseStats(jsonObject);
                redPacketBinder.setRedPacketRain(redPacket);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public class RedPacketBinder extends Binder {
        private volatile long surplusTime;
        private volatile long lastTime;
        private long beginTime;
        private long serverNowTime;
        private volatile Stats redPacketRain;

        /**
         * Runs on the bus delivery thread while the polling thread reads these fields. surplusTime
         * becomes total minus start time, and lastTime, the elapsed value, sets how far on either
         * side of zero the window reaches.
         */
        public void setRedPacketRain(Stats redPacket) {
            this.redPacketRain = redPacket;
            flag = true;
            beginTime = redPacket.getTotal();
            serverNowTime = redPacket.getStartTime();
            surplusTime = beginTime - serverNowTime;
            lastTime = redPacket.getElapsed();
        }

        private final Runnable run = new Runnable() {

            @Override
            public void run() {

                try {
                    // 每5秒检查一次，直到线程被中断
                    while (true) {
                        // Before any event arrives, both values are zero, so the first pass falls
                        // inside this window.
                        if (surplusTime <= lastTime && surplusTime >= -lastTime) {
                            if (!PrefsHelper.isLoggedIn() && !hasShowLoginToast) {
                                RxBus.getInstance().post(new RedPacketLoginEvent());
                                hasShowLoginToast = true;
                            }
                            // A launch also needs the countdown at or below zero. With surplusTime
                            // 12000 and lastTime 10000, the passes see 12000, 7000, 2000, -3000,
                            // -8000 and -13000, and only -3000 and -8000 can launch.
                            if (surplusTime <= 0 && surplusTime >= -lastTime && flag && redPacketRain != null && PrefsHelper.isLoggedIn()) {
                                boolean isScreenOn = ScreenStateUtils.isScreenOn(RedPacketService.this);
                                boolean isLock = ScreenStateUtils.isKeyguardLocked(RedPacketService.this);
                                // If the screen is off or unlocked, flag stays true, so the next
                                // pass inside the window tries again.
                                if (isScreenOn && isLock) {  //仅仅手机锁屏时候
                                    Intent intent = new Intent(RedPacketService.this, RedPacketActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("hbCount", redPacketRain.getCount());
                                    bundle.putInt("prizeCount", redPacketRain.getRetries());
                                    bundle.putInt("maxHbNumber", redPacketRain.getErrors());
                                    bundle.putLong("endDate", redPacketRain.getEndTime());
                                    bundle.putString("acUuid", redPacketRain.getLabel());
                                    bundle.putString("biginTime", TimeFormatUtil.formatDateTime(redPacketRain.getTotal()));
                                    intent.putExtras(bundle);
                                    // NEW_TASK is needed because the activity is started from a
                                    // service rather than from an activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    flag = false;
                                }
                            }
                        }
                        // The countdown drops by the same 5000 the thread sleeps, so both fields
                        // are treated as milliseconds.
                        surplusTime -= 5000;
                        // An interrupt makes this sleep throw, which ends the loop through the
                        // catch below.
                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {
                }
                return;
            }
        };

        /**
         * Each call starts another polling thread, and only the latest one is kept in thread,
         * which is the one onDestroy interrupts.
         */
        public void run() {

            thread = new Thread(run);
            thread.start();
        }
    }

    @Override
    public void onCreate() {
        compositeSubscription.add(RxBus.getInstance().observe(TextValue.class).subscribe(nextRedPacketSubscriber));
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return redPacketBinder;
    }

    @Override
    public void onDestroy() {
        // Clearing flag blocks any launch the loop might still reach before the interrupt stops
        // it.
        flag = false;
        hasShowLoginToast = false;
        if (thread != null) {
            thread.interrupt();
        }

        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
            if (compositeSubscription.hasSubscriptions()) {
                compositeSubscription.clear();
            }
        }
        if (nextRedPacketSubscriber != null) {
            nextRedPacketSubscriber.unsubscribe();
            nextRedPacketSubscriber = null;
        }
        super.onDestroy();
    }

}
