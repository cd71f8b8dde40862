/*
 * Robolectric tests drive the number-purchase screens through a NumberScreens helper against the
 * shared Host backend, then check what the app stored under SPStaticUtils keys. The backend is
 * reached once per class. Before every test the store hook is set to pay, and after every test the
 * helper's screens are closed. Purchases finish asynchronously, so each test waits with Host.await
 * on a visible result, or settles for a fixed time, before it asserts.
 */
package com.evbezo.callphone.numbers;

import static com.evbezo.callphone.numbers.NumberScreens.click;
import static com.evbezo.callphone.numbers.NumberScreens.clickDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.NumberStoreHook;
import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.ActivityNumberSubDetails;
import com.evbezo.callphone.activity.AddBindNumberActivity;
import com.evbezo.callphone.activity.ToSelectNumberActivity;
import com.evbezo.callphone.activity.ToSelectNumberCountryActivity;
import com.evbezo.callphone.dialog.NumberSubFailDialog;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

/** The rules under the number jobs: refused binds, the unpaid store, the picked country, a lost device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class NumberSubRulesTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own helper, and
     * close() releases that helper's screens.
     */
    private final NumberScreens app = new NumberScreens();

    /**
     * Makes sure the shared backend is up before any test in the class runs; the lapsed-renewal
     * test later reaches the same backend to mark a token lapsed.
     */
    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * Runs before each test so that the unpaid test's pay(false) cannot leak into the tests after
     * it.
     */
    @Before
    public void paid() {
        NumberStoreHook.pay(true);
    }

    @After
    public void close() {
        app.close();
    }

    /**
     * The stored subscription state falls back to 0 when the key was never written. The unpaid
     * test expects that 0, the country test expects 1 after a bind, and the refused bind expects
     * 5.
     */
    private static int state() {
        return SPStaticUtils.getInt("NUMBER_SUB_TYPE", 0);
    }

    /** A number taken meanwhile (two purchase screens, one number) is refused: the paid plan is kept for another number. */
    @Test
    public void refusedBindOffersAnotherNumberForThePaidPlan() {
        // The number row is clicked twice, which opens two purchase screens for one account; they
        // are collected below in the order they started.
        app.open("refused@numbers.test");
        click(app.home.findViewById(R.id.v_user_number));
        click(app.home.findViewById(R.id.v_user_number));
        ToSelectNumberActivity first = Host.openStarted(ToSelectNumberActivity.class);
        ToSelectNumberActivity second = Host.openStarted(ToSelectNumberActivity.class);
        // Only the first screen picks a number before paying with plan index 0. Its saved token is
        // kept so the token offered after the refusal can be told apart from it.
        NumberScreens.pickNumber(first);
        NumberScreens.pay(first, 0);
        Host.await("first bind", first::isFinishing);
        String boughtToken = SPStaticUtils.getString("USER_BUY_SUB_TOKEN");

        // The second screen pays with plan index 1. Its bind is refused, which shows
        // NumberSubFailDialog and leaves state 5 stored.
        NumberScreens.pay(second, 1);
        Host.await("refusal", () -> ShadowDialog.getLatestDialog() instanceof NumberSubFailDialog);
        assertEquals(5, state());
        // Pressing OK finishes the refused screen and opens the bind screen. That screen carries
        // the month plan's sku and a new, non-empty token that differs from the first purchase's
        // token.
        clickDialog(R.id.dialog_ok);
        assertTrue(second.isFinishing());
        AddBindNumberActivity bind = Host.openStarted(AddBindNumberActivity.class);
        assertEquals("20211203_month", bind.getIntent().getStringExtra("subSku"));
        String monthToken = bind.getIntent().getStringExtra("subToken");
        assertFalse(monthToken.isEmpty());
        assertNotEquals(boughtToken, monthToken);
    }

    /** Outside tests the store answers unpaid: nothing is bound or stored, and the screen stays. */
    @Test
    public void unpaidPurchaseBindsNothing() {
        // Overrides the paying default from paid(), for this test only.
        NumberStoreHook.pay(false);
        app.open("unpaid@numbers.test");
        click(app.home.findViewById(R.id.v_user_number));
        ToSelectNumberActivity buy = Host.openStarted(ToSelectNumberActivity.class);
        NumberScreens.pickNumber(buy);
        NumberScreens.pay(buy, 0);
        // A refused payment has no finish to wait for, so the test settles for a fixed 1000 and
        // then checks that the screen, the state and the number are all unchanged.
        Host.settle(1000);

        assertFalse(buy.isFinishing());
        assertEquals(0, state());
        assertEquals("", SPStaticUtils.getString("USER_BUY_NUMBER"));
    }

    /** Another country picked in the picker: its numbers are offered and its code goes with the bind. */
    @Test
    public void pickedCountryTravelsToTheBind() {
        app.open("country@numbers.test");
        click(app.home.findViewById(R.id.v_user_number));
        ToSelectNumberActivity buy = Host.openStarted(ToSelectNumberActivity.class);
        // The empty-number view on the purchase screen is what opens the country picker.
        click(buy.findViewById(R.id.tv_empty_number));
        ToSelectNumberCountryActivity pick = Host.openStarted(ToSelectNumberCountryActivity.class);
        RecyclerView countries = pick.findViewById(R.id.rcy_to_country);
        RecyclerView numbers = pick.findViewById(R.id.rcy_number);
        // Rows exist only once they are laid out, so the scan below waits until more than two
        // countries and at least one number are showing.
        Host.await("countries", () -> countries.getChildCount() > 2 && numbers.getChildCount() > 0);
        // Only the laid-out children are visited. If United Kingdom is not among them, nothing
        // gets clicked and the British-numbers wait below is never satisfied.
        for (int i = 0; i < countries.getChildCount(); i++) {
            TextView name = countries.getChildAt(i).findViewById(R.id.tv_country_name);
            if ("United Kingdom".contentEquals(name.getText())) {
                click(countries.getChildAt(i));
            }
        }
        // Checks the first offered number with its non-digits removed: for example, "+44 7700
        // 900123" becomes "447700900123", which starts with 44.
        Host.await("British numbers", () -> numbers.getChildCount() > 0 && ((TextView) numbers.getChildAt(0)
                .findViewById(R.id.tv_select_number)).getText().toString().replaceAll("\\D", "").startsWith("44"));
        // Done returns the chosen number to the purchase screen that is still open, and that
        // screen is the one that pays.
        click(pick.findViewById(R.id.tv_done_number));
        NumberScreens.pay(buy, 0);
        Host.await("number bound", buy::isFinishing);

        assertEquals(1, state());
        // The picked country's ISO code is stored along with a number that carries that country's
        // prefix.
        assertEquals("GB", SPStaticUtils.getString("USER_BUY_NUMBER_COUNTRY_ISO"));
        assertTrue(SPStaticUtils.getString("USER_BUY_NUMBER").startsWith("44"));
    }

    /** The details follow the subscription: the month plan expires a month after its purchase, a lapsed one isn't renewing. */
    @Test
    public void detailsShowMonthlyExpiryAndLapsedRenewal() {
        app.open("monthly@numbers.test");
        // The expected expiry is taken before the purchase: now plus one calendar month. On a
        // month-end day, GregorianCalendar clamps the result to the last day of the shorter month.
        GregorianCalendar expiry = new GregorianCalendar();
        expiry.setTimeInMillis(System.currentTimeMillis());
        expiry.add(GregorianCalendar.MONTH, 1);
        click(app.home.findViewById(R.id.v_user_number));
        ToSelectNumberActivity buy = Host.openStarted(ToSelectNumberActivity.class);
        NumberScreens.pickNumber(buy);
        // Pays with plan index 1, which the details screen below is expected to show as "month".
        NumberScreens.pay(buy, 1);
        Host.await("number bound", buy::isFinishing);
        // The lapse is set on both sides: the store hook lapses its subscriptions, and the
        // backend's lapsed set gets the bought token. With both in place, the details screen
        // should show renewal as OFF.
        NumberStoreHook.lapseSubscriptions();
        Host.backend().lapsed.add(SPStaticUtils.getString("USER_BUY_SUB_TOKEN"));

        // Once a number is bound, the same row opens the subscription details instead of the
        // purchase screen.
        click(app.home.findViewById(R.id.v_user_number));
        ActivityNumberSubDetails details = Host.openStarted(ActivityNumberSubDetails.class);
        TextView plan = details.findViewById(R.id.tv_number_sub);
        // The details arrive asynchronously. The plan text reading "month" is the signal that they
        // have loaded, and only then are the expiry and renewal texts compared.
        Host.await("subscription details", () -> "month".equals(plan.getText().toString()));
        assertEquals(TimeUtil.formatDate(expiry.getTimeInMillis(), TimeConstant.TimeFormat.MMDDYYYY),
                ((TextView) details.findViewById(R.id.tv_number_sub_time)).getText().toString());
        assertEquals("OFF", ((TextView) details.findViewById(R.id.tv_number_sub_renewal)).getText().toString());
    }

    /** 502 on the resume refresh: the service no longer knows the device, so it is registered again. */
    @Test
    public void unknownDeviceIsRegisteredAgain() {
        app.open("device@numbers.test");
        // Swaps in a device token that the backend does not know, so the refresh below hits the
        // unknown-device path.
        SPStaticUtils.put("BIND_DEVICE_TOKEN", "device-the-service-lost");
        app.refresh();
        Host.await("registration", () -> !SPStaticUtils.getString("BIND_DEVICE_TOKEN", "").isEmpty());
        assertNotEquals("device-the-service-lost", SPStaticUtils.getString("BIND_DEVICE_TOKEN"));
    }
}
