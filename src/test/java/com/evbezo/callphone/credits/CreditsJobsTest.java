package com.evbezo.callphone.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.CreditsBillingHook;
import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.BuyCreditsActivity;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.model.AddPurchaseRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 35–41: credits bought, merged, earned and shown; bills and rates. */
@RunWith(RobolectricTestRunner.class)
public class CreditsJobsTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @After
    public void unpaid() {
        CreditsBillingHook.paid(false);
    }

    /** Job 35: Me tab → balance → buy $5; unpaid nothing is bought, paid the backend credits 5. */
    @Test
    public void buyCreditsThroughPlayBilling() {
        String uid = Host.signIn("buy35@example.com", "secret35");
        MainActivity home = meTab();
        home.findViewById(R.id.sp_user_balance).performClick();
        BuyCreditsActivity buy = Host.openStarted(BuyCreditsActivity.class);
        Host.settle(300);

        clickItem(buy.findViewById(R.id.rcy_price), 2);
        Host.settle(500);
        assertNull(balance(uid));
        assertEquals(0, LitePal.findAll(AddPurchaseRequest.class).size());

        CreditsBillingHook.paid(true);
        clickItem(buy.findViewById(R.id.rcy_price), 2);
        Host.await("the bought credits shown", () -> texts(buy.findViewById(R.id.sp_price)).contains("|5|"));
        assertEquals("5", balance(uid));
        assertEquals("5", SPStaticUtils.getString("USER_CREDITS"));
    }

    static MainActivity meTab() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.tab_menu)).setSelectedItemId(R.id.tab_me);
        Host.settle(200);
        return home;
    }

    static void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.settle(50);
    }

    /** The balance the backend keeps in user_balance/&lt;uid&gt;. */
    static String balance(String uid) {
        Object value = FirebaseDatabase.getInstance().getReference("user_balance").child(uid).get().getResult().getValue();
        return value == null ? null : String.valueOf(value);
    }

    /** Every text shown in the view and its children. */
    static String texts(View view) {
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
