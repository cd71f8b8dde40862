/*
 * Shows an ongoing call as a foreground notification and meters the call once per second. onCreate
 * builds the notification with a hang-up button. onStartCommand loads the call record for the
 * given pid from LitePal and starts a Handler loop on the creating thread. Each tick refreshes the
 * notification text, adds one second to the stored call time and posts the elapsed seconds on the
 * call_time bus. On whole minutes the tick charges credits or ends the call. onDestroy disconnects
 * the application's Telnyx client and removes notification 3.
 */
package com.evbezo.callphone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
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
import com.evbezo.callphone.activity.TwCallingActivity;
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

public class TwCallService extends Service {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private RemoteViews remoteViews;
    //通话时长
    private int totalSecond = 0;
    /**
     * Set in onStartCommand; updateCallTime dereferences it, so ticking must not begin before that
     * lookup.
     */
    private CallPhoneInfoBean mCallPhoneInfoBean;
    public String pid;
    private final int HANG_UP = 23333;
    @Override
    public void onCreate() {
        super.onCreate();
        initNotice();
    }

    private void initNotice() {

        Intent intent = new Intent(this, TwCallingActivity.class);
        Bundle bundle = new Bundle();
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        remoteViews = new RemoteViews(getPackageName(), R.layout.call_notification_layout);

        // 挂断通话
        Intent hangUpIntent = new Intent(this, CallHangUpReceiver.class);
        // The code extra travels with the hang-up broadcast to CallHangUpReceiver; the request
        // code HANG_UP identifies this PendingIntent.
        hangUpIntent.putExtra("code", 1);
        PendingIntent hangUpPendingIntent = PendingIntent.getBroadcast(this, HANG_UP,
                hangUpIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews = new RemoteViews(getPackageName(), R.layout.call_notification_layout);
        remoteViews.setTextViewText(R.id.tv_call_phone, "");
        remoteViews.setTextViewText(R.id.tv_call_time, "00:00:00");
        remoteViews.setOnClickPendingIntent(R.id.img_nca_hang_up, hangUpPendingIntent);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later a channel must exist before posting. IMPORTANCE_LOW, with
        // lights and vibration off, keeps the per-second rebuilds silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("call_phone_id",
                    "Call Notification",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(false);
            //闪光
            notificationChannel.enableLights(false);
            //振动
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this, "call_phone_id");
        } else {
            // Below 8.0 the platform ignores the channel id, so the same builder setup works on
            // every level.
            builder = new NotificationCompat.Builder(TwCallService.this, "call_phone_id");
        }

        // Together with FLAG_ONLY_ALERT_ONCE on each tick, rebuilding under id 3 every second does
        // not alert the user again.
        builder.setOnlyAlertOnce(true);
        // 设置通知小ICON
        builder.setSmallIcon(R.drawable.img_notification_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Active Call 00:00")
                .setCategory(Notification.CATEGORY_CALL)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setAutoCancel(false).build();
        Notification notification = builder.build();
        // Assigning rather than OR-ing replaces every flag the builder set, leaving FLAG_NO_CLEAR
        // so that clear-all does not remove the call notification.
        notification.flags = Notification.FLAG_NO_CLEAR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Id 3 is shared by every update and by the cancel in onDestroy. On 8.0 and later
            // startForeground also promotes the service; below that the notification is only
            // posted.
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
        // Only a start carrying extras sets pid and begins ticking. get(0) throws if no row
        // matches the pid. Each such start posts one more first tick, which then reposts itself.
        if(null != intent && null != intent.getExtras()){
             pid = intent.getStringExtra("pid");
            List<CallPhoneInfoBean> callPhoneInfoBeanList = LitePal.where("pid = ?",pid).find(CallPhoneInfoBean.class);
            mCallPhoneInfoBean = callPhoneInfoBeanList.get(0);
            long realTime = intent.getLongExtra("realtime",0);
            handler.postDelayed(runnable,1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }
    private Handler handler = new Handler();
    /**
     * Runs on the thread that created handler and reschedules itself every 1000 ms until
     * removeCallbacks runs in disconnect or onDestroy.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //这里是每次调用都会执行的代码
            updateCallTime();
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * 更新通话时长
     * */
    private void updateCallTime(){
        totalSecond++;
        // The displayed number is the country code and the number concatenated, then formatted for
        // the notification view.
        String phone = mCallPhoneInfoBean.getCallCountryCode() + mCallPhoneInfoBean.getCallPhone();
        remoteViews.setTextViewText(R.id.tv_call_time, getStringTime(totalSecond));

        remoteViews.setTextViewText(R.id.tv_call_phone, TextUtils.formatNumber(phone));
        builder.setContentText("Active Call " + getStringTime(totalSecond));
        Notification notification = builder.build();
        // build() returns a fresh Notification each time, so the flags must be set again on every
        // tick.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONLY_ALERT_ONCE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(3, notification);
        } else {

            notificationManager.notify(3, notification);
        }
        // callTime is stored in milliseconds and grows by 1000 per tick, continuing from any time
        // already saved for this pid. callingEndDate is refreshed alongside it on every tick.
        long time = mCallPhoneInfoBean.getCallTime();
        time = time + 1000;
        mCallPhoneInfoBean.setCallTime(time);
        ContentValues values = new ContentValues();
        values.put("callingEndDate", System.currentTimeMillis());
        values.put("callTime", time);
        LitePal.updateAll(CallPhoneInfoBean.class,values,"pid = ?",pid);
        showCallTime();
        // Fires only when the accumulated milliseconds land exactly on a multiple of 30000. For
        // example, 29000 + 1000 = 30000 reports, while 31000 does not. A stored time that is not a
        // multiple of 1000 never matches.
        if(time % (30 * 1000) == 0){
            CallUtils.updateCallInfo(getApplicationContext(),mCallPhoneInfoBean, SocketMethod.ANSWER.getMethodName());
        }
        // Per-minute billing: cost = callUsePrice + callPrice × creditsTransform(1). The call
        // continues only while the calling credits strictly exceed that running total; an equal or
        // smaller balance logs, stops ticking and stops the service.
        if(time % (60 * 1000) == 0){
            BigDecimal callPrice = AppConfigurationUtils.creditsTransform(mCallPhoneInfoBean.getCallPrice());
            BigDecimal callUsePrice = AppConfigurationUtils.creditsTransform(mCallPhoneInfoBean.getCallUsePrice());
            String credits = SPStaticUtils.getString("USER_CREDITS","0");
            String callingCredits = SPStaticUtils.getString("USER_CALLING_CREDITS","0");
            BigDecimal creditAmount = AppConfigurationUtils.creditsTransform(callingCredits);
            BigDecimal cost = callUsePrice.add(callPrice.multiply(AppConfigurationUtils.creditsTransform(1)));
            if(creditAmount.compareTo(cost)>0){
                mCallPhoneInfoBean.setCallUsePrice(cost.toString());
                ContentValues values2 = new ContentValues();
                values2.put("callUsePrice",cost.toString());
                LitePal.updateAll(CallPhoneInfoBean.class, values2,"pid = ?",pid);
            }else{
                AppConfigurationUtils.sendLog("call_by_no_enough_credits");
                disconnect();
                stopSelf();
            }
        }
    }
    /**
     * Sends the elapsed seconds to subscribers of call_time on every tick.
     */
    private void showCallTime(){
        CallTimeEvent event = new CallTimeEvent();
        event.setTotalTime(totalSecond);

        LiveEventBus.get("call_time").post(event);
    }
    /**
     * Removes the tick first, so no later tick bills again, then posts a CutOffEvent to listeners
     * of cut_off_call.
     */
    private void disconnect(){
        if(handler != null){
            handler.removeCallbacks(runnable);
        }
        CutOffEvent cutOffEvent = new CutOffEvent();
        LiveEventBus.get("cut_off_call").post(cutOffEvent);
    }
    /**
     * 获取时间
     *
     * @param time
     */
    private String getStringTime(int time) {

        // Example: 3725 seconds gives hour 1, minute 2 and second 5, formatted as 01:02:05. Hours
        // above 99 simply widen the first field.
        int hour = time / 3600;
        int min = time % 3600 / 60;
        int sec = time % 60;
        // A fixed locale keeps the formatting independent of the device language.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, sec);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; this service is only started.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    /**
     * Drops the foreground state and its notification without stopping the service itself.
     */
    public void stopService() {
        stopForeground(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("call stop");
        // Disconnects the Telnyx client held by the application, then removes notification 3 and
        // any pending tick.
        if(BaseApplication.getInstance().getmTelnyxClient() != null){
            BaseApplication.getInstance().getmTelnyxClient().disconnect();
        }
        notificationManager.cancel(3);
        if(handler != null){
            handler.removeCallbacks(runnable);
        }
    }
}
