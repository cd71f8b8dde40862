/*
 * Drives outgoing calls through the app's real screens, with CallSteps doing the taps and the
 * waits. Every test opens the keypad for a new user holding 5 credits, and most then dial
 * 2025550123 and go on to the line screen, a calling screen, the started call service and the end
 * screen. Call progress is read from the newest stored call record, whose state is polled with
 * CallSteps.until. Talk time is made by moving the main looper's clock forward with
 * CallSteps.pass. Charges are checked as the user's balance on the backend, after the call service
 * has been destroyed.
 */
package com.evbezo.callphone.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;

import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.CallEndActivity;
import com.evbezo.callphone.activity.CallingActivity;
import com.evbezo.callphone.activity.CountryActivity;
import com.evbezo.callphone.activity.CountryLineActivity;
import com.evbezo.callphone.activity.TwCallingActivity;
import com.evbezo.callphone.model.CallCountryHistoryBean;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.PhoneLineBean;
import com.evbezo.callphone.service.CallService;
import com.evbezo.callphone.service.TwCallService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The outgoing-call jobs as a user does them: dial on the keypad, choose a country, pick a line
 * and call, talk on either line, and see the summary.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

    /**
     * Runs once before any test in the class, so all the tests share one backend; each test signs
     * in with its own email and so gets its own uid and balance.
     */
    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /** Job 12: the dialled number's lines with their prices. */
    @Test
    public void dialledNumberShowsItsLinesAndPrices() {
        // The credits are a string because keypad compares them as a BigDecimal with the stored
        // USER_CREDITS, so "5" and "5.00" would both match.
        View keypad = CallSteps.keypad("calls12@example.com", "5");
        CountryLineActivity lines = CallSteps.lines(keypad, "2025550123");

        // The line screen gets its data only through its start intent, so the extras are what the
        // keypad worked out: the digits, the calling code "1" and the priced lines.
        Bundle extras = lines.getIntent().getExtras();
        assertEquals("2025550123", extras.getString("number"));
        assertEquals("1", extras.getString("numberCode"));
        ArrayList<PhoneLineBean> info = extras.getParcelableArrayList("lineInfo");
        assertEquals(2, info.size());
        assertEquals("0.02", info.get(0).getRate().toPlainString());
        assertEquals("0.030", info.get(1).getRate().toPlainString());
        RecyclerView list = lines.findViewById(R.id.rcy_line);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Job 13: the destination country chosen on the country screen becomes the keypad's country. */
    @Test
    public void chosenCountryBecomesTheKeypadsCountry() {
        View keypad = CallSteps.keypad("calls13@example.com", "5");
        CallSteps.tap(keypad.findViewById(R.id.v_to_country));
        // The country screen is opened from the start request the tap left behind, as Android
        // would open it.
        CountryActivity countries = CallSteps.started(CountryActivity.class);
        ((EditText) countries.findViewById(R.id.et_search)).setText("United King");
        RecyclerView list = countries.findViewById(R.id.rcy_country);
        CallSteps.tapRow(list, 0);

        assertTrue(countries.isFinishing());
        // The keypad's code is waited for rather than read at once, because it changes only after
        // the picking screen has finished.
        Host.await("keypad country", () -> "+44".contentEquals(((TextView) keypad.findViewById(R.id.tv_country_code)).getText()));
        // The newest entry in the country history must be the picked country, id 216, the same id
        // that ContactsTest stores for calling code 44.
        List<CallCountryHistoryBean> recent = LitePal.order("createTime desc").limit(1).find(CallCountryHistoryBean.class);
        assertEquals(216, recent.get(0).getCountryId());
    }

    /** Job 14: after the countdown the call is placed on the preselected line (not Twilio). */
    @Test
    public void lineScreenPlacesTheCallAfterItsCountdown() {
        View keypad = CallSteps.keypad("calls14@example.com", "5");
        CallSteps.lines(keypad, "2025550123");
        // Four seconds on the looper clock let the line screen's countdown run out with no tap, so
        // the call goes on whichever line was selected when the screen opened.
        CallSteps.pass(Duration.ofSeconds(4));
        CallingActivity calling = CallSteps.started(CallingActivity.class);

        CallPhoneInfoBean call = CallSteps.call();
        assertEquals(call.getPid(), calling.getIntent().getStringExtra("pid"));
        assertEquals("2025550123", calling.getIntent().getStringExtra("phone"));
        assertEquals(1, call.getChannelType());
        assertEquals("0.02", call.getCallPrice());
        assertEquals(1, SPStaticUtils.getInt("USER_CHANNEL_TYPE"));
    }

    /**
     * Job 15: a call on the Twilio line (line B) rings, connects, counts and bills each minute;
     * after the hang-up the server charges the started minutes.
     */
    @Test
    public void twilioCallIsTimedAndChargedPerStartedMinute() {
        View keypad = CallSteps.keypad("calls15@example.com", "5");
        String uid = SPStaticUtils.getString("USE_ID");
        // twilioCall returns only once the stored state has gone to 3 and then 6, the states it
        // names ringing and answer, so the timing below starts from a connected call.
        TwCallingActivity calling = twilioCall(keypad);
        // The service is started only after the answer, from the start request the app has made by
        // then.
        ServiceController<TwCallService> service = CallSteps.service(TwCallService.class);

        // 60.5 s on the clock: the chronometer shows 01:00, the stored time is rounded up to 61000
        // ms, and 61 s touches two started minutes, so 2 × 0.030 = "0.060" is used.
        CallSteps.pass(Duration.ofMillis(60500));
        assertEquals("01:00", ((TextView) calling.findViewById(R.id.tv_chronometer)).getText().toString());
        assertEquals(61000L, CallSteps.call().getCallTime());
        assertEquals("0.060", CallSteps.call().getCallUsePrice());
        CallSteps.tap(calling.findViewById(R.id.img_calling_close));

        CallSteps.started(CallEndActivity.class);
        // The controller is destroyed only once the end screen is open, as Android would stop the
        // service, and the state checked next is the one the record holds after the hang-up.
        service.destroy();
        assertEquals(7, CallSteps.state());
        // The server's charge is awaited on the backend: 5 − 0.060 = 4.94.
        Host.await("the charge", () -> CallSteps.balance(uid).compareTo(new BigDecimal("4.94")) == 0);
    }

    /** Job 16: a call on the other line goes through the Telnyx client and CallService. */
    @Test
    public void otherLineCallIsTimedAndCharged() {
        View keypad = CallSteps.keypad("calls16@example.com", "5");
        String uid = SPStaticUtils.getString("USE_ID");
        CountryLineActivity lines = CallSteps.lines(keypad, "2025550123");
        CallSteps.tap(lines.findViewById(R.id.v_call_phone));
        CallingActivity calling = CallSteps.started(CallingActivity.class);
        CallSteps.until("ringing", () -> CallSteps.state() == 3);
        CallSteps.until("answer", () -> CallSteps.state() == 6);
        ServiceController<CallService> service = CallSteps.service(CallService.class);

        // 20.5 s shows 00:20, is stored as 21000 ms and makes one started minute, so the balance
        // falls from 5 by 0.02 to 4.98.
        CallSteps.pass(Duration.ofMillis(20500));
        assertEquals("00:20", ((TextView) calling.findViewById(R.id.tv_chronometer)).getText().toString());
        CallSteps.tap(calling.findViewById(R.id.img_calling_close));

        CallSteps.started(CallEndActivity.class);
        service.destroy();
        assertEquals(7, CallSteps.state());
        assertEquals(21000L, CallSteps.call().getCallTime());
        Host.await("the charge", () -> CallSteps.balance(uid).compareTo(new BigDecimal("4.98")) == 0);
    }

    /** Job 17: the summary of an answered call shows its duration and cost. */
    @Test
    public void summaryShowsDurationAndCost() {
        View keypad = CallSteps.keypad("calls17@example.com", "5");
        TwCallingActivity calling = twilioCall(keypad);
        ServiceController<TwCallService> service = CallSteps.service(TwCallService.class);
        // 5.5 s shows as about 00:06 on the summary, and one started minute at 0.030 costs about
        // 0.03 credits.
        CallSteps.pass(Duration.ofMillis(5500));
        CallSteps.tap(calling.findViewById(R.id.img_calling_close));

        CallEndActivity end = CallSteps.started(CallEndActivity.class);
        service.destroy();
        assertEquals("Call Duration About : 00:06", ((TextView) end.findViewById(R.id.tv_call_time)).getText().toString().trim());
        assertEquals("Credits Cost About : 0.03 credits", ((TextView) end.findViewById(R.id.tv_call_price)).getText().toString().trim());
        // APP_IS_USE_CALL is expected to be 1 once a call has ended on this screen.
        assertEquals(1, SPStaticUtils.getInt("APP_IS_USE_CALL"));
    }

    /** Dials a US number on line B (Twilio) and waits until the far end has answered. */
    /** Job 15: the speaker button on a phone without an earpiece, whose speaker is on, turns it off and on. */
    @Test
    public void twilioCallSpeakerButtonWorksWithoutAnEarpiece() {
        TwCallingActivity calling = twilioCall(CallSteps.keypad("calls15speaker@example.com", "5"));

        // Each tap flips the speaker, and the toast tells which way, so the first tap turns it off
        // and the second turns it back on.
        CallSteps.tap(calling.findViewById(R.id.img_change_sound));
        assertEquals("Speaker off", ShadowToast.getTextOfLatestToast());
        CallSteps.tap(calling.findViewById(R.id.img_change_sound));
        assertEquals("Speaker on", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the line screen for the US number, picks row 1, the 0.030 line, and taps call. It
     * returns the Twilio calling screen only after the stored state has reached 3 and then 6,
     * while the looper clock is moved forward in 100 ms steps.
     */
    private static TwCallingActivity twilioCall(View keypad) {
        CountryLineActivity lines = CallSteps.lines(keypad, "2025550123");
        CallSteps.pickLine(lines, 1);
        CallSteps.tap(lines.findViewById(R.id.v_call_phone));
        TwCallingActivity calling = CallSteps.started(TwCallingActivity.class);
        CallSteps.until("ringing", () -> CallSteps.state() == 3);
        CallSteps.until("answer", () -> CallSteps.state() == 6);
        return calling;
    }
}
