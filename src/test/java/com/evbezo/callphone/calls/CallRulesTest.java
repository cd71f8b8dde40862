/*
 * Checks what stands between a dialled number and a call, and how calls end on the two lines. Each
 * test starts from CallSteps.keypad with a user and a starting balance, dials, taps, and reads the
 * outcome from the dialog message, the toast, the started activity, CallSteps.state(), the stored
 * balance or the backend's records. Calls on line B run through TwCallingActivity and
 * TwCallService, the other line through CallingActivity and CallService; CallSteps.pass moves time
 * forward so charges and cut-offs can be checked at exact points.
 */
package com.evbezo.callphone.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.CallEndActivity;
import com.evbezo.callphone.activity.CallingActivity;
import com.evbezo.callphone.activity.CountryLineActivity;
import com.evbezo.callphone.activity.TwCallingActivity;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.service.CallService;
import com.evbezo.callphone.service.TwCallService;
import com.google.firebase.database.FirebaseDatabase;
import com.telnyx.webrtc.sdk.TelnyxClient;
import com.twilio.voice.Call;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.UUID;

/** The checks an outgoing call passes on its way, and how a call ends. */
@RunWith(RobolectricTestRunner.class)
public class CallRulesTest {

    /**
     * Ten digits; the own-number test stores it behind a leading 1 as the bought number.
     */
    private static final String NUMBER = "2025550123";

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Test
    public void keypadOffersCreditsWhenTheBalanceIsBelowTheRate() {
        // A balance of 0.01 is below the rate for NUMBER, so the call button must offer credits
        // and start nothing.
        View keypad = CallSteps.keypad("rules-low@example.com", "0.01");
        CallSteps.dial(keypad, NUMBER);
        CallSteps.tap(keypad.findViewById(R.id.btn_phone_call));

        Host.await("the credits dialog", () -> message() != null && message().startsWith("Not enough credits"));
        // A null next started activity shows that neither the line screen nor a call screen was
        // opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void keypadShowsTheServersRefusalOfTheNumber() {
        View keypad = CallSteps.keypad("rules-short@example.com", "5");
        // 1234 goes through to the server, and the message shown must be the server's own text.
        CallSteps.dial(keypad, "1234");
        CallSteps.tap(keypad.findViewById(R.id.btn_phone_call));

        Host.await("the refusal", () -> "Invalid phone number".equals(message()));
    }

    @Test
    public void keypadRefusesTheUsersOwnNumber() {
        View keypad = CallSteps.keypad("rules-own@example.com", "5");
        // The toast is expected even though the stored number carries a leading 1 that the dialled
        // one lacks.
        SPStaticUtils.put("USER_BUY_NUMBER", "1" + NUMBER);
        CallSteps.dial(keypad, NUMBER);
        CallSteps.tap(keypad.findViewById(R.id.btn_phone_call));

        assertEquals("You cannot call your own number", ShadowToast.getTextOfLatestToast());
    }

    /** Viewing the lines needs no credits and never dials by itself. */
    @Test
    public void viewedLinesWaitForATap() {
        View keypad = CallSteps.keypad("rules-view@example.com", "0.01");
        CallSteps.dial(keypad, NUMBER);
        // The line icon opens the line list without a credit check, even at 0.01.
        CallSteps.tap(keypad.findViewById(R.id.img_country_line));
        CountryLineActivity lines = CallSteps.started(CountryLineActivity.class);

        // Five seconds pass with no tap; the call timer must stay hidden and nothing further
        // start.
        CallSteps.pass(Duration.ofSeconds(5));
        assertEquals(View.GONE, lines.findViewById(R.id.tv_call_time).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** The line screen reads the balance afresh: credits spent since the keypad stop the call. */
    @Test
    public void lineScreenChecksTheCurrentBalance() {
        View keypad = CallSteps.keypad("rules-spent@example.com", "5");
        CountryLineActivity lines = CallSteps.lines(keypad, NUMBER);
        // The balance drops to 0.01 only after the line screen has opened, so only a read at tap
        // time sees it.
        FirebaseDatabase.getInstance().getReference("user_balance").child(SPStaticUtils.getString("USE_ID")).setValue("0.01");
        CallSteps.tap(lines.findViewById(R.id.v_call_phone));

        Host.await("the credits dialog", () -> message() != null && message().startsWith("Not enough credits"));
        // No call record is stored for the user when the credit check stops the call.
        assertEquals(0, LitePal.where("userId = ?", SPStaticUtils.getString("USE_ID")).find(CallPhoneInfoBean.class).size());
    }

    /** A 501 locks the account: the lock is stored, and the next tap stops at the lock. */
    @Test
    public void lockedAccountCannotCall() {
        View keypad = CallSteps.keypad("rules-locked@example.com", "5");
        String uid = SPStaticUtils.getString("USE_ID");
        // Adding the uid to the backend's locked set is what makes it answer the call request with
        // the lock.
        Host.backend().locked.add(uid);
        CountryLineActivity lines = CallSteps.lines(keypad, NUMBER);
        CallSteps.tap(lines.findViewById(R.id.v_call_phone));

        Host.await("the lock", () -> "Account data error, please sign in again".equals(message()));
        // The lock is kept in two places: USER_STATE_TYPE 2 locally and user_enable under the uid
        // set to 2 in the database.
        assertEquals(2, SPStaticUtils.getInt("USER_STATE_TYPE"));
        assertEquals(2L, FirebaseDatabase.getInstance().getReference("user_enable").child(uid).get().getResult().getValue());
        ShadowDialog.getLatestDialog().dismiss();
        // The second tap must stop at the lock dialog: one call record stays, from the first
        // attempt, and no activity is started.
        CallSteps.tap(lines.findViewById(R.id.v_call_phone));
        Host.settle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, LitePal.where("userId = ?", uid).find(CallPhoneInfoBean.class).size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** When the next minute would cost more than the credits, the call is cut off (state 11). */
    @Test
    public void callIsCutOffWhenTheCreditsRunOut() {
        View keypad = CallSteps.keypad("rules-cut@example.com", "0.05");
        String uid = SPStaticUtils.getString("USE_ID");
        // Starts at 0.05 and runs until the call is answered.
        twilioCall(keypad);
        ServiceController<TwCallService> service = CallSteps.service(TwCallService.class);
        // 59,500 ms is just under a minute; the cut-off comes before the second minute, and the
        // balance must end at 0.02, so 0.03 was charged.
        CallSteps.pass(Duration.ofMillis(59500));

        CallSteps.started(CallEndActivity.class);
        // The service is destroyed after the end screen appears, before the state and the charge
        // are read.
        service.destroy();
        assertEquals(11, CallSteps.state());
        Host.await("the charge", () -> CallSteps.balance(uid).compareTo(new BigDecimal("0.02")) == 0);
    }

    /** A call hung up before it rang ends as failed: the summary says so and counts no use. */
    @Test
    public void callHungUpBeforeRingingEndsAsFailed() {
        View keypad = CallSteps.keypad("rules-early@example.com", "5");
        CountryLineActivity lines = CallSteps.lines(keypad, NUMBER);
        // Index 1 picks line B, the Twilio line.
        CallSteps.pickLine(lines, 1);
        CallSteps.tap(lines.findViewById(R.id.v_call_phone));
        TwCallingActivity calling = CallSteps.started(TwCallingActivity.class);
        // Closed before ringing, so the summary must show 00:00 and APP_IS_USE_CALL stay at -1.
        CallSteps.tap(calling.findViewById(R.id.img_calling_close));

        CallEndActivity end = CallSteps.started(CallEndActivity.class);
        assertEquals(8, CallSteps.state());
        assertEquals("Call Duration: 00:00", ((TextView) end.findViewById(R.id.tv_call_time)).getText().toString().trim());
        assertEquals(-1, SPStaticUtils.getInt("APP_IS_USE_CALL"));
    }

    /** On the other line the far end's hang-up ends a connected call as completed (state 10). */
    @Test
    public void farEndHangUpEndsTheOtherLinesCall() {
        View keypad = CallSteps.keypad("rules-bye@example.com", "5");
        String uid = SPStaticUtils.getString("USE_ID");
        CountryLineActivity lines = CallSteps.lines(keypad, NUMBER);
        CallSteps.tap(lines.findViewById(R.id.v_call_phone));
        CallSteps.started(CallingActivity.class);
        // State 6 marks the call answered; only then is the service taken and time advanced.
        CallSteps.until("answer", () -> CallSteps.state() == 6);
        ServiceController<CallService> service = CallSteps.service(CallService.class);
        // 5.5 seconds of talk; the balance must go from 5 to 4.98, so 0.02 is charged.
        CallSteps.pass(Duration.ofMillis(5500));
        // The session id parses as a UUID; the BYE with 200 Normal Clearing is delivered as the
        // far end hanging up.
        TelnyxClient.deliverBye(UUID.fromString(CallSteps.call().getSessionId()), 200, "Normal Clearing");

        CallSteps.started(CallEndActivity.class);
        service.destroy();
        assertEquals(10, CallSteps.state());
        Host.await("the charge", () -> CallSteps.balance(uid).compareTo(new BigDecimal("4.98")) == 0);
    }

    /** The far end declines a ringing Twilio call (31603): it ends unanswered (state 4). */
    @Test
    public void declinedTwilioCallEndsUnanswered() {
        View keypad = CallSteps.keypad("rules-declined@example.com", "5");
        // Declined with 31603 while ringing, which must end the call in state 4.
        Call.deliverDecline(ringingTwilioCall(keypad), 31603, "Decline");

        CallSteps.started(CallEndActivity.class);
        assertEquals(4, CallSteps.state());
    }

    /** Job 4: a Twilio call the far end refuses with another code (busy) goes to the backend's error log. */
    @Test
    public void refusedTwilioCallIsReportedToTheErrorLog() {
        View keypad = CallSteps.keypad("rules-busy@example.com", "5");
        String sid = ringingTwilioCall(keypad);
        // 31486 is not the decline code, so the call must be reported with its sid as callId and
        // the code and reason in errorDetails.
        Call.deliverDecline(sid, 31486, "Busy Here");

        CallSteps.started(CallEndActivity.class);
        Host.await("the error report", () -> Host.backend().errorLogs.stream().anyMatch(report ->
                sid.equals(report.get("callId")) && "Call Error: 31486, Busy Here".equals(report.get("errorDetails"))));
    }

    /** Dials on line B (Twilio) until the far end rings; returns the call's sid. */
    private static String ringingTwilioCall(View keypad) {
        CountryLineActivity lines = CallSteps.lines(keypad, NUMBER);
        CallSteps.pickLine(lines, 1);
        CallSteps.tap(lines.findViewById(R.id.v_call_phone));
        CallSteps.started(TwCallingActivity.class);
        // State 3 marks the far end ringing; the sid is read only after that.
        CallSteps.until("ringing", () -> CallSteps.state() == 3);
        return CallSteps.call().getSessionId();
    }

    private static void twilioCall(View keypad) {
        ringingTwilioCall(keypad);
        // Reuses the ringing call and then waits for state 6, the answer.
        CallSteps.until("answer", () -> CallSteps.state() == 6);
    }

    /** The message of the dialog on screen, if any. */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog is showing or it has no android.R.id.message view; callers compare
        // against a literal or check for null first.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
