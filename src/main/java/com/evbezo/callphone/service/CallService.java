/*
 * Runs the foreground service for an active call: a status-bar notice showing the dialled number
 * and elapsed time, refreshed once a second. onCreate posts the notice first, with an empty number
 * and a zeroed timer. onStartCommand then loads the CallPhoneInfoBean row named by the "pid" extra
 * and starts a Handler tick. Each tick updates the notice, adds 1000 ms to the row's callTime,
 * posts the elapsed seconds on the "call_time" bus, and at whole-minute marks checks credits. If
 * credits run short it posts "cut_off_call" and stops itself, and onDestroy then disconnects the
 * call client and removes the notice.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.telnyx.webrtc.sdk.model.SocketMethod;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.CallingActivity;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.event.CallTimeEvent;
import com.evbezo.callphone.event.CutOffEvent;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.receiver.CallHangUpReceiver;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CallUtils;
import com.evbezo.callphone.utils.TextUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

/**
 * @Description: 前台服务
 */
public class CallService extends Service {
    /**
     * Custom notification layout holding the number and elapsed-time texts; updateCallTime
     * rewrites both on every tick.
     */
    private RemoteViews remoteViews;
    /**
     * Key of the CallPhoneInfoBean row for this call, taken from the start intent and used in
     * every LitePal update below.
     */
    public String pid;
    /**
     * Seconds counted by this service instance; it starts at 0 even when the stored callTime does
     * not, and it drives only the displayed time and the CallTimeEvent.
     */
    private int totalSecond = 0;
    private NotificationManager notificationManager;
    /**
     * Request code of the hang-up broadcast PendingIntent.
     */
    private final int HANG_UP = 23333;
    /**
     * In-memory copy of the call row; its callTime and callUsePrice are changed alongside the
     * database so later ticks build on the updated values.
     */
    private CallPhoneInfoBean mCallPhoneInfoBean;
    /**
     * Kept as a field so each tick reuses the same builder and changes only the content text.
     */
    private NotificationCompat.Builder builder;

    public CallService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before onStartCommand has delivered a pid, which is why the first notice carries an
        // empty number and "00:00:00".
        initNotice();
    }

    private void initNotice() {
        Intent intent = new Intent(this, CallingActivity.class);
        Bundle bundle = new Bundle();
        // Tapping the notice opens CallingActivity; FLAG_IMMUTABLE is the mutability flag Android
        // requires for PendingIntents on API 31 and up.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        //设置Notification的ContentIntent
        //实例化自定义RemoteView
        remoteViews = new RemoteViews(getPackageName(), R.layout.call_notification_layout);
        Intent intent1 = new Intent(this, CallHangUpReceiver.class);
        // Tapping img_nca_hang_up sends this intent, with extra code 1, as a broadcast to
        // CallHangUpReceiver.
        intent1.putExtra("code", 1);
        PendingIntent btPendingIntent = PendingIntent.getBroadcast(this, HANG_UP, intent1, PendingIntent.FLAG_IMMUTABLE);

        remoteViews = new RemoteViews(getPackageName(), R.layout.call_notification_layout);

        remoteViews.setTextViewText(R.id.tv_call_phone, "");
        remoteViews.setTextViewText(R.id.tv_call_time, "00:00:00");
        remoteViews.setOnClickPendingIntent(R.id.img_nca_hang_up, btPendingIntent);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0; IMPORTANCE_LOW shows the notice
        // without sound. The channel id "call_phone_id" is also created by the other services, and
        // whichever creates it first sets its settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "call_phone_id";
            String channelName = "Call Notification";
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            mChannel.setShowBadge(false);//不显示桌面图标角标
            mChannel.enableLights(false);//闪光
            mChannel.enableVibration(false);//震动
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//锁屏显示通知
            notificationManager.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(this, channelId);
        } else {
            builder = new NotificationCompat.Builder(this, "call_phone_id");
        }
        // Without this, rebuilding the notice every second could alert the user again on each
        // update.
        builder.setOnlyAlertOnce(true);


        builder.setSmallIcon(R.drawable.img_notification_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Active Call 00:00")
                .setCategory(Notification.CATEGORY_CALL)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .build();

        Notification notification = builder.build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the service becomes foreground under notification id 3; on older
            // versions the notice is only posted, and the service is not foreground. Each tick
            // reposts id 3, which replaces the shown notice, and onDestroy cancels the same id.
            startForeground(3, notification);
        } else {
            notificationManager.notify(3, notification);
        }
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without extras loads no row and starts no timer, so the notice
        // stays at its initial texts.
        if (intent != null) {
            if (intent.getExtras() != null) {
                pid = intent.getStringExtra("pid");
                // A row with this pid must already exist: get(0) on an empty result throws
                // IndexOutOfBoundsException and the tick never starts.
                List<CallPhoneInfoBean> callPhoneInfoBeans = LitePal.where("pid = ?", pid).find(CallPhoneInfoBean.class);
                mCallPhoneInfoBean = callPhoneInfoBeans.get(0);
                long realTime = intent.getLongExtra("realtime", 0);
                // The first tick comes one second after start; from then on the runnable re-posts
                // itself.
                handler.postDelayed(runnable, 1000);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * service, which is the main thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateCallTime();
            // The next tick is scheduled only after this one finishes; ticks end only when
            // removeCallbacks runs in disconnect or onDestroy.
            handler.postDelayed(this, 1000);
        }
    };

    private void updateCallTime() {
        totalSecond++;
        // The country code is joined to the number before formatting, e.g. code "44" and number
        // "2071234567" give "442071234567".
        String phoneNumber = mCallPhoneInfoBean.getCallCountryCode() + mCallPhoneInfoBean.getCallPhone();
        // 更新Notification中TextView的文本内容
        remoteViews.setTextViewText(R.id.tv_call_time, getStringTime(totalSecond));
        remoteViews.setTextViewText(R.id.tv_call_phone, TextUtils.formatNumber(phoneNumber));
        String contentText = "Active Call " + getStringTime(totalSecond);
        builder.setContentText(contentText);
        Notification notification = builder.build();
        // 让该Notification不能被用户删除
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONLY_ALERT_ONCE;
        // 运行Service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(3, notification);
        } else {
            notificationManager.notify(3, notification);
        }
        // callTime is in milliseconds and continues from the value stored in the row, so a resumed
        // call keeps counting from where it left off.
        long callTime = mCallPhoneInfoBean.getCallTime();
        callTime = callTime + 1000;
        mCallPhoneInfoBean.setCallTime(callTime);

        ContentValues values = new ContentValues();
        // The end date is refreshed on every tick so the row always holds the time of the last
        // counted second, even if the service is killed.
        values.put("callingEndDate", System.currentTimeMillis());//挂断时间
        values.put("callTime", callTime);
        LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?", pid);

        showCallTime();
        // Fires when callTime reaches a multiple of 30000, e.g. 30000 or 60000; starting from 0,
        // that is every 30th tick.
        if (callTime % (30 * 1000) == 0) {
            CallUtils.updateCallInfo(getApplicationContext(), mCallPhoneInfoBean, SocketMethod.ANSWER.getMethodName());
        }
        if (callTime % (60 * 1000) == 0) {
            // The per-minute charge: the row's price times creditsTransform(1) is added to what
            // the call has used so far. The call continues only while the user's calling credits
            // stay strictly above that new total.
            BigDecimal callPrice = AppConfigurationUtils.creditsTransform(mCallPhoneInfoBean.getCallPrice());
            BigDecimal callUsePrice = AppConfigurationUtils.creditsTransform(mCallPhoneInfoBean.getCallUsePrice());
            SPStaticUtils.getString("USER_CREDITS", "0");
            BigDecimal userCallingCredits = AppConfigurationUtils.creditsTransform(SPStaticUtils.getString("USER_CALLING_CREDITS", "0"));
            BigDecimal currencyTransform = AppConfigurationUtils.creditsTransform(1);
            callPrice = callPrice.multiply(currencyTransform);
            BigDecimal bigDecimal = callUsePrice.add(callPrice);
            // Equal counts as not enough: with 10 credits, 9 already used and a charge of 1, the
            // total is 10, compareTo gives 0, and the call is cut off.
            int result = userCallingCredits.compareTo(bigDecimal);
            if (result > 0) {
                mCallPhoneInfoBean.setCallUsePrice(bigDecimal.toString());
                ContentValues usePrice = new ContentValues();
                usePrice.put("callUsePrice", bigDecimal.toString());
                LitePal.updateAll(CallPhoneInfoBean.class, usePrice, "pid = ?", pid);
            } else {
                AppConfigurationUtils.sendLog("call_by_no_enough_credits");
                disconnect();

                // Stopping leads to onDestroy, which disconnects the call client and cancels
                // notification 3.
                stopSelf();
            }
        }
    }

    /**
     * Publishes the per-instance second count on the "call_time" LiveEventBus key for any screen
     * observing it.
     */
    private void showCallTime() {
        CallTimeEvent timeEvent = new CallTimeEvent();
        timeEvent.setTotalTime(totalSecond);
        LiveEventBus.get("call_time").post(timeEvent);
    }

    /**
     * Removes pending ticks before announcing the cut-off, so no further billing or database
     * update follows the "cut_off_call" event.
     */
    private void disconnect() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        CutOffEvent event = new CutOffEvent();
        LiveEventBus.get("cut_off_call").post(event);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 以00:00:00 的格式输出
     */
    private String getStringTime(int totalSecondTime) {
        // Example: 3725 seconds gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 % 60 = 5
        // seconds, formatted "01:02:05".
        int hour = totalSecondTime / (60 * 60);
        int minute = (totalSecondTime % (60 * 60)) / 60;
        int second = totalSecondTime % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
    }

    public void stopService() {
        // Removes the notice and the foreground state, but the service keeps running until
        // stopSelf or stopService(Intent) ends it.
        stopForeground(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("call stop");

        // The WebRTC client is held by the application object and may be null when no connection
        // was made.
        if (BaseApplication.getInstance().getmTelnyxClient() != null) {
            BaseApplication.getInstance().getmTelnyxClient().disconnect();
        }
        notificationManager.cancel(3);

        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
