/*
 * On a "shownotification" broadcast, posts a reminder notification that opens the settings screen
 * if reminders are on. It then works out the next reminder as tomorrow at the stored hour and
 * minute, saves that under CHECK_NOTIFICATION_TIME and starts PollingService. The toggle, hour and
 * minute are read from SPStaticUtils preferences on each broadcast, so a change made elsewhere
 * applies from the next one.
 */
package com.evbezo.callphone.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.SettingActivity;
import com.evbezo.callphone.service.PollingService;
import com.evbezo.callphone.utils.TimeConstant;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Serves as both the notification id and the PendingIntent request code. It is bumped after
     * each post, so a second notification from the same receiver instance does not replace the
     * first.
     */
    private int notificationId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored: nothing is posted, stored or started.
        if (intent.getAction().equals("shownotification")) {
            // With no stored value the flag defaults to true, so the reminder shows unless it was
            // saved as false.
            if (SPStaticUtils.getBoolean("REMIND_DAY_CHECKED", true)) {
                pendingIntentButton(
                        context,
                        context.getResources().getString(R.string.app_name),
                        context.getResources().getString(R.string.checking_earned_credits)
                );
            }

            Calendar calendar = Calendar.getInstance();
            // Example: at 15:30 with hour 10 and minute 0 stored, adding one day and then
            // overwriting the clock fields gives 10:00:00 tomorrow. The millisecond field is never
            // cleared, so it keeps its current value.
            calendar.setTimeInMillis(calendar.getTimeInMillis() + TimeConstant.Miliseconds.OneDay.miliseconds);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);
            // set time
            calendar.set(Calendar.HOUR_OF_DAY, SPStaticUtils.getInt("REMIND_DAY_HOUR", 10));
            calendar.set(Calendar.MINUTE, SPStaticUtils.getInt("REMIND_DAY_MIN", 0));
            calendar.set(Calendar.SECOND, 0);
            SPStaticUtils.put("CHECK_NOTIFICATION_TIME", calendar.getTimeInMillis());
            Intent intentService = new Intent(context, PollingService.class);
            // From Android O onward a background start must use startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intentService);
            } else {
                context.startService(intentService);
            }
        }
    }

    public void pendingIntentButton(Context context, String title, String content) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, SettingActivity.class);
        intent.setAction("shownotification_setting");
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent that has the same request code
        // instead of keeping the old one.
        PendingIntent pi = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context,"call_phone_id")
                .setTicker(context.getResources().getString(R.string.app_name))
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.fax_notifaction_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();

        notificationManager.notify(notificationId, notification);

        notificationId++;
    }
}
