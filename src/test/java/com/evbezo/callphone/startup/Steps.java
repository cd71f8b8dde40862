package com.evbezo.callphone.startup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the user and Android do on the way through the start-up area's jobs. */
final class Steps {

    private Steps() {
    }

    /** Taps a view and lets the main looper run what the tap posted. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a four-digit code into a passcode screen, as the keyboard would. */
    static void type(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.passedit)).setText(code);
        Host.settle(150);
    }

    /** The next activity the app asked Android to start, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the service of this class that the app last started, as Android would. */
    static <T extends Service> T runStarted(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        if (intent == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** Opens the app at its home screen and switches to the profile tab. */
    static MainActivity profileTab() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView tabs = home.findViewById(R.id.tab_menu);
        tabs.setSelectedItemId(tabs.getMenu().getItem(4).getItemId());
        Host.settle(100);
        return home;
    }
}
