/*
 * Drives the app-lock passcode flows through real activities and checks the shared preferences
 * USER_APP_PWD and USER_IS_SET_PWD, which hold the lock's state. The settings row
 * "setting_passcode" leads to AppLockActivity while no code is set and to AppChangePwdActivity
 * once one is. From the change screen the reset and close screens branch off. The gate tests send
 * the home-key broadcast and then cycle a screen's lifecycle, checking whether HomeBackActivity is
 * started. The last test checks that building and then destroying a screen leaves the number of
 * home-key receivers unchanged.
 */
package com.evbezo.callphone.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.preference.Preference;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.AppChangePwdActivity;
import com.evbezo.callphone.activity.AppLockActivity;
import com.evbezo.callphone.activity.ClosePwdActivity;
import com.evbezo.callphone.activity.HomeBackActivity;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.activity.ResetPwdActivity;
import com.evbezo.callphone.activity.SettingActivity;
import com.evbezo.callphone.fragment.SettFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Jobs 49 and 50: the app-lock passcode set, changed and turned off in the settings, and its gate. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * Runs once before any test in the class; the returned backend is not used here.
     */
    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * A fresh SettingActivity is built on each call. The preference is reached through the
     * SettFragment placed in v_setting_content.
     */
    private static Preference passcodeRow() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettFragment settings = (SettFragment) screen.getSupportFragmentManager().findFragmentById(R.id.v_setting_content);
        return settings.findPreference("setting_passcode");
    }

    /**
     * Writes both keys that the set-up flow writes (see the first test's asserts), so later
     * screens see a lock as if it had been set through the UI.
     */
    private static void lockWith(String code) {
        SPStaticUtils.put("USER_APP_PWD", code);
        SPStaticUtils.put("USER_IS_SET_PWD", true);
    }

    /**
     * One preference object is kept for the whole test, so its summary must follow each flow's
     * changes without the settings being rebuilt.
     */
    @Test
    public void passcodeSetChangedAndTurnedOff() {
        Preference row = passcodeRow();
        assertEquals("Off", row.getSummary().toString());
        // With no code set, this click is expected to start AppLockActivity.
        row.performClick();
        AppLockActivity set = Host.openStarted(AppLockActivity.class);
        // The first entry is the new code and the second is its confirmation; only a matching pair
        // finishes the screen and stores the code.
        Steps.type(set, "1234");
        Steps.type(set, "1234");
        assertTrue(set.isFinishing());
        assertEquals("1234", SPStaticUtils.getString("USER_APP_PWD"));
        assertTrue(SPStaticUtils.getBoolean("USER_IS_SET_PWD"));
        assertEquals("On", row.getSummary().toString());

        // The same row now leads to the change screen instead of the set-up screen.
        row.performClick();
        AppChangePwdActivity change = Host.openStarted(AppChangePwdActivity.class);
        change.findViewById(R.id.changepass_layout3).performClick();
        ResetPwdActivity reset = Host.openStarted(ResetPwdActivity.class);
        // Reset takes three entries: the current code 1234, then the new code 5678 and its repeat.
        Steps.type(reset, "1234");
        Steps.type(reset, "5678");
        Steps.type(reset, "5678");
        assertTrue(reset.isFinishing());
        assertEquals("5678", SPStaticUtils.getString("USER_APP_PWD"));

        // The change screen is still open after reset finishes, so its other option can be
        // clicked. Closing needs the current code only once.
        change.findViewById(R.id.changepass_layout2).performClick();
        ClosePwdActivity close = Host.openStarted(ClosePwdActivity.class);
        Steps.type(close, "5678");
        assertTrue(close.isFinishing());
        assertFalse(SPStaticUtils.getBoolean("USER_IS_SET_PWD"));
        assertEquals("Off", row.getSummary().toString());
    }

    /** A repeat that differs, a wrong current code or a wrong code to turn it off changes nothing. */
    @Test
    public void wrongCodesChangeNothing() {
        passcodeRow().performClick();
        AppLockActivity set = Host.openStarted(AppLockActivity.class);
        Steps.type(set, "1234");
        // 4321 does not match 1234, so the screen stays open and its prompt goes back to the
        // set-your-passcode text.
        Steps.type(set, "4321");
        assertFalse(set.isFinishing());
        // The default false is passed because nothing has written the flag yet.
        assertFalse(SPStaticUtils.getBoolean("USER_IS_SET_PWD", false));
        assertEquals(set.getString(R.string.setyourpasscode), ((TextView) set.findViewById(R.id.passtext)).getText().toString());

        // Reset and close are built directly rather than reached through the row, so only their
        // wrong-code paths are exercised here.
        lockWith("1234");
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        // 9999 is not the stored 1234, so the 5678 pair that follows must be rejected.
        Steps.type(reset, "9999");
        Steps.type(reset, "5678");
        Steps.type(reset, "5678");
        assertFalse(reset.isFinishing());
        assertEquals("1234", SPStaticUtils.getString("USER_APP_PWD"));

        ClosePwdActivity close = Robolectric.buildActivity(ClosePwdActivity.class).setup().get();
        Steps.type(close, "0000");
        assertFalse(close.isFinishing());
        assertTrue(SPStaticUtils.getBoolean("USER_IS_SET_PWD"));
    }

    /**
     * Android sends this broadcast with the reason "homekey" when the Home button is pressed;
     * screens listen for it to know the app was left.
     */
    private static Intent homeKey() {
        return new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
    }

    @Test
    public void returnAfterHomeKeyAsksForPasscode() {
        lockWith("2468");
        ActivityController<SettingActivity> app = Robolectric.buildActivity(SettingActivity.class).setup();
        // The settle gives the receiver a chance to run before the lifecycle cycle below.
        RuntimeEnvironment.getApplication().sendBroadcast(homeKey());
        Host.settle(50);
        // This cycle mimics leaving the app and coming back; coming back after the home key with a
        // code set is what should start the gate.
        app.pause().stop().restart().start().resume();

        HomeBackActivity gate = Host.openStarted(HomeBackActivity.class);
        Steps.type(gate, "1111");
        assertFalse(gate.isFinishing());
        // Back on the gate must start the launcher (CATEGORY_HOME) instead of finishing, so the
        // gate cannot be skipped with Back.
        gate.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Steps.nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(gate.isFinishing());
        Steps.type(gate, "2468");
        // Advancing the main looper by 100 ms is needed before the finish can be observed after
        // the right code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(gate.isFinishing());
    }

    /** Without a passcode, or without the home key, the return goes straight back in. */
    @Test
    public void noGateWithoutPasscodeOrHomeKey() {
        // First half: the home key is sent but no code is set.
        ActivityController<SettingActivity> app = Robolectric.buildActivity(SettingActivity.class).setup();
        RuntimeEnvironment.getApplication().sendBroadcast(homeKey());
        Host.settle(50);
        app.pause().stop().restart().start().resume();
        assertNull(Steps.nextStarted());

        // Second half: a code is set but no new home-key broadcast is sent, so coming back again
        // must not open the gate.
        lockWith("2468");
        app.pause().stop().restart().start().resume();
        assertNull(Steps.nextStarted());
    }

    /** A closed screen, of either base class, stops listening for the home key. */
    @Test
    public void closedScreensStopListeningForTheHomeKey() {
        // The count taken before gives a baseline; whatever each screen registers on creation must
        // be released by destroy for the counts to match.
        int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(homeKey()).size();
        Robolectric.buildActivity(SettingActivity.class).setup().destroy();
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(listening, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(homeKey()).size());
    }
}
