/*
 * Drives subscription flows for a user's virtual number through the number panel of the "me" tab,
 * with a NumberScreens user doing the taps and NumberStoreHook standing in for the store. Each
 * test signs in its own email, so one test's purchases never carry over into another test's
 * account. A test's outcome is read from saved preferences, mainly the NUMBER_SUB_TYPE state.
 * Before each test the hook is set to pay, and after each test close() unhooks the refresh counter
 * that open() registered.
 */
package com.evbezo.callphone.numbers;

import static com.evbezo.callphone.numbers.NumberScreens.click;
import static com.evbezo.callphone.numbers.NumberScreens.clickDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.NumberStoreHook;
import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.ActivityNumberSubDetails;
import com.evbezo.callphone.activity.AddBindNumberActivity;
import com.evbezo.callphone.activity.CallSettingActivity;
import com.evbezo.callphone.activity.CountryLineActivity;
import com.evbezo.callphone.activity.NumberTimeOutActivity;
import com.evbezo.callphone.dialog.NumberSubFailDialog;
import com.evbezo.callphone.dialog.UnitSubNumberDialog;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

/** Jobs 42–48: a virtual number's subscription, from the number panel of the "me" tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class NumberJobsTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own screens, home
     * activity and refresh counter.
     */
    private final NumberScreens app = new NumberScreens();

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void paid() {
        NumberStoreHook.pay(true);
    }

    @After
    public void close() {
        // open() registers the counter with observeForever, so it must be removed here; otherwise
        // counters left from earlier tests would stay on the bus.
        app.close();
    }

    /**
     * Returns 0 when the key was never saved. The tests pair the values with these cases: 1 is a
     * bound, paid number, 5 is a paid plan with no number, 4 is a lapsed plan, and 3 is a plan
     * owned by another account.
     */
    private static int state() {
        return SPStaticUtils.getInt("NUMBER_SUB_TYPE", 0);
    }

    @Test
    public void job42_subscribeToNumber() {
        app.open("job42@numbers.test");
        String number = app.buyNumber();

        assertEquals(1, state());
        assertEquals(number, SPStaticUtils.getString("USER_BUY_NUMBER"));
        // The year SKU is expected because buyNumber pays row 0 of the plan list.
        assertEquals("20211203_year", SPStaticUtils.getString("USER_BUY_SUB_SKU"));
        assertEquals("US", SPStaticUtils.getString("USER_BUY_NUMBER_COUNTRY_ISO"));
        assertTrue(AppConfigurationUtils.isUserNumberCall());
        Host.settle(100);
        // Non-digits are stripped from the shown number so it compares with the bare digits that
        // buyNumber returns.
        assertEquals(number, ((TextView) app.home.findViewById(R.id.tv_user_number)).getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void job43_bindNumberToPaidSubscription() {
        // Buying before sign-in means the purchase already exists when the home screen's first
        // refresh runs, which yields state 5 (paid but no number).
        String token = NumberStoreHook.buy("20211203_month");
        app.open("job43@numbers.test");
        assertEquals(5, state());

        click(app.home.findViewById(R.id.v_user_number));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NumberSubFailDialog);
        // Confirming the failure dialog leads to the bind screen, where the first offered number
        // gets bound to the earlier purchase.
        clickDialog(R.id.dialog_ok);
        AddBindNumberActivity bind = Host.openStarted(AddBindNumberActivity.class);
        RecyclerView numbers = bind.findViewById(R.id.rcy_number);
        Host.await("numbers offered", () -> numbers.getChildCount() > 0);
        String number = ((TextView) numbers.getChildAt(0).findViewById(R.id.tv_select_number)).getText().toString().replaceAll("\\D", "");
        click(bind.findViewById(R.id.tv_done_number));
        Host.await("number bound", bind::isFinishing);

        assertEquals(1, state());
        assertEquals(number, SPStaticUtils.getString("USER_BUY_NUMBER"));
        // A resume triggers a fresh subscription refresh, so this checks that the bound state and
        // the original token survive it.
        app.refresh();
        assertEquals(1, state());
        assertEquals(token, SPStaticUtils.getString("USER_BUY_SUB_TOKEN"));
    }

    @Test
    public void job44_renewLapsedSubscription() {
        app.open("job44@numbers.test");
        String number = app.buyNumber();
        String lapsed = SPStaticUtils.getString("USER_BUY_SUB_TOKEN");
        // The plan has to lapse on both sides, in the store hook and in the backend's lapsed set,
        // before the refresh reports state 4.
        NumberStoreHook.lapseSubscriptions();
        Host.backend().lapsed.add(lapsed);
        app.refresh();
        assertEquals(4, state());

        click(app.home.findViewById(R.id.v_user_number));
        NumberTimeOutActivity renew = Host.openStarted(NumberTimeOutActivity.class);
        NumberScreens.pay(renew, 0);
        Host.await("number renewed", renew::isFinishing);

        assertEquals(1, state());
        assertEquals(number, SPStaticUtils.getString("USER_BUY_NUMBER"));
        // Renewal must bind the same number under a new purchase token.
        assertNotEquals(lapsed, SPStaticUtils.getString("USER_BUY_SUB_TOKEN"));
        app.refresh();
        assertEquals(1, state());
    }

    @Test
    public void job45_viewSubscriptionDetails() {
        app.open("job45@numbers.test");
        // The expected expiry is taken one year from now and compared as an MMDDYYYY string, so
        // only the calendar day has to match.
        GregorianCalendar expiry = new GregorianCalendar();
        expiry.setTimeInMillis(System.currentTimeMillis());
        expiry.add(GregorianCalendar.YEAR, 1);
        String number = app.buyNumber();

        click(app.home.findViewById(R.id.v_user_number));
        ActivityNumberSubDetails details = Host.openStarted(ActivityNumberSubDetails.class);
        TextView plan = details.findViewById(R.id.tv_number_sub);
        Host.await("subscription details", () -> "year".equals(plan.getText().toString()));
        assertEquals("ON", ((TextView) details.findViewById(R.id.tv_number_sub_renewal)).getText().toString());
        assertEquals(TimeUtil.formatDate(expiry.getTimeInMillis(), TimeConstant.TimeFormat.MMDDYYYY),
                ((TextView) details.findViewById(R.id.tv_number_sub_time)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.tv_number)).getText().toString().replaceAll("\\D", "").endsWith(number));
        assertEquals(1, state());
    }

    @Test
    public void job46_resumeRestoresSubscriptionState() {
        app.open("job46@numbers.test");
        String number = app.buyNumber();
        // Wiping the saved state and number forces the refresh to rebuild them, along with the
        // country and features checked below.
        SPStaticUtils.put("NUMBER_SUB_TYPE", 0);
        SPStaticUtils.put("USER_BUY_NUMBER", "");

        app.refresh();
        assertEquals(1, state());
        assertEquals(number, SPStaticUtils.getString("USER_BUY_NUMBER"));
        assertEquals("United States", SPStaticUtils.getString("USER_BUY_NUMBER_COUNTRY_NAME"));
        assertEquals(202, SPStaticUtils.getInt("USER_BUY_NUMBER_COUNTRY_ID"));
        assertTrue(SPStaticUtils.getString("USER_BUY_SUPPORT_FUNCTION").contains("\"voice\":1"));
    }

    @Test
    public void job47_moveSubscriptionToThisAccount() {
        app.open("job47a@numbers.test");
        String number = app.buyNumber();
        click(app.home.findViewById(R.id.tv_login_out));
        // button1 is the positive button of the sign-out confirmation dialog.
        clickDialog(android.R.id.button1);
        Host.signIn("job47b@numbers.test", "secret-b");
        app.refresh();
        // The second account sees the number's plan as held by the first account, whose email is
        // kept for the move dialog.
        assertEquals(3, state());
        assertEquals("job47a@numbers.test", SPStaticUtils.getString("SUB_NUMBER_OLD_USER"));

        click(app.home.findViewById(R.id.v_user_number));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnitSubNumberDialog);
        // Moving the plan takes two confirmations, first the UnitSubNumberDialog's own button and
        // then a positive button.
        clickDialog(R.id.dialog_ok);
        clickDialog(android.R.id.button1);
        Host.await("subscription moved", () -> state() == 1);
        app.refresh();
        assertEquals(1, state());
        assertEquals(number, SPStaticUtils.getString("USER_BUY_NUMBER"));
    }

    @Test
    public void job48_chooseCallerId() {
        String uid = app.open("job48@numbers.test");
        String number = app.buyNumber();

        click(app.home.findViewById(R.id.sp_number_setting));
        CallSettingActivity setting = Host.openStarted(CallSettingActivity.class);
        RecyclerView rows = setting.findViewById(R.id.rcy_number);
        // The list holds two caller-ID choices, and the user's own number in row 0 is checked by
        // default.
        Host.await("caller ids", () -> rows.getChildCount() == 2);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.img_setting_check).getVisibility());
        click(rows.getChildAt(1));

        assertFalse(AppConfigurationUtils.isUserNumberCall());
        // The choice is stored per user id in a JSON object, so choosing row 1 writes false under
        // this uid.
        assertTrue(SPStaticUtils.getString("USER_CALL_FROM_NUMBER_FLAG").contains("\"" + uid + "\":false"));
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.img_setting_check).getVisibility());
        click(rows.getChildAt(0));
        assertTrue(AppConfigurationUtils.isUserNumberCall());
    }

    /** Job 48 at the call: the number is the caller ID of a call only while it is the one chosen. */
    @Test
    public void job48_callGoesOutWithTheChosenCallerId() {
        String uid = app.open("job48call@numbers.test");
        String number = app.buyNumber();
        // Writing 5 to the user's balance node is expected to reach the app as USER_CREDITS, and
        // the test waits for that before any call is placed.
        FirebaseDatabase.getInstance().getReference("user_balance").child(uid).setValue("5");
        Host.await("credits", () -> new BigDecimal(SPStaticUtils.getString("USER_CREDITS", "0")).intValue() == 5);
        // RECORD_AUDIO is granted before the keypad calls are made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        Bundle own = call("Caller ID: " + TextUtils.formatNumber(number));
        // With the own number chosen, the call goes out as type 2 from "+" plus the bought digits.
        assertEquals(2, own.getInt("fromNumberType"));
        assertEquals("+" + number, own.getString("fromPhone"));
        ((BottomNavigationView) app.home.findViewById(R.id.tab_menu)).setSelectedItemId(R.id.tab_me);
        click(app.home.findViewById(R.id.sp_number_setting));
        RecyclerView rows = Host.openStarted(CallSettingActivity.class).findViewById(R.id.rcy_number);
        Host.await("caller ids", () -> rows.getChildCount() == 2);
        click(rows.getChildAt(1));
        // After row 1 is chosen, the line shows no caller ID and the call goes out as type 1 with
        // no fromPhone.
        Bundle anonymous = call(null);
        assertEquals(1, anonymous.getInt("fromNumberType"));
        assertNull(anonymous.getString("fromPhone"));
    }

    /** Calls a US number from the keypad on the first line; checks the line's caller ID, returns what the call goes out with. */
    private Bundle call(String callerId) {
        ((BottomNavigationView) app.home.findViewById(R.id.tab_menu)).setSelectedItemId(R.id.tab_keyboard);
        // Lets the tab switch settle before the keypad's number field is filled.
        Host.settle(100);
        ((TextView) app.home.findViewById(R.id.tv_call_number)).setText("2025550123");
        // The line screen is built from the intent the call button asked Android to start, so the
        // test drives the same extras the app sent.
        CountryLineActivity lines = Robolectric.buildActivity(CountryLineActivity.class,
                started(app.home.findViewById(R.id.btn_phone_call))).setup().get();
        RecyclerView list = lines.findViewById(R.id.rcy_line);
        Host.await("the lines", () -> list.getChildCount() > 0);
        TextView from = list.getChildAt(0).findViewById(R.id.tv_line_from);
        // A hidden caller-ID view counts as null, so a call with no caller ID is checked with
        // call(null).
        assertEquals(callerId, from.isShown() ? from.getText().toString() : null);
        // The extras of the intent started by the line's call button are what the call goes out
        // with.
        return started(lines.findViewById(R.id.v_call_phone)).getExtras();
    }

    /** Clicks the view and returns the intent of the activity the app then asks Android to start. */
    private static Intent started(View view) {
        ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());
        // Drains intents started earlier so the intent returned below is the one this click
        // starts.
        while (android.getNextStartedActivity() != null) {
            // what was started before is done with
        }
        click(view);
        // The wait uses peek so it does not consume the intent before it is returned.
        Host.await("an activity started", () -> android.peekNextStartedActivity() != null);
        return android.getNextStartedActivity();
    }
}
