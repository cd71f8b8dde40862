// Stand-in for Twilio Voice (com.twilio.voice.Voice), the entry point of com.twilio:voice-android.
// The real SDK's core is a native library built for Android (libtwilio_voice_android_so.so, linked
// against Android's libc/liblog) that cannot load on the JVM that runs Robolectric, so Voice.connect
// and Voice.register would end in UnsatisfiedLinkError. This stand-in has no server and no audio:
// - register(accessToken, channel, fcmToken, listener): onRegistered when the access token is one
//   the app's backend issued, else onError with a RegistrationException (code 20101).
// - connect(context, options, listener): returns a Call that reports onRinging after RING_DELAY_MS
//   and onConnected ANSWER_DELAY_MS later; a token the backend did not issue or an empty "to"
//   parameter gives onConnectFailure instead. Call.disconnect() reports onDisconnected.
// Listener callbacks run on the main thread.
//
// Server side, for the stand-in backend (call from any thread, in-process):
// - Voice.issueToken(String accessToken): the backend has issued this access token.
// - Call.deliverDecline(String callSid, int errorCode, String message): the far end declines the
//   call callSid before answering; its listener gets onConnectFailure with that code and message.
package com.twilio.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Voice {

    /** Time from connect to onRinging. */
    public static final long RING_DELAY_MS = 1000;
    /** Time from onRinging to onConnected. */
    public static final long ANSWER_DELAY_MS = 3000;

    private static final Set<String> ISSUED = ConcurrentHashMap.newKeySet();

    public enum RegistrationChannel {
        FCM
    }

    private Voice() {
    }

    public static void issueToken(String accessToken) {
        ISSUED.add(accessToken);
    }

    static boolean issued(String accessToken) {
        return accessToken != null && ISSUED.contains(accessToken);
    }

    public static void register(String accessToken, RegistrationChannel channel, String fcmToken,
                                RegistrationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!issued(accessToken)) {
                listener.onError(new RegistrationException(20101, "Invalid access token"), accessToken, fcmToken);
            } else {
                listener.onRegistered(accessToken, fcmToken);
            }
        });
    }

    public static Call connect(Context context, ConnectOptions options, Call.Listener listener) {
        Call call = new Call(options, listener);
        call.start(options.accessToken);
        return call;
    }
}
