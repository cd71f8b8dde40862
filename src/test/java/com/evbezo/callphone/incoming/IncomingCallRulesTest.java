package com.evbezo.callphone.incoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.AcceptCallActivity;
import com.evbezo.callphone.activity.AcceptCallEndActivity;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.dialog.AcceptCallNeedCreditsDialog;
import com.evbezo.callphone.dialog.CallCreditsEnoughDialog;
import com.evbezo.callphone.service.AcceptCallService;
import com.evbezo.callphone.service.IncomingCallNotificationService;
import com.lzy.okgo.model.HttpParams;
import com.telnyx.webrtc.sdk.TelnyxClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The rules an incoming call rests on: the credits check before answering, the backend refusing
 * a call the caller has left, credits running out during the call, the caller hanging up, and the
 * caller's country in the push.
 */
public class IncomingCallRulesTest extends IncomingCallCase {

    /** A caller from another country: the push names the caller's country, the rate stays the number's. */
    @Test
    public void pushNamesCallersCountryAtNumbersRate() {
        caller = "+442079460018";
        ring("1.00");

        assertEquals("44", row().getCallCountryCode());
        assertEquals("United Kingdom", row().getCallCountryName());
        assertEquals("2079460018", row().getCallPhone());
        assertEquals("0.03", row().getCallPrice());
    }

    /** Credits below the rate: the top-up dialog instead of the answer; the call stays up. */
    @Test
    public void creditsBelowRateOfferTopUpInsteadOfAnswer() {
        AcceptCallActivity screen = ring("0.01");
        screen.findViewById(R.id.v_answer_call).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof AcceptCallNeedCreditsDialog);
        assertEquals(0, row().getCallState());
        assertTrue(alive().contains("\"resultCode\":200"));
    }

    /** The caller left before the answer (the push was lost): the backend's 515 ends the call. */
    @Test
    public void answerRefusedByBackendEndsCall() {
        AcceptCallActivity screen = ring("1.00");
        Host.backend().cancelCall(callId);
        Host.backend().pushes.clear();
        screen.findViewById(R.id.v_answer_call).performClick();

        Host.await("the call to end", screen::isFinishing);
        Host.openStarted(AcceptCallEndActivity.class);
        assertEquals(24, row().getCallState());
    }

    /** In the call, a warning when one minute's credits are left, then the call is cut off. */
    @Test
    public void creditsRunningOutWarnThenCutOffCall() {
        AcceptCallActivity screen = ring("0.09");
        answer(screen);
        runStarted(AcceptCallService.class);

        // The service's first tick comes a second after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallCreditsEnoughDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(screen.isFinishing());
        assertEquals(29, row().getCallState());
        Host.openStarted(AcceptCallEndActivity.class);
    }

    /** The caller hangs up with an error code: the reason is shown and reported, the call ends and is charged. */
    @Test
    public void callerHangUpEndsCallShowsReasonAndIsCharged() {
        AcceptCallActivity screen = ring("1.00");
        answer(screen);
        Host.settle(300);
        TelnyxClient client = BaseApplication.getInstance().getmTelnyxClient();
        TelnyxClient.deliverBye(client.getCall().getCallId(), 480, "Temporarily Unavailable");

        Host.await("the call to end", screen::isFinishing);
        assertEquals("Temporarily Unavailable", ShadowToast.getTextOfLatestToast());
        Host.openStarted(AcceptCallEndActivity.class);
        Host.await("the incoming minute charged", () -> "0.97".equals(balance()));
        // Job 4: the hang-up's SIP code (not 200) goes to the backend's error log with the call.
        String call = row().getTokenId();
        Host.await("the error report", () -> Host.backend().errorLogs.stream().anyMatch(report ->
                uid.equals(report.get("userId")) && "480".equals(report.get("errorType")) && call.equals(report.get("callId"))));
    }

    /** In the answered call, the first tap of mute mutes it and says so. */
    @Test
    public void firstMuteTapSaysMuteOn() {
        AcceptCallActivity screen = ring("1.00");
        answer(screen);
        Host.settle(300);
        screen.findViewById(R.id.img_accept_close_sound).performClick();
        assertEquals("Mute on", ShadowToast.getTextOfLatestToast());
    }

    /** Accept in the ringing call's notification answers the call on the open answer screen. */
    @Test
    public void notificationAcceptAnswersCall() throws Exception {
        AcceptCallActivity screen = ring("1.00");
        assertEquals("Accept", shadowOf(ringing).getLastForegroundNotification().actions[1].title.toString());
        new Instrumentation().callActivityOnNewIntent(screen, tapNotification(1, "ACTION_ACCEPT"));

        Host.await("the call to be put through", () -> row().getCallState() == 21);
        assertFalse(screen.isFinishing());
        // The screen handles the caller's hang-up once: one report of it.
        Host.settle(300);
        TelnyxClient.deliverBye(BaseApplication.getInstance().getmTelnyxClient().getCall().getCallId(), 480, "Temporarily Unavailable");
        Host.await("the call to end", screen::isFinishing);
        Host.settle(300);
        String call = row().getTokenId();
        assertEquals(1, Host.backend().errorLogs.stream().filter(report -> call.equals(report.get("callId"))).count());
    }

    /** Accept in the notification with credits below the rate: the top-up dialog, not the answer. */
    @Test
    public void notificationAcceptWithoutCreditsOffersTopUp() throws Exception {
        caller = "+14165550177";
        AcceptCallActivity screen = ring("0.01");
        new Instrumentation().callActivityOnNewIntent(screen, tapNotification(1, "ACTION_ACCEPT"));

        Host.await("the top-up dialog", () -> ShadowDialog.getLatestDialog() instanceof AcceptCallNeedCreditsDialog);
        assertEquals(0, row().getCallState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_accept).getVisibility());
        assertTrue(alive().contains("\"resultCode\":200"));
    }

    /** Reject in the notification ends the call as the reject button does, on the ringing screen. */
    @Test
    public void notificationRejectEndsCallAsRejectButton() throws Exception {
        caller = "+14165550199";
        AcceptCallActivity screen = ring("1.00");
        new Instrumentation().callActivityOnNewIntent(screen, tapNotification(0, "ACTION_REJECT"));

        assertEquals(23, row().getCallState());
        assertTrue(screen.isFinishing());
        AcceptCallEndActivity summary = Host.openStarted(AcceptCallEndActivity.class);
        assertTrue(((TextView) summary.findViewById(R.id.tv_call_number)).getText().toString().contains("555-0199"));
        Host.await("the backend to end the call", () -> alive().contains("\"resultCode\":404"));
    }

    /**
     * Taps an action of the ringing call's notification and returns the screen intent it starts.
     * The screen is on top and the intent single-top: Android hands it to the screen.
     */
    private Intent tapNotification(int action, String name) throws Exception {
        shadowOf(ringing).getLastForegroundNotification().actions[action].actionIntent.send();
        runStarted(IncomingCallNotificationService.class);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(name, intent.getAction());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        return intent;
    }

    private static String alive() {
        return post("https://api.example/androidClientCallManage/getAliveIncomingCall", new HttpParams());
    }
}
