/*
 * Re-arms a one-shot alarm that sends the "shownotification" broadcast to AlarmReceiver at the
 * time stored under CHECK_NOTIFICATION_TIME. On Android 8.0 and up, onCreate first makes the
 * service foreground with a blank notice. Each start then runs a background thread that clears any
 * earlier alarm, sets a new one only if the stored time is still ahead, and stops the service.
 */
package com.evbezo.callphone.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.receiver.AlarmReceiver;

/**
 * @Description: 按 CHECK_NOTIFICATION_TIME 重新设置通知检查闹钟的服务
 */
public class PollingService extends Service {

    public PollingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android 8.0 the service is made foreground under id 1 with a blank notice on the
        // "call_phone_id" channel; older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel this notice and the reminder (AlarmReceiver) are posted on.
            NotificationChannel channel = new NotificationChannel("call_phone_id", "Call Notification", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            // setDefaults(-1) is Notification.DEFAULT_ALL (sound, vibration and lights), though
            // the IMPORTANCE_LOW channel is what decides whether sound plays on Android 8.0 and
            // up.
            Notification notification = new NotificationCompat.Builder(this, "call_phone_id")
                    .setDefaults(-1)
                    .setAutoCancel(true)
                    .build();
            startForeground(1, notification);
        }
    }

    //服务每次被启动调用
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The alarm work runs off the main thread; the thread ends by calling stopSelf, so each
        // start leaves no running service behind.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent();
                i.setClass(BaseApplication.getInstance(), AlarmReceiver.class);
                i.setAction("shownotification");
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // Same component, action and request code 0 as the alarm set below.
                // FLAG_CANCEL_CURRENT and the cancel call clear any alarm already pending for this
                // broadcast.
                PendingIntent pi = PendingIntent.getBroadcast(BaseApplication.getInstance(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager.cancel(pi);

                // The stored value is an epoch time in milliseconds; the default 0, or any past
                // time, leaves no alarm set.
                long reminderTime = SPStaticUtils.getLong("CHECK_NOTIFICATION_TIME", 0);
                if (reminderTime > System.currentTimeMillis()) {
                    Intent intent = new Intent(BaseApplication.getInstance(), AlarmReceiver.class);
                    intent.setAction("shownotification");
                    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseApplication.getInstance(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // RTC_WAKEUP fires at that wall-clock time and wakes the device if it is
                    // asleep.
                    am.set(AlarmManager.RTC_WAKEUP, SPStaticUtils.getLong("CHECK_NOTIFICATION_TIME", 0), pendingIntent);

                }

                //停止服务
                stopSelf();

            }
        }).start();
        //当Context调用startService启动Service的时候，系统会返回变量,START_STICKY
        return super.onStartCommand(intent, flags, startId);
    }
}
