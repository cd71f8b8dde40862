/*
 * Opens the settings screen from the profile tab and checks each row: the version summary, links
 * to the privacy policy and FAQ pages, feedback sent through a mail app, the notification row and
 * the over-other-apps dialog. A fake mail app is registered with the package manager first, so the
 * feedback intent can be addressed to a package. Rows that start something are read back through
 * Steps.nextStarted.
 */
package com.evbezo.callphone.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import androidx.preference.Preference;

import com.blankj.utilcode.util.AppUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.activity.SettingActivity;
import com.evbezo.callphone.dialog.HaveAlertWindowDialog;
import com.evbezo.callphone.fragment.SettFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 51: the settings screen, opened from the profile tab, and what each of its rows does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    private static Intent click(SettFragment settings, String key) {
        settings.findPreference(key).performClick();
        return Steps.nextStarted();
    }

    @Test
    public void settingsRowsOpenPagesMailAndSystemSettings() {
        // Notifications are reported disabled, so the notification row's summary reads "Off".
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        // Registers a fake mail activity for ACTION_SEND with type "plain/text". The app's lookup
        // must match this intent for the fake mail app to be found.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("plain/text"), mail);

        MainActivity home = Steps.profileTab();
        Steps.tap(home.findViewById(R.id.sp_settings));
        SettingActivity screen = Host.openStarted(SettingActivity.class);
        SettFragment settings = (SettFragment) screen.getSupportFragmentManager().findFragmentById(R.id.v_setting_content);

        // The version row shows the installed version name.
        assertEquals(AppUtils.getAppVersionName(), settings.findPreference("setting_version").getSummary());
        assertEquals("https://www.appmaker.example/call-now/Privacy-Policy.html",
                click(settings, "setting_privacy_policy").getDataString());
        assertEquals("https://www.appmaker.example/call-now/FAQ.html", click(settings, "setting_faq").getDataString());

        Intent chooser = click(settings, "setting_feedback");
        Intent feedback = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The feedback intent is aimed at the package found through the fake mail app registered
        // above.
        assertEquals("org.example.mail", feedback.getPackage());
        assertArrayEquals(new String[]{"feedback@appmaker.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));

        Preference notifications = settings.findPreference("setting_notification");
        assertEquals("Off", notifications.getSummary().toString());
        Intent system = click(settings, "setting_notification");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals(screen.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // This row opens a HaveAlertWindowDialog instead of starting an activity.
        settings.findPreference("over_other_app").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HaveAlertWindowDialog);
    }
}
