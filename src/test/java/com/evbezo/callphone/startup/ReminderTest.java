/*
 * Checks the daily reminder from scheduling to display. MainActivity or the settings time picker
 * computes the trigger time and stores it in CHECK_NOTIFICATION_TIME. PollingService then turns it
 * into an RTC_WAKEUP alarm. Firing the alarm posts a notification that opens SettingActivity, and
 * the service is run again to set the next day's alarm. Times are compared in whole seconds
 * because the test's own midnight is computed a moment apart from the app's.
 */
package com.evbezo.callphone.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.preference.CheckBoxPreference;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.activity.SettingActivity;
import com.evbezo.callphone.fragment.SettFragment;
import com.evbezo.callphone.receiver.AlarmReceiver;
import com.evbezo.callphone.service.PollingService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Job 3: the daily check-in reminder — scheduled from the home screen or the settings, raised by the
 * alarm as a notification that opens the settings, and scheduled again for the next day.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * Midnight that starts the next local day; for example, at 14:30 on the 5th it returns
     * 00:00:00.000 on the 6th.
     */
    private static long tomorrowMidnight() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs PollingService as Android would and returns the alarm it set. */
    private static ShadowAlarmManager.ScheduledAlarm schedule() {
        // Runs the PollingService that was started, then waits because the alarm may be set after
        // the run returns.
        Steps.runStarted(PollingService.class);
        Host.await("the reminder alarm", () -> alarms().peekNextScheduledAlarm() != null);
        return alarms().peekNextScheduledAlarm();
    }

    private static SettFragment settings() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return (SettFragment) screen.getSupportFragmentManager().findFragmentById(R.id.v_setting_content);
    }

    @Test
    public void homeSchedulesReminderThatOpensSettingsAndRepeatsNextDay() {
        // A reminder at 00:00 has always passed for today, so the next trigger must fall at
        // tomorrow's midnight.
        SPStaticUtils.put("REMIND_DAY_HOUR", 0);
        SPStaticUtils.put("REMIND_DAY_MIN", 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        long at = SPStaticUtils.getLong("CHECK_NOTIFICATION_TIME", 0);
        assertEquals(tomorrowMidnight() / 1000, at / 1000);

        ShadowAlarmManager.ScheduledAlarm alarm = schedule();
        // The alarm must use exactly the stored milliseconds and wake the device.
        assertEquals(at, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        alarms().fireAlarm(alarm);
        Host.settle(50);

        Notification reminder = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.checking_earned_credits),
                reminder.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull("the reminder's channel exists", notifications().getNotificationChannel(reminder.getChannelId()));
        // The notification's contentIntent is launched into SettingActivity to show that tapping
        // it opens the settings page.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, tap).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.v_setting_content) instanceof SettFragment);

        // After firing, the service is run again and must set the next alarm at tomorrow's
        // midnight.
        assertEquals(tomorrowMidnight() / 1000, schedule().getTriggerAtMs() / 1000);
    }

    /** A reminder still ahead is left alone when the home screen opens. */
    @Test
    public void homeKeepsPendingReminder() {
        // One hour ahead; the home screen must neither overwrite this time nor start the service.
        long pending = System.currentTimeMillis() + 3600_000L;
        SPStaticUtils.put("REMIND_DAY_HOUR", 0);
        SPStaticUtils.put("CHECK_NOTIFICATION_TIME", pending);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(pending, SPStaticUtils.getLong("CHECK_NOTIFICATION_TIME"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void settingsTimePickerSchedulesReminderAtChosenTime() {
        SettFragment settings = settings();
        settings.findPreference("remind_time").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 00:00 is picked, and the positive button applies the choice.
        picker.updateTime(0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(50);

        assertEquals(0, SPStaticUtils.getInt("REMIND_DAY_HOUR"));
        assertEquals(tomorrowMidnight() / 1000, SPStaticUtils.getLong("CHECK_NOTIFICATION_TIME") / 1000);
        // The summary shows the chosen time as two-digit hours and minutes.
        assertEquals("Remind me at 00:00", settings.findPreference("remind_time").getSummary().toString());
        assertEquals(tomorrowMidnight() / 1000, schedule().getTriggerAtMs() / 1000);
    }

    /** Turned off in the settings, the alarm raises no notification but keeps the daily schedule. */
    @Test
    public void reminderTurnedOffShowsNothingButKeepsSchedule() {
        SettFragment settings = settings();
        CheckBoxPreference daily = settings.findPreference("check_day_time");
        assertTrue(daily.isChecked());
        // Unchecking stores false and starts no service.
        daily.performClick();
        assertFalse(SPStaticUtils.getBoolean("REMIND_DAY_CHECKED", true));
        assertFalse(daily.isChecked());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Sends the alarm's "shownotification" action straight to AlarmReceiver, as the alarm
        // would. With the reminder off, no notification may appear, yet schedule() still expects a
        // started PollingService that sets a future alarm.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("shownotification").setClass(RuntimeEnvironment.getApplication(), AlarmReceiver.class));
        Host.settle(50);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertTrue(schedule().getTriggerAtMs() > System.currentTimeMillis());

        // Checking the box again stores true and is expected to start PollingService, which
        // runStarted then runs.
        daily.performClick();
        assertTrue(SPStaticUtils.getBoolean("REMIND_DAY_CHECKED", false));
        Steps.runStarted(PollingService.class);
    }
}
