package com.evbezo.callphone.numbers;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.activity.ToSelectNumberActivity;
import com.evbezo.callphone.activity.ToSelectNumberCountryActivity;
import com.evbezo.callphone.event.NumberSubEvent;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import androidx.lifecycle.Observer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** The number tests' user: signs in, opens the home screen's "me" tab and walks the number screens. */
final class NumberScreens {

    ActivityController<MainActivity> main;
    MainActivity home;
    private final AtomicInteger refreshes = new AtomicInteger();
    private final Observer<NumberSubEvent> counter = e -> refreshes.incrementAndGet();

    /** Signs in, opens the home screen and waits for its subscription refresh; returns the user id. */
    String open(String email) {
        String uid = Host.signIn(email, "secret-" + email);
        LiveEventBus.get("number_sub_details", NumberSubEvent.class).observeForever(counter);
        int before = refreshes.get();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        home = main.get();
        Host.await("subscription refresh", () -> refreshes.get() > before);
        ((BottomNavigationView) home.findViewById(R.id.tab_menu)).setSelectedItemId(R.id.tab_me);
        Host.settle(100);
        return uid;
    }

    /** The home screen is left and shown again: its resume refreshes the subscription state. */
    void refresh() {
        int before = refreshes.get();
        main.pause().resume();
        Host.await("subscription refresh", () -> refreshes.get() > before);
    }

    void close() {
        LiveEventBus.get("number_sub_details", NumberSubEvent.class).removeObserver(counter);
    }

    /** Clicks a view the user can see. */
    static void click(View view) {
        if (!view.isShown()) {
            throw new AssertionError(view + " is not shown");
        }
        view.performClick();
        Host.settle(60);
    }

    /** Clicks the button of the dialog shown last (an id of its layout, or android.R.id.button1). */
    static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(id));
    }

    /** Picks the first number the picker offers; returns its digits. */
    static String pickNumber(android.app.Activity buy) {
        click(buy.findViewById(R.id.tv_empty_number));
        ToSelectNumberCountryActivity pick = Host.openStarted(ToSelectNumberCountryActivity.class);
        RecyclerView numbers = pick.findViewById(R.id.rcy_number);
        Host.await("numbers offered", () -> numbers.getChildCount() > 0);
        View first = numbers.getChildAt(0);
        String offered = ((TextView) first.findViewById(R.id.tv_select_number)).getText().toString().replaceAll("\\D", "");
        click(first);
        click(pick.findViewById(R.id.tv_done_number));
        return offered;
    }

    /** Pays the plan at the given row (0 = year) once the store has listed the plans. */
    static void pay(android.app.Activity buy, int plan) {
        RecyclerView plans = buy.findViewById(R.id.rcy_number_sub);
        Host.await("subscription plans", () -> plans.getChildCount() == 2);
        click(plans.getChildAt(plan));
        click(buy.findViewById(R.id.btn_to_continue));
    }

    /** Job 42 from the number panel: picks a number, pays the year plan; returns the number's digits. */
    String buyNumber() {
        click(home.findViewById(R.id.v_user_number));
        ToSelectNumberActivity buy = Host.openStarted(ToSelectNumberActivity.class);
        String number = pickNumber(buy);
        pay(buy, 0);
        Host.await("number bound", buy::isFinishing);
        return number;
    }
}
