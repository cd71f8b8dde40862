// Stand-in for the Telnyx WebRTC SDK's TelnyxClient (com.telnyx.webrtc.sdk.TelnyxClient): the
// client of Telnyx's call server (a SIP/verto socket). The call server and the device are not rebuilt
// here. This class plays both sides in-process, without audio:
// - connect(config) "opens the socket": the LiveData from getSocketResponse() reports LOADING, then
//   ESTABLISHED (SocketObserver.onLoading / onConnectionEstablished).
// - tokenLogin / credentialLogin answer LOGIN then CLIENT_READY messages when the token, or the SIP
//   user and password, are non-empty; otherwise onError. A login before connect is refused too.
// - Call.newInvite places an outgoing call: RINGING after RING_DELAY_MS, then the far end's ANSWER
//   (AnswerResponse) after ANSWER_DELAY_MS, unless the call was ended before; an empty destination
//   gets a BYE with SIP code 404 instead.
// - acceptCall answers an incoming call (onError if there is no such call); endCall hangs up and drops
//   the call (the far end is told by the app's backend, not by this socket).
// - disconnect closes the socket: active calls are dropped and nothing more is delivered.
// All socket updates reach observers on the main thread, in order.
//
// Server side, for the stand-in backend (call from any thread, in-process):
// - TelnyxClient.deliverInvite(String callerNumber, String calleeNumber): announces an incoming call
//   to every connected client that has logged in with caller id number calleeNumber (digits compared,
//   so "+1 555" matches "1555"; a null calleeNumber reaches every logged-in client). Each gets a new
//   Call (same call id everywhere) in getActiveCalls(), made its current call (getCall()), and an
//   INVITE message whose InviteResponse has that call id and callerIdNumber = callerNumber. Returns
//   the call id. (AcceptCallActivity logs in with the push's callee_number as caller id number.)
// - TelnyxClient.deliverBye(UUID callId, int sipCode, String sipReason): the far end hangs up the
//   call callId (null: every active call). Each client holding it drops it and gets a BYE message
//   whose ByeResponse.getByeInfo() is {"params":{"sipCode":..,"sipReason":".."}}.
package com.telnyx.webrtc.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.telnyx.webrtc.sdk.model.AudioDevice;
import com.telnyx.webrtc.sdk.model.SocketMethod;
import com.telnyx.webrtc.sdk.model.TxServerConfiguration;
import com.telnyx.webrtc.sdk.verto.receive.AnswerResponse;
import com.telnyx.webrtc.sdk.verto.receive.ByeResponse;
import com.telnyx.webrtc.sdk.verto.receive.InviteResponse;
import com.telnyx.webrtc.sdk.verto.receive.ReceivedMessageBody;
import com.telnyx.webrtc.sdk.verto.receive.ReceivedResult;
import com.telnyx.webrtc.sdk.verto.receive.SocketResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class TelnyxClient {

    /** Time from an outgoing invite to the server's RINGING. */
    public static final long RING_DELAY_MS = 1000;
    /** Time from RINGING to the far end's ANSWER. */
    public static final long ANSWER_DELAY_MS = 3000;

    private static final Set<TelnyxClient> CONNECTED = new CopyOnWriteArraySet<>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<SocketResponse<ReceivedMessageBody>> socketResponse = new MutableLiveData<>();
    /** Active calls in the order they began; guarded by itself. */
    private final LinkedHashMap<UUID, Call> activeCalls = new LinkedHashMap<>();

    private volatile boolean loggedIn;
    private volatile String sessionId;
    private volatile String callerIdNumber;
    private volatile Call currentCall;
    private volatile Call idleCall;
    private volatile boolean loudSpeaker;

    public TelnyxClient(Context context) {
        this.context = context;
    }

    public void connect(TxServerConfiguration config) {
        idleCall = new Call(this, null, loudSpeaker);
        currentCall = idleCall;
        CONNECTED.add(this);
        post(() -> socketResponse.setValue(SocketResponse.loading()));
        post(() -> socketResponse.setValue(SocketResponse.established()));
    }

    public void tokenLogin(TokenConfig config) {
        if (isEmpty(config.sipToken)) {
            postError("Login failed: no token");
        } else {
            login(config.sipCallerIDNumber);
        }
    }

    public void credentialLogin(CredentialConfig config) {
        if (isEmpty(config.sipUser) || isEmpty(config.sipPassword)) {
            postError("Login failed: no SIP user or password");
        } else {
            login(config.sipCallerIDNumber);
        }
    }

    private void login(String callerIdNumber) {
        if (!CONNECTED.contains(this)) {
            postError("Login failed: not connected");
            return;
        }
        sessionId = UUID.randomUUID().toString();
        this.callerIdNumber = callerIdNumber;
        loggedIn = true;
        postMessage(SocketMethod.LOGIN, null);
        postMessage(SocketMethod.CLIENT_READY, null);
    }

    public LiveData<SocketResponse<ReceivedMessageBody>> getSocketResponse() {
        return socketResponse;
    }

    /** The current call: the latest active one, or the idle handle; null before connect and after disconnect. */
    public Call getCall() {
        return currentCall;
    }

    public Map<UUID, Call> getActiveCalls() {
        synchronized (activeCalls) {
            return new LinkedHashMap<>(activeCalls);
        }
    }

    public void setAudioOutputDevice(AudioDevice device) {
        loudSpeaker = device == AudioDevice.LOUDSPEAKER;
        for (Call call : getActiveCalls().values()) {
            call.setLoudSpeaker(loudSpeaker);
        }
    }

    public void disconnect() {
        CONNECTED.remove(this);
        loggedIn = false;
        synchronized (activeCalls) {
            activeCalls.clear();
        }
        currentCall = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    // ---- calls (used by Call) ----

    Call placeCall(String destinationNumber) {
        if (!loggedIn) {
            postError("Call failed: not logged in");
            return null;
        }
        final Call call = new Call(this, UUID.randomUUID(), loudSpeaker);
        addCall(call);
        if (isEmpty(destinationNumber)) {
            mainHandler.postDelayed(() -> hangUpFromFarEnd(call.callId, 404, "Not Found"), RING_DELAY_MS);
            return call;
        }
        mainHandler.postDelayed(() -> {
            if (isActive(call.callId)) {
                setMessage(SocketMethod.RINGING, null);
                mainHandler.postDelayed(() -> {
                    if (isActive(call.callId)) {
                        setMessage(SocketMethod.ANSWER, new AnswerResponse(call.callId));
                    }
                }, ANSWER_DELAY_MS);
            }
        }, RING_DELAY_MS);
        return call;
    }

    void acceptCall(UUID callId) {
        if (!isActive(callId)) {
            postError("Accept failed: no call " + callId);
        }
    }

    void endCall(UUID callId) {
        removeCall(callId);
    }

    String getSessionId() {
        return sessionId;
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    // ---- server side (see the comment at the top) ----

    public static UUID deliverInvite(String callerNumber, String calleeNumber) {
        UUID callId = UUID.randomUUID();
        for (TelnyxClient client : CONNECTED) {
            if (!client.loggedIn
                    || calleeNumber != null && !digits(calleeNumber).equals(digits(client.callerIdNumber))) {
                continue;
            }
            client.post(() -> {
                if (!CONNECTED.contains(client)) {
                    return;
                }
                client.addCall(new Call(client, callId, client.loudSpeaker));
                client.setMessage(SocketMethod.INVITE, new InviteResponse(callId, callerNumber, callerNumber));
            });
        }
        return callId;
    }

    public static void deliverBye(UUID callId, int sipCode, String sipReason) {
        for (TelnyxClient client : CONNECTED) {
            client.post(() -> {
                List<UUID> ids = new ArrayList<>();
                if (callId != null) {
                    ids.add(callId);
                } else {
                    ids.addAll(client.getActiveCalls().keySet());
                }
                for (UUID id : ids) {
                    client.hangUpFromFarEnd(id, sipCode, sipReason);
                }
            });
        }
    }

    // ---- internals ----

    private void hangUpFromFarEnd(UUID callId, int sipCode, String sipReason) {
        if (!isActive(callId)) {
            return;
        }
        removeCall(callId);
        JsonObject params = new JsonObject();
        params.addProperty("sipCode", sipCode);
        params.addProperty("sipReason", sipReason);
        JsonObject bye = new JsonObject();
        bye.add("params", params);
        setMessage(SocketMethod.BYE, new ByeResponse(callId, bye.toString()));
    }

    private void addCall(Call call) {
        synchronized (activeCalls) {
            activeCalls.put(call.callId, call);
        }
        currentCall = call;
    }

    private void removeCall(UUID callId) {
        if (callId == null) {
            return;
        }
        synchronized (activeCalls) {
            Call removed = activeCalls.remove(callId);
            if (removed != null && removed == currentCall) {
                Call latest = idleCall;
                for (Call call : activeCalls.values()) {
                    latest = call;
                }
                currentCall = latest;
            }
        }
    }

    private boolean isActive(UUID callId) {
        synchronized (activeCalls) {
            return activeCalls.containsKey(callId);
        }
    }

    /** Main thread only. */
    private void setMessage(SocketMethod method, ReceivedResult result) {
        socketResponse.setValue(SocketResponse.messageReceived(new ReceivedMessageBody(method.getMethodName(), result)));
    }

    private void postMessage(SocketMethod method, ReceivedResult result) {
        post(() -> setMessage(method, result));
    }

    private void postError(String message) {
        post(() -> socketResponse.setValue(SocketResponse.error(message)));
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
