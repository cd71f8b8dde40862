package com.evbezo.callphone.incoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.Host;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.AcceptCallActivity;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.service.IncomingCallNotificationService;
import com.evbezo.callphone.service.VoiceFirebaseMessagingService;
import com.evbezo.callphone.utils.HttpUtils;
import com.google.firebase.database.FirebaseDatabase;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The setting of every incoming-call test: a signed-in user who owns a virtual number and whom
 * someone calls, and the steps that the tests share.
 */
@RunWith(RobolectricTestRunner.class)
abstract class IncomingCallCase {

    private static final AtomicInteger USERS = new AtomicInteger();
    static final String CALLER = "+14165550142";

    String caller = CALLER;
    String uid;
    String number;
    String callId;
    /** The incoming-call service that shows the ringing call's notification. */
    IncomingCallNotificationService ringing;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    String balance() {
        Object value = FirebaseDatabase.getInstance().getReference("user_balance").child(uid).get().getResult().getValue();
        return String.valueOf(value);
    }

    /** Taps answer and waits until the call is up (the in-call state 21). */
    static void answer(AcceptCallActivity screen) {
        screen.findViewById(R.id.v_answer_call).performClick();
        Host.await("the call to be put through", () -> row().getCallState() == 21);
    }

    static CallPhoneInfoBean row() {
        List<CallPhoneInfoBean> rows = LitePal.where("direction = ?", "2").find(CallPhoneInfoBean.class);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /**
     * Starts the app, signs in a new user who owns a virtual number and has the given balance, has
     * someone call that number and opens the answer screen the push leads to.
     */
    AcceptCallActivity ring(String balance) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(activityClass(launch), launch).setup();
        Host.await("device registration", () -> !SPStaticUtils.getString("BIND_DEVICE_TOKEN", "").isEmpty());
        int n = USERS.incrementAndGet();
        uid = Host.signIn("incoming" + n + "@example.com", "secret1");
        FirebaseDatabase.getInstance().getReference("user_balance").child(uid).setValue(balance);
        number = "+1202555" + String.format("%04d", 7000 + n);
        subscribe(number);

        callId = Host.backend().incomingCall(caller, number);
        assertNotNull(callId);
        assertEquals(1, Host.deliverPushes(VoiceFirebaseMessagingService.class));
        ringing = runStarted(IncomingCallNotificationService.class);
        AcceptCallActivity screen = Host.openStarted(AcceptCallActivity.class);
        // The screen fetches its call token and logs in to the call server while it rings.
        Host.await("the call token", () -> row().getTokenId() != null);
        return screen;
    }

    /** Subscribes the signed-in user to the number, as the app's purchase path tells the backend. */
    private static void subscribe(String phoneNumber) {
        HttpParams params = new HttpParams();
        params.put("purchaseToken", "incoming-token-" + phoneNumber);
        params.put("phoneNumber", phoneNumber);
        params.put("accountId", 85);
        params.put("isoCountry", "US");
        params.put("voice", true);
        params.put("sms", true);
        params.put("mms", false);
        String body = post("https://service.example/androidNumberSubscription/addAndroidNumberSubscription_v2", params);
        assertTrue(body, body.contains("\"resultCode\":200"));
    }

    /** Posts to the backend with the app's common headers and parameters; returns the body. */
    static String post(String url, HttpParams extra) {
        HttpParams params = HttpUtils.httpParams();
        params.put(extra);
        AtomicReference<String> body = new AtomicReference<>();
        OkGo.<String>post(url).headers(HttpUtils.httpHeader()).params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        body.set(response.body());
                    }
                });
        Host.await(url, () -> body.get() != null);
        return body.get();
    }

    /** Runs the service the app last asked Android to start, as Android would. */
    static <T extends Service> T runStarted(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(type.getSimpleName() + " was not started", intent);
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
