package com.evbezo.callphone.incoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.AcceptCallActivity;
import com.evbezo.callphone.activity.AcceptCallEndActivity;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.service.AcceptCallService;
import com.evbezo.callphone.service.IncomingCallNotificationService;
import com.evbezo.callphone.service.VoiceFirebaseMessagingService;
import com.lzy.okgo.model.HttpParams;

import org.junit.Test;
import org.litepal.LitePal;

import java.time.Duration;
import java.util.List;

/**
 * Incoming calls to the user's virtual number: the push, the answer screen, answering, rejecting,
 * the caller hanging up first, hanging up and the summary.
 */
public class IncomingCallTest extends IncomingCallCase {

    /** Job 18: the backend's push for a call to the user's number opens the answer screen. */
    @Test
    public void pushForOwnNumberOpensAnswerScreen() {
        AcceptCallActivity screen = ring("1.00");

        assertEquals("+1 (416) 555-0142", ((TextView) screen.findViewById(R.id.tv_answer_phone)).getText().toString());
        List<CallPhoneInfoBean> rows = LitePal.where("direction = ?", "2").find(CallPhoneInfoBean.class);
        assertEquals(1, rows.size());
        assertEquals("0.03", rows.get(0).getCallPrice());
    }

    /** Job 19: answering puts the call through and starts the in-call service. */
    @Test
    public void answerConnectsCallAndStartsInCallService() {
        AcceptCallActivity screen = ring("1.00");
        answer(screen);

        CallPhoneInfoBean row = row();
        assertEquals(21, row.getCallState());
        assertEquals("0.03", row.getCallUsePrice());
        assertEquals(row.getPid(), SPStaticUtils.getString("ACCEPT_CALL_PID"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_answer_info).getVisibility());
        AcceptCallService service = runStarted(AcceptCallService.class);
        assertNotNull(service);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(row().getCallTime() >= 3000L);
    }

    /** Job 20: rejecting tells the backend, records the call as rejected and shows the summary. */
    @Test
    public void rejectEndsCallOnBackendAndShowsSummary() {
        AcceptCallActivity screen = ring("1.00");
        screen.findViewById(R.id.v_reject_call).performClick();

        assertEquals(23, row().getCallState());
        assertTrue(screen.isFinishing());
        Host.openStarted(AcceptCallEndActivity.class);
        Host.await("the backend to end the call", () -> post("https://api.example/androidClientCallManage/getAliveIncomingCall",
                new HttpParams()).contains("\"resultCode\":404"));
    }

    /** Job 20: the caller hangs up while it rings: the call is recorded as missed and the screen closes. */
    @Test
    public void callerCancelRecordsMissedCallAndClosesScreen() {
        AcceptCallActivity screen = ring("1.00");
        Host.backend().cancelCall(callId);
        assertEquals(1, Host.deliverPushes(VoiceFirebaseMessagingService.class));
        runStarted(IncomingCallNotificationService.class);

        assertEquals(28, row().getCallState());
        assertTrue(screen.isFinishing());
        Host.openStarted(AcceptCallEndActivity.class);
    }

    /** Job 21: hanging up shows the summary and the backend charges the incoming minute. */
    @Test
    public void hangUpShowsSummaryAndBackendChargesMinute() {
        AcceptCallActivity screen = ring("1.00");
        answer(screen);
        runStarted(AcceptCallService.class);
        Host.settle(300);
        screen.findViewById(R.id.img_calling_close).performClick();

        AcceptCallEndActivity summary = Host.openStarted(AcceptCallEndActivity.class);
        assertEquals(1, SPStaticUtils.getInt("APP_IS_USE_CALL"));
        assertTrue(((TextView) summary.findViewById(R.id.tv_call_number)).getText().toString().contains("555-0142"));
        Host.await("the incoming minute charged", () -> "0.97".equals(balance()));
    }
}
