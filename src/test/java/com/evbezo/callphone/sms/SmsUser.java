package com.evbezo.callphone.sms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.utils.HttpUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** A signed-in user who owns a virtual number, as the SMS jobs need one; and small view steps. */
final class SmsUser {

    private static final AtomicInteger SEQ = new AtomicInteger();

    final String uid;
    /** The bought number as the app stores it: digits without '+'; null before subscribing. */
    String number;
    private final String tag;
    private final ActivityController<MainActivity> home;

    private SmsUser(String uid, String tag, ActivityController<MainActivity> home) {
        this.uid = uid;
        this.tag = tag;
        this.home = home;
    }

    /** Starts the app and signs in (once the device is registered, as a user would). */
    static SmsUser signedIn() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Host.await("device registration", () -> !SPStaticUtils.getString("BIND_DEVICE_TOKEN").isEmpty());
        String tag = Long.toString(System.nanoTime(), 36) + SEQ.incrementAndGet();
        String uid = Host.signIn("sms-" + tag + "@test.example", "secret12");
        return new SmsUser(uid, tag, home);
    }

    /** A signed-in user with a US number (with or without sms) and credits. */
    static SmsUser create(boolean sms, String credits) {
        SmsUser user = signedIn();
        user.subscribe(sms);
        setCredits(user.uid, credits);
        return user;
    }

    /** Subscribes (again) to the user's number through the backend endpoint, as the app does. */
    void subscribe(boolean sms) {
        if (number == null) {
            number = String.format("1555%07d", (System.nanoTime() / 1000 + SEQ.get()) % 10_000_000);
        }
        HttpParams params = HttpUtils.httpParams();
        params.put("purchaseToken", "token-" + tag);
        params.put("phoneNumber", "+" + number);
        params.put("accountId", 85);
        params.put("isoCountry", "US");
        params.put("voice", true);
        params.put("sms", sms);
        params.put("mms", false);
        AtomicReference<String> answer = new AtomicReference<>();
        OkGo.<String>post("https://voice.callservice.example/androidNumberSubscription/addAndroidNumberSubscription_v2")
                .headers(HttpUtils.httpHeader()).params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        answer.set(response.body());
                    }
                });
        Host.await("subscription", () -> answer.get() != null);
    }

    static void setCredits(String uid, String credits) {
        FirebaseDatabase.getInstance().getReference("user_balance").child(uid).setValue(credits);
    }

    static String credits(String uid) {
        Object value = FirebaseDatabase.getInstance().getReference("user_balance").child(uid).get().getResult().getValue();
        return String.valueOf(value);
    }

    /** Back on the home screen (its resume refreshes the subscription), switches to the Messages tab. */
    MainActivity openMessagesTab() {
        this.home.pause().resume();
        MainActivity home = this.home.get();
        Host.await("countries and the bought number", () -> LitePal.findAll(CallCountryBean.class).size() > 0
                && SPStaticUtils.getString("USER_BUY_NUMBER").equals(number == null ? "" : number));
        BottomNavigationView tabs = home.findViewById(R.id.tab_menu);
        tabs.setSelectedItemId(tabs.getMenu().getItem(1).getItemId());
        Host.settle(100);
        return home;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        tap(root.findViewById(id));
    }

    /** A click; the looper then runs, which also re-enables butterknife's debounced clicks. */
    static void tap(View view) {
        view.performClick();
        Host.settle(50);
    }

    /** The row at a position of a list, laid out. */
    static View row(RecyclerView list, int position) {
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return row;
    }

    /** Confirms the latest AlertDialog with its YES button. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
