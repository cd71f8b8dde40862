/*
 * Exercises the profile tab's extras: the notification banner, and the FAQ, feedback, share and
 * call-recording rows. Each row is tapped, and the intent it starts is read back through
 * Steps.nextStarted. Notifications are turned off before every test, so whether the banner shows
 * depends only on sign-in. The recordings test follows the list screen into its details screen.
 */
package com.evbezo.callphone.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.CallRecordingDetailsActivity;
import com.evbezo.callphone.activity.CallRecordingListActivity;
import com.evbezo.callphone.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 52 and 53: the profile tab's notification banner, FAQ, feedback, share and call recordings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * Before each test, notifications are reported disabled, which is one condition for the
     * banner; the signed-out test shows it is not the only one.
     */
    @Before
    public void notificationsOff() {
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
    }

    /**
     * Taps the view and returns the next started intent that Steps reports.
     */
    private static Intent click(MainActivity home, int id) {
        Steps.tap(home.findViewById(id));
        return Steps.nextStarted();
    }

    @Test
    public void profileExtrasOpenNotificationSettingsPagesMailAndShare() {
        // Signing in is needed for the banner to show; compare bannerHiddenWhenSignedOut.
        Host.signIn("profile-" + System.nanoTime() + "@example.com", "secret12");
        MainActivity home = Steps.profileTab();
        View banner = home.findViewById(R.id.v_notification);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Intent system = click(home, R.id.tv_open_notification);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals(home.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Closing the banner hides it and records the choice in USER_OPEN_NOTIFICATION.
        Steps.tap(home.findViewById(R.id.img_close_notification));
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(SPStaticUtils.getBoolean("USER_OPEN_NOTIFICATION"));

        assertEquals("https://www.vendor.example/call-now/FAQ.html", click(home, R.id.sp_faqs).getDataString());
        // Feedback and share both start a chooser; the actual send intent sits inside it under
        // EXTRA_INTENT.
        Intent feedback = click(home, R.id.sp_send_back).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertArrayEquals(new String[]{"feedback@vendor.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Intent share = click(home, R.id.sp_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.evbezo.callphone"));
    }

    /** Signed out, the banner stays hidden even with notifications off. */
    @Test
    public void bannerHiddenWhenSignedOut() {
        MainActivity home = Steps.profileTab();
        assertEquals(View.GONE, home.findViewById(R.id.v_notification).getVisibility());
    }

    @Test
    public void callRecordingRowOpensDetails() {
        MainActivity home = Steps.profileTab();
        Steps.tap(home.findViewById(R.id.sp_call_recording));
        CallRecordingListActivity list = Host.openStarted(CallRecordingListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rcy_info);
        // A 4000-pixel-high layout gives room for every row, so the view holder at position 0
        // exists when it is looked up.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        assertEquals(10, rows.getAdapter().getItemCount());
        Steps.tap(rows.findViewHolderForAdapterPosition(0).itemView);
        CallRecordingDetailsActivity details = Host.openStarted(CallRecordingDetailsActivity.class);
        assertEquals(details.getString(R.string.screen_recording_details_title), details.getSupportActionBar().getTitle());
    }
}
