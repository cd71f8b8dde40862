/*
 * Robolectric tests drive the app's screens through its credits flows: buying tiles through the
 * billing hook, resending stored purchase uploads, merging device credits into an account, the
 * daily check-in, rewarded ads, bill records and rate lists. Most tests sign in and open the Me
 * tab through meTab. They tap views and then poll the backend balance stored under
 * user_balance/<uid> with Host.await. The static helpers clickItem, layOut, balance and texts are
 * shared with CreditsRulesTest. layOut gives a RecyclerView a size so its rows get bound. texts
 * flattens every shown text, with each one closed by "|", so assertions can match whole fields.
 */
package com.evbezo.callphone.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.CreditsBillingHook;
import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.BillRecordActivity;
import com.evbezo.callphone.activity.BuyCreditsActivity;
import com.evbezo.callphone.activity.CallPriceActivity;
import com.evbezo.callphone.activity.CheckSuccessActivity;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.model.AddPurchaseRequest;
import com.evbezo.callphone.model.CheckUserBean;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 35–41: credits bought, merged, earned and shown; bills and rates. */
@RunWith(RobolectricTestRunner.class)
public class CreditsJobsTest {

    /**
     * Runs once, before any test of the class, so every test shares the backend that
     * Host.backend() sets up.
     */
    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /** Job 35: Me tab → balance → buy $5; unpaid nothing is bought, paid the backend credits 5, then $10 with its +1 bonus. */
    @Test
    public void buyCreditsThroughPlayBilling() {
        // The returned uid is the key that balance(uid) reads under user_balance.
        String uid = Host.signIn("buy35@example.com", "secret35");
        MainActivity home = meTab();
        home.findViewById(R.id.sp_user_balance).performClick();
        // The balance row starts BuyCreditsActivity, and openStarted gives the test that started
        // screen.
        BuyCreditsActivity buy = Host.openStarted(BuyCreditsActivity.class);
        Host.settle(300);

        // Tile 2 is the $5 tile. The billing hook has not yet been told the purchase is paid, so
        // there is no balance node and no AddPurchaseRequest row is queued for a retry.
        clickItem(buy.findViewById(R.id.rcy_price), 2);
        Host.settle(500);
        assertNull(balance(uid));
        assertEquals(0, LitePal.findAll(AddPurchaseRequest.class).size());

        // From here on the billing hook reports purchases as paid.
        CreditsBillingHook.paid(true);
        clickItem(buy.findViewById(R.id.rcy_price), 2);
        // Each text ends with "|", so "|5|" matches a field whose whole text is 5, and not "15" or
        // "0.5".
        Host.await("the bought credits shown", () -> texts(buy.findViewById(R.id.sp_price)).contains("|5|"));
        assertEquals("5", balance(uid));
        // The app also caches the balance in the USER_CREDITS preference.
        assertEquals("5", SPStaticUtils.getString("USER_CREDITS"));

        clickItem(buy.findViewById(R.id.rcy_price), 3);
        // Tile 3 is $10 plus a 1-credit bonus, so the earlier 5 becomes 5 + 10 + 1 = 16.
        Host.await("the $10 tile with its bonus credited", () -> "16".equals(balance(uid)));
    }

    /** Job 36: a purchase whose upload failed earlier is sent again when the home screen resumes. */
    @Test
    public void retryStoredPurchaseUploadOnResume() {
        String uid = Host.signIn("retry36@example.com", "secret36");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The stored request carries the device token, so the test waits for device registration
        // to save it first.
        Host.await("device registration", () -> !SPStaticUtils.getString("BIND_DEVICE_TOKEN", "").isEmpty());
        Host.settle(500);
        // Builds the row that a failed upload leaves behind. Account id 67 turns out to credit 2.
        AddPurchaseRequest stored = new AddPurchaseRequest();
        stored.setAccountId(67);
        stored.setPurchaseToken("token-36-" + uid);
        stored.setOrderId("GPA.0036");
        stored.setUserId(uid);
        stored.setVoiceDeviceId(SPStaticUtils.getString("BIND_DEVICE_TOKEN"));
        stored.save();

        // Pausing and resuming the same activity runs its resume path, and that path sends every
        // stored request.
        home.pause().resume();
        Host.await("the stored purchase sent and dropped", () -> LitePal.findAll(AddPurchaseRequest.class).isEmpty());
        assertEquals("2", balance(uid));
    }

    /** Job 37: credits earned on the device while signed out are merged into the account at sign-in. */
    @Test
    public void mergeDeviceCreditsIntoAccount() {
        // No one is signed in here, so the ad reward goes to the device counter USER_LOCAL_CREDITS
        // and not to an account.
        MainActivity home = meTab();
        home.findViewById(R.id.sp_watch_video).performClick();
        Host.await("device credits", () -> "0.05".equals(SPStaticUtils.getString("USER_LOCAL_CREDITS")));

        String uid = Host.signIn("merge37@example.com", "secret37");
        // Once the merge is done the device counter is reset to "0", so the credits are not merged
        // twice.
        Host.await("the merge", () -> "0".equals(SPStaticUtils.getString("USER_LOCAL_CREDITS")));
        assertEquals("0.05", balance(uid));
        // A new MainActivity must load the merged balance, which shows it has been persisted.
        MainActivity again = meTab();
        Host.await("the merged balance shown", () -> "0.05".equals(((TextView) again.findViewById(R.id.tv_user_balance)).getText().toString()));
    }

    /** Job 38: the daily check-in credits the reward once; a second tap the same day only tells so. */
    @Test
    public void dailyCheckIn() {
        String uid = Host.signIn("check38@example.com", "secret38");
        MainActivity home = meTab();
        home.findViewById(R.id.sp_day_check).performClick();
        // The tap stores a CheckUserBean row, and the app uses that row to recognise the day as
        // done.
        Host.await("the check-in", () -> !LitePal.findAll(CheckUserBean.class).isEmpty());
        Host.settle(200);
        Host.openStarted(CheckSuccessActivity.class);
        Host.await("the reward", () -> "0.1".equals(balance(uid)));
        // The reward is announced in the latest dialog's message view.
        assertEquals("Earned 0.1 credit success",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());

        Host.settle(300);
        // The second tap the same day only opens a plain AlertDialog with to_day_has_been, and the
        // balance stays 0.1.
        home.findViewById(R.id.sp_day_check).performClick();
        Host.settle(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.to_day_has_been),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("0.1", balance(uid));
    }

    /** Job 39: a watched rewarded ad credits the video reward to the account. */
    @Test
    public void watchRewardedAdForCredits() {
        String uid = Host.signIn("watch39@example.com", "secret39");
        MainActivity home = meTab();
        home.findViewById(R.id.sp_watch_video).performClick();
        Host.await("the reward", () -> "0.05".equals(balance(uid)));
        Host.await("the reward toast", () -> "Earned 0.05 credit success".equals(ShadowToast.getTextOfLatestToast()));
        // The balance shown on the Me tab is refreshed without reopening the screen.
        Host.await("the balance shown", () -> "0.05".equals(((TextView) home.findViewById(R.id.tv_user_balance)).getText().toString()));
    }

    /** Job 40: the bill records list this month's credits under a month summary. */
    @Test
    public void billRecords() {
        String uid = Host.signIn("bills40@example.com", "secret40");
        MainActivity home = meTab();
        home.findViewById(R.id.sp_watch_video).performClick();
        Host.await("a bill", () -> "0.05".equals(balance(uid)));

        home.findViewById(R.id.sp_user_buy).performClick();
        BillRecordActivity bills = Host.openStarted(BillRecordActivity.class);
        RecyclerView list = bills.findViewById(R.id.rcy_info);
        // Two items, because one bill of 0.05 is listed under its month summary row.
        Host.await("the bills listed", () -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        assertTrue(texts(list).contains("0.05"));
    }

    /** Job 41: the rates screen shows call, receive and SMS rates from the backend. */
    @Test
    public void callReceiveAndSmsRates() {
        MainActivity home = meTab();
        home.findViewById(R.id.sp_number_rate).performClick();
        CallPriceActivity rates = Host.openStarted(CallPriceActivity.class);
        RecyclerView calls = rates.findViewById(R.id.rcy_price);
        Host.await("call rates", () -> calls.getAdapter().getItemCount() == 1);
        layOut(calls);
        // The flattened text is the failure message, so a failed run shows what the list held.
        assertTrue(texts(calls), texts(calls).contains("0.02"));

        TabLayout tabs = rates.findViewById(R.id.v_price_tab);
        // Tab 1 holds the receive rates and tab 2 the SMS rates, each in its own RecyclerView.
        tabs.selectTab(tabs.getTabAt(1));
        RecyclerView receive = rates.findViewById(R.id.rcy_receive_info);
        Host.await("receive rates", () -> receive.getAdapter().getItemCount() > 0);
        layOut(receive);
        assertTrue(texts(receive), texts(receive).contains("0.03"));

        tabs.selectTab(tabs.getTabAt(2));
        RecyclerView sms = rates.findViewById(R.id.rcy_msg_rate);
        Host.await("SMS rates", () -> sms.getAdapter().getItemCount() > 0);
        layOut(sms);
        assertTrue(texts(sms), texts(sms).contains("0.05"));
    }

    /**
     * Builds a fresh MainActivity through create, start and resume on each call, then switches the
     * bottom navigation to the Me tab.
     */
    static MainActivity meTab() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.tab_menu)).setSelectedItemId(R.id.tab_me);
        Host.settle(200);
        return home;
    }

    /**
     * findViewHolderForAdapterPosition only finds rows that are laid out, so the list is laid out
     * first. Otherwise the holder is null and the click throws.
     */
    static void clickItem(RecyclerView list, int position) {
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.settle(50);
    }

    /**
     * The list gets a fixed width of 480 and a height of up to 4000, so short lists bind every
     * row. It is then laid out at its measured height.
     */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
    }

    /** The balance the backend keeps in user_balance/&lt;uid&gt;. */
    static String balance(String uid) {
        // A missing node gives null. Any stored value is compared as text through String.valueOf.
        Object value = FirebaseDatabase.getInstance().getReference("user_balance").child(uid).get().getResult().getValue();
        return value == null ? null : String.valueOf(value);
    }

    /** Every text shown in the view and its children. */
    static String texts(View view) {
        // A TextView leaf gives its text followed by "|". A group concatenates its children in
        // order, and any other view gives "". For example, a row holding "$5" and "5" gives
        // "$5|5|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
