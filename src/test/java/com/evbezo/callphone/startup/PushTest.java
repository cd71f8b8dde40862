/*
 * Checks that pushes handed to VoiceFirebaseMessagingService become notifications, and that
 * opening them selects a page of the home screen's ViewPager. The push code travels as JSON in the
 * "meta_data" extra. The home screen reads that code from its launch or new intent and picks the
 * page: in these cases 3 gives page 4 and 2 gives page 1.
 */
package com.evbezo.callphone.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.service.VoiceFirebaseMessagingService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 54: subscription and other pushes become notifications that open the home screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /** Hands a push to the app's messaging service as Android would and returns its notification. */
    private static Notification push(int pushCode, int notificationId) {
        // The action is the one the Firebase messaging service receives. The "gcm.n." keys carry
        // the notification's title and body, and "meta_data" carries the push code with an empty
        // data object.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        intent.putExtra("meta_data", "{\"push_code\":" + pushCode + ",\"data\":{}}");
        intent.putExtra("gcm.n.title", "Call Now");
        intent.putExtra("gcm.n.body", "Your number subscription was renewed");
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(VoiceFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // The notification is fetched by the id the caller expects; a different id would yield
        // none.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(notificationId);
    }

    /**
     * Delivers the notification's fullScreenIntent to the already running home screen as a new
     * intent, then reads which ViewPager page is selected.
     */
    private static int tabAfterTap(ActivityController<MainActivity> home, Notification notification) {
        home.newIntent(shadowOf(notification.fullScreenIntent).getSavedIntent());
        Host.settle(50);
        return ((ViewPager) home.get().findViewById(R.id.v_vp)).getCurrentItem();
    }

    @Test
    public void subscriptionPushOpensProfileTab() {
        // The home screen is set up first so that newIntent has a running activity to deliver to.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Notification notification = push(3, VoiceFirebaseMessagingService.PUSH_SUB_ID);
        assertEquals("Your number subscription was renewed", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(4, tabAfterTap(home, notification));
    }

    /** A tray notification opens the app with the push in the intent: 3 → profile, 2 → messages. */
    @Test
    public void trayNotificationOpensTabOfItsPushCode() {
        // Each pair is {push code, expected page}. Every pass launches a fresh MainActivity with
        // the push in its start intent.
        for (int[] codeAndTab : new int[][]{{3, 4}, {2, 1}}) {
            // setClass makes the intent explicit even though it also carries an action string.
            Intent tray = new Intent(".activity.MainActivity")
                    .setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("meta_data", "{\"push_code\":" + codeAndTab[0] + ",\"data\":{}}");
            MainActivity home = Robolectric.buildActivity(MainActivity.class, tray).setup().get();
            Host.settle(50);
            assertEquals(codeAndTab[1], ((ViewPager) home.findViewById(R.id.v_vp)).getCurrentItem());
        }
    }
}
