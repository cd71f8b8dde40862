package com.evbezo.callphone.calls;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.CountryLineActivity;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.fragment.PhoneFragment;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.google.firebase.database.FirebaseDatabase;

import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The user's steps on the way to a call, shared by the calls tests. */
final class CallSteps {

    private static final int[] DIGITS = {R.id.btn_phone_zero, R.id.btn_phone_one, R.id.btn_phone_two,
            R.id.btn_phone_three, R.id.btn_phone_four, R.id.btn_phone_five, R.id.btn_phone_six,
            R.id.btn_phone_seven, R.id.btn_phone_eight, R.id.btn_phone_nine};

    private CallSteps() {
    }

    /**
     * Opens the app, signs in a new user whose balance (user_balance/&lt;uid&gt;, as the server
     * keeps it) is the given credits, grants the microphone and returns the keypad tab's view.
     */
    static View keypad(String email, String credits) {
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.await("device registration and countries", () -> !SPStaticUtils.getString("BIND_DEVICE_TOKEN", "").isEmpty()
                && !LitePal.findAll(CallCountryBean.class).isEmpty());
        String uid = Host.signIn(email, "secret1");
        FirebaseDatabase.getInstance().getReference("user_balance").child(uid).setValue(credits);
        Host.await("credits", () -> new BigDecimal(credits).compareTo(new BigDecimal(SPStaticUtils.getString("USER_CREDITS", "0"))) == 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(200);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the sign-in started is done with
        }
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhoneFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no keypad tab");
    }

    static void dial(View keypad, String digits) {
        for (char c : digits.toCharArray()) {
            tap(keypad.findViewById(DIGITS[c - '0']));
        }
    }

    /** A tap; the app's click handlers ignore a second tap until the main thread has run. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dials the number on the keypad and opens the line screen the call button leads to. */
    static CountryLineActivity lines(View keypad, String digits) {
        dial(keypad, digits);
        tap(keypad.findViewById(R.id.btn_phone_call));
        return started(CountryLineActivity.class);
    }

    /** Waits until the app asks Android to start the activity, then opens it as Android would. */
    static <T extends Activity> T started(Class<T> type) {
        Host.await(type.getSimpleName() + " started", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            }
            return next != null;
        });
        return Host.openStarted(type);
    }

    /** Starts the service the app asked for, as Android would. */
    static <T extends Service> ServiceController<T> service(Class<T> type) {
        Host.await(type.getSimpleName() + " started", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            }
            return next != null;
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Picks the line at the position on the line screen, as a tap on its row does. */
    static void pickLine(CountryLineActivity lines, int position) {
        tapRow(lines.findViewById(R.id.rcy_line), position);
    }

    static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Lets the given time pass on the main thread's clock (stand-in calls ring and answer on it). */
    static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Lets the main thread's clock run on in steps of 100 ms until the condition holds (the
     * backend answers in real time meanwhile).
     */
    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pass(Duration.ofMillis(100));
            Host.settle(10);
        }
    }

    /** The stored record of the call being made (the latest one). */
    static CallPhoneInfoBean call() {
        List<CallPhoneInfoBean> calls = LitePal.order("callDate desc").find(CallPhoneInfoBean.class);
        return calls.isEmpty() ? null : calls.get(0);
    }

    static int state() {
        CallPhoneInfoBean call = call();
        return call == null ? 0 : call.getCallState();
    }

    static BigDecimal balance(String uid) {
        Object value = FirebaseDatabase.getInstance().getReference("user_balance").child(uid).get().getResult().getValue();
        return value == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(value));
    }
}
