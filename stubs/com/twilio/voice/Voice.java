// Stand-in for Twilio Voice (com.twilio.voice.Voice), the entry point of com.twilio:voice-android.
// The real SDK's core is a native library built for Android (libtwilio_voice_android_so.so, linked
// against Android's libc/liblog) that cannot load on the JVM that runs Robolectric, so Voice.connect
// and Voice.register would end in UnsatisfiedLinkError. This stand-in has no server and no audio:
// - register(accessToken, channel, fcmToken, listener): onRegistered when the access token is
//   non-empty, else onError with a RegistrationException (code 20101).
// - connect(context, options, listener): returns a Call that reports onRinging after RING_DELAY_MS
//   and onConnected ANSWER_DELAY_MS later; an empty access token or "to" parameter gives
//   onConnectFailure instead. Call.disconnect() reports onDisconnected.
// Listener callbacks run on the main thread.
package com.twilio.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Voice {

    /** Time from connect to onRinging. */
    public static final long RING_DELAY_MS = 1000;
    /** Time from onRinging to onConnected. */
    public static final long ANSWER_DELAY_MS = 3000;

    public enum RegistrationChannel {
        FCM
    }

    private Voice() {
    }

    public static void register(String accessToken, RegistrationChannel channel, String fcmToken,
                                RegistrationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accessToken == null || accessToken.trim().isEmpty()) {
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
