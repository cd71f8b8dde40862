// Stand-in for Twilio Voice's Call (com.twilio.voice.Call): one outgoing call made by Voice.connect.
// No audio and no Twilio server: the call reports onRinging after Voice.RING_DELAY_MS, then
// onConnected after Voice.ANSWER_DELAY_MS, unless the far end has declined it before
// (deliverDecline: onConnectFailure with the far end's code); disconnect() ends it at any stage and
// reports onDisconnected with no error. Listener callbacks run on the main thread.
package com.twilio.voice;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Call {

    public interface Listener {

        void onConnectFailure(Call call, CallException callException);

        void onRinging(Call call);

        void onConnected(Call call);

        void onReconnecting(Call call, CallException callException);

        void onReconnected(Call call);

        void onDisconnected(Call call, CallException callException);

        void onCallQualityWarningsChanged(Call call, Set<CallQualityWarning> currentWarnings,
                                          Set<CallQualityWarning> previousWarnings);
    }

    /** Media quality warnings; the stand-in has no media, so it raises none. */
    public enum CallQualityWarning {
    }

    private enum State { CONNECTING, RINGING, CONNECTED, DISCONNECTED }

    /** Calls not yet ended, by sid. */
    private static final Map<String, Call> CALLS = new ConcurrentHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String sid = "CA" + UUID.randomUUID().toString().replace("-", "");
    private final String from;
    private final String to;
    private final Listener listener;
    private volatile State state = State.CONNECTING;
    private volatile boolean muted;

    Call(ConnectOptions options, Listener listener) {
        this.from = options.params.get("from");
        this.to = options.params.get("to");
        this.listener = listener;
    }

    /** Starts the call's progress: a failure, or ringing then connected. */
    void start(String accessToken) {
        if (!Voice.issued(accessToken)) {
            fail(new CallException(20101, "Invalid access token"));
        } else if (to == null || to.trim().isEmpty()) {
            fail(new CallException(31000, "Call failed: no destination"));
        } else {
            CALLS.put(sid, this);
            mainHandler.postDelayed(() -> {
                if (state == State.CONNECTING) {
                    state = State.RINGING;
                    listener.onRinging(this);
                    mainHandler.postDelayed(() -> {
                        if (state == State.RINGING) {
                            state = State.CONNECTED;
                            listener.onConnected(this);
                        }
                    }, Voice.ANSWER_DELAY_MS);
                }
            }, Voice.RING_DELAY_MS);
        }
    }

    /** The far end declines the call callSid before answering it. */
    public static void deliverDecline(String callSid, int errorCode, String message) {
        Call call = CALLS.get(callSid);
        if (call != null && call.state != State.CONNECTED) {
            call.fail(new CallException(errorCode, message));
        }
    }

    private void fail(CallException error) {
        mainHandler.post(() -> {
            if (state != State.DISCONNECTED) {
                state = State.DISCONNECTED;
                CALLS.remove(sid);
                listener.onConnectFailure(this, error);
            }
        });
    }

    public String getSid() {
        return sid;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        CALLS.remove(sid);
        mainHandler.post(() -> listener.onDisconnected(this, null));
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    /** Sends DTMF tones; with no audio path they go nowhere. */
    public void sendDigits(String digits) {
    }
}
