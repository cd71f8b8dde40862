/*
 * Robolectric tests check the rules beneath the credits flows. A purchase the backend refuses
 * stays queued in LitePal until a later resume of the home screen credits it, and a resent copy
 * never pays twice. The server refuses a second check-in on the same day even after the local
 * record is gone. The ad counter in WATCH_ADS_CHANGE cycles so that every fourth tap is handled
 * differently. The tests reuse meTab, clickItem and balance from CreditsJobsTest.
 */
package com.evbezo.callphone.credits;

import static com.evbezo.callphone.credits.CreditsJobsTest.balance;
import static com.evbezo.callphone.credits.CreditsJobsTest.clickItem;
import static com.evbezo.callphone.credits.CreditsJobsTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.CreditsBillingHook;
import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.BuyCreditsActivity;
import com.evbezo.callphone.activity.CheckSuccessActivity;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.model.AddPurchaseRequest;
import com.evbezo.callphone.model.CheckUserBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** The rules under the credits jobs: refused uploads kept for retry, check-in refusals, ad rotation. */
@RunWith(RobolectricTestRunner.class)
public class CreditsRulesTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * A purchase the backend can't credit yet (its account unknown there) is kept; the next resume
     * of the home screen credits it once, and a second copy of it is dropped without paying twice.
     */
    @Test
    public void refusedPurchaseIsKeptAndCreditedOnceLater() {
        // A new uid on each run. It is never signed in, so the backend has no account for it.
        // Setting USE_ID makes the app treat it as the current user.
        String uid = "offline-user-" + System.nanoTime();
        SPStaticUtils.put("USE_ID", uid);
        BuyCreditsActivity buy = Robolectric.buildActivity(BuyCreditsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyCreditsActivity.class)).setup().get();
        Host.settle(300);
        CreditsBillingHook.paid(true);
        // The upload is refused, so one AddPurchaseRequest row stays queued and no balance node
        // exists.
        clickItem(buy.findViewById(R.id.rcy_price), 0);
        Host.await("the refused purchase stored", () -> LitePal.findAll(AddPurchaseRequest.class).size() == 1);
        assertNull(balance(uid));

        // Reads the stored token and order id with raw SQL. SQLite names are not case-sensitive,
        // so lowercase table and column names match.
        Cursor row = LitePal.findBySQL("select purchasetoken, orderid from addpurchaserequest");
        row.moveToFirst();
        String token = row.getString(0);
        String orderId = row.getString(1);
        row.close();

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Host.await("device registration", () -> !SPStaticUtils.getString("BIND_DEVICE_TOKEN", "").isEmpty());
        Host.settle(500);
        home.pause().resume();
        // Tile 0 is worth 1 credit once the backend accepts it.
        Host.await("the kept purchase credited", () -> "1".equals(balance(uid)));
        Host.await("the credited purchase dropped", () -> LitePal.findAll(AddPurchaseRequest.class).isEmpty());

        // The app stopped before it dropped the row: the same purchase is sent again.
        AddPurchaseRequest copy = new AddPurchaseRequest();
        // A copy with the same token and order id. The balance stays at 1 after it is sent, so the
        // backend credits a token only once while the app still drops the row.
        copy.setAccountId(66);
        copy.setPurchaseToken(token);
        copy.setOrderId(orderId);
        copy.setUserId(uid);
        copy.save();
        home.pause().resume();
        Host.await("the copy dropped", () -> LitePal.findAll(AddPurchaseRequest.class).isEmpty());
        // Leaves time for a late second credit to arrive before the final check.
        Host.settle(300);
        assertEquals("1", balance(uid));
    }

    /** The server refuses a second check-in the same day (1009) even after the app lost its record. */
    @Test
    public void checkInRefusedTheSameDayByTheServer() {
        String uid = Host.signIn("again38@example.com", "secret38b");
        MainActivity home = meTab();
        home.findViewById(R.id.sp_day_check).performClick();
        Host.await("the check-in", () -> !LitePal.findAll(CheckUserBean.class).isEmpty());
        Host.settle(200);
        Host.openStarted(CheckSuccessActivity.class);
        Host.await("the reward", () -> "0.1".equals(balance(uid)));

        // Removing the local record makes the app ask the server again, so the refusal seen next
        // comes from the server with code 1009.
        LitePal.deleteAll(CheckUserBean.class);
        Host.settle(300);
        home.findViewById(R.id.sp_day_check).performClick();
        // The refusal itself stores a CheckUserBean row again.
        Host.await("the refusal recorded", () -> !LitePal.findAll(CheckUserBean.class).isEmpty());
        Host.settle(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.to_day_has_been),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Intent started;
        // Every activity start still queued is checked, and none may be CheckSuccessActivity.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(started.toString(), CheckSuccessActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        assertEquals("0.1", balance(uid));
    }

    /** Three watched ads raise the counter; the fourth tap shows an interstitial and credits at once. */
    @Test
    public void everyFourthAdIsAnInterstitial() {
        String uid = Host.signIn("fourth39@example.com", "secret39b");
        MainActivity home = meTab();
        for (int i = 1; i <= 4; i++) {
            // The expected total after i ads is 0.05 × i. compareTo ignores scale, so "0.1" equals
            // 0.10. On the second tap, for example, the expected total is 0.10.
            BigDecimal expected = new BigDecimal("0.05").multiply(BigDecimal.valueOf(i));
            home.findViewById(R.id.sp_watch_video).performClick();
            Host.await("reward " + i, () -> balance(uid) != null && expected.compareTo(new BigDecimal(balance(uid))) == 0);
            // The counter reads 2, 3 and 4 after the first three taps. After the fourth tap, the
            // interstitial, it is back at 1.
            assertEquals(i < 4 ? i + 1 : 1, SPStaticUtils.getInt("WATCH_ADS_CHANGE"));
            Host.settle(100);
        }
    }
}
