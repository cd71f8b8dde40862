/*
 * onCreate builds the channel, the builder and the first call notification before any command
 * arrives. onStartCommand then loads the call record by pid once and starts the one-second Handler
 * loop. Each tick runs updateCallTime, which refreshes the notification, the database row and the
 * event bus, and on every sixtieth second also does the credit check. The record object,
 * totalSecond and noEnoughPosted are shared by these ticks on the handler's thread, and onDestroy
 * removes the pending tick and the notification.
 */
package com.evbezo.callphone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.AcceptCallActivity;
import com.evbezo.callphone.event.CallTimeEvent;
import com.evbezo.callphone.event.CutOffEvent;
import com.evbezo.callphone.event.NoEnoughCreditsEvent;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.TimeUtil;

import java.math.BigDecimal;
import java.util.List;

import org.litepal.LitePal;

/**
 * Foreground service for an answered incoming call, started by AcceptCallActivity with extra
 * "pid" and stopped by it when the call ends. Like CallService it ticks once a second (notification
 * 3, stored call time, "call_time") and bills each full minute at the push rate stored as the
 * record's callPrice. It warns on "no_enough_credits" when the credits left cover less than one
 * more minute, and posts "cut_off_call" and stops when they no longer cover the next one.
 */
public class AcceptCallService extends Service {

    /**
     * Taken from the start intent; it is the key for every LitePal update of the call row.
     */
    private String pid;
    /**
     * Counts from 0 when this service starts, separately from the record's stored callTime.
     */
    private int totalSecond = 0;
    /**
     * Keeps the low-credit warning to at most one post per service instance.
     */
    private boolean noEnoughPosted = false;
    /**
     * Also serves as the started flag: once it is set, later start commands are ignored.
     */
    private CallPhoneInfoBean mCallPhoneInfoBean;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Created without a Looper argument, so it runs on the thread that constructs the service.
     */
    private final Handler handler = new Handler();
    /**
     * Re-posts itself after each update, giving one tick about every second until its callbacks
     * are removed.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateCallTime();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        initNotice();
    }

    private void initNotice() {
        // REORDER_TO_FRONT brings the running call screen back instead of opening a second one.
        Intent intent = new Intent(this, AcceptCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 with FLAG_IMMUTABLE; tapping the notification opens the call screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance with lights and vibration off, so the notification updates every
            // second without alerting.
            NotificationChannel channel = new NotificationChannel("call_phone_id", "Call Notification", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }
        // Starts with a zero time; updateCallTime replaces the text each second with the elapsed
        // time and the number.
        builder = new NotificationCompat.Builder(this, "call_phone_id")
                .setSmallIcon(R.drawable.img_notification_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Active Call " + TimeUtil.getStringTime(0))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false);
        showNotice();
    }

    /**
     * Id 3 is the call notification id AcceptCallActivity cancels; posting it again each second
     * updates it in place.
     */
    private void showNotice() {
        Notification notification = builder.build();
        // Assigning flags replaces the flags the builder set; FLAG_NO_CLEAR stops the user from
        // swiping the notification away.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONLY_ALERT_ONCE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later the notification is attached with startForeground, which
            // makes this a foreground service; below that it is posted as an ordinary
            // notification.
            startForeground(3, notification);
        } else {
            notificationManager.notify(3, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Skips a null intent and any start that arrives while a record is already tracked, so the
        // loop is never started twice.
        if (intent != null && intent.getExtras() != null && mCallPhoneInfoBean == null) {
            pid = intent.getStringExtra("pid");
            // The "" + turns a null pid into the text "null", which matches no row, so the service
            // stops.
            List<CallPhoneInfoBean> list = LitePal.where("pid = ?", "" + pid).find(CallPhoneInfoBean.class);
            if (list != null && list.size() > 0) {
                mCallPhoneInfoBean = list.get(0);
                // The first tick comes after one second, so totalSecond is 1 once a full second
                // has passed.
                handler.postDelayed(runnable, 1000);
            } else {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateCallTime() {
        totalSecond++;
        // The number is formatted again on each tick from the in-memory record.
        String phone = TextUtils.formatNumber(mCallPhoneInfoBean.getAnswerPhone());
        builder.setContentText("Active Call " + TimeUtil.getStringTime(totalSecond) + "  " + phone);
        showNotice();

        // The stored milliseconds go on from their saved value; a row holding 5000 reads 6000
        // after the first tick here.
        long callTime = mCallPhoneInfoBean.getCallTime() + 1000;
        mCallPhoneInfoBean.setCallTime(callTime);
        ContentValues values = new ContentValues();
        // callingEndDate is moved to now on every tick, so the row always holds the last second
        // reached.
        values.put("callingEndDate", System.currentTimeMillis());
        values.put("callTime", callTime);
        LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?", pid);

        CallTimeEvent timeEvent = new CallTimeEvent();
        timeEvent.setTotalTime(totalSecond);
        LiveEventBus.get("call_time").post(timeEvent);

        // The first minute was charged when the call was answered (callUsePrice = rate); each
        // further full minute adds the rate once more, as CallService does.
        if (totalSecond % 60 == 0) {
            // Example: with credits 3 and a cost of 2.5, the minute is billed; 3 − 2.5 = 0.5 is
            // not above a rate of 0.5, so the warning is posted.
            BigDecimal callPrice = AppConfigurationUtils.creditsTransform(mCallPhoneInfoBean.getCallPrice());
            BigDecimal callUsePrice = AppConfigurationUtils.creditsTransform(mCallPhoneInfoBean.getCallUsePrice());
            BigDecimal credits = AppConfigurationUtils.creditsTransform(SPStaticUtils.getString("USER_CALLING_CREDITS", "0"));
            BigDecimal cost = callUsePrice.add(callPrice.multiply(AppConfigurationUtils.creditsTransform(1)));
            // The comparison is strict, so credits exactly equal to the cost cut the call.
            if (credits.compareTo(cost) > 0) {
                // The new total is kept in memory and in the row, so the next minute adds to it.
                mCallPhoneInfoBean.setCallUsePrice(cost.toString());
                ContentValues usePrice = new ContentValues();
                usePrice.put("callUsePrice", cost.toString());
                LitePal.updateAll(CallPhoneInfoBean.class, usePrice, "pid = ?", pid);
                if (!noEnoughPosted && credits.subtract(cost).compareTo(callPrice) <= 0) {
                    noEnoughPosted = true;
                    LiveEventBus.get("no_enough_credits").post(new NoEnoughCreditsEvent());
                }
            } else {
                AppConfigurationUtils.sendLog("call_by_no_enough_credits");
                // This runs inside the tick, before run() re-posts itself; the removeCallbacks in
                // onDestroy is what clears that re-post.
                handler.removeCallbacks(runnable);
                LiveEventBus.get("cut_off_call").post(new CutOffEvent());
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("accept call service stop");
        // Clears the pending tick, including one re-posted during the last update.
        handler.removeCallbacks(runnable);
        if (notificationManager != null) {
            // Removes id 3, which also covers the ordinary notification posted below Android 8.
            notificationManager.cancel(3);
        }
    }
}
