// Stand-in for the Telnyx WebRTC SDK's Call (com.telnyx.webrtc.sdk.Call): one call of a TelnyxClient,
// or, with a null callId, the client's idle call handle that TelnyxClient.getCall() returns while no
// call is up. The methods that take a call id act on that call of the client, whichever Call they
// are called on. No audio: mute, hold and loudspeaker are states the app observes.
package com.telnyx.webrtc.sdk;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.UUID;

public class Call {

    public final UUID callId;

    private final TelnyxClient client;
    private final String sessionId;
    private boolean muted;
    private boolean onHold;
    private final MutableLiveData<Boolean> muteStatus = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> holdStatus = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> loudSpeakerStatus;

    Call(TelnyxClient client, UUID callId, boolean loudSpeaker) {
        this.client = client;
        this.callId = callId;
        this.sessionId = client.getSessionId();
        this.loudSpeakerStatus = new MutableLiveData<>(loudSpeaker);
    }

    public UUID getCallId() {
        return callId;
    }

    /** The session id the client got at login. */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Places an outgoing call from the client: the server reports RINGING, then the far end's ANSWER
     * (see TelnyxClient). Returns the new call, or null (with onError) when the client is not logged in.
     */
    public Call newInvite(String callerName, String callerNumber, String destinationNumber, String clientState) {
        return client.placeCall(destinationNumber);
    }

    /** Answers the incoming call callId (from an INVITE). */
    public void acceptCall(UUID callId, String destinationNumber) {
        client.acceptCall(callId);
    }

    /** Hangs up the call callId; the client drops it from its active calls. */
    public void endCall(UUID callId) {
        client.endCall(callId);
    }

    /** Sends DTMF tones on the call callId. The stand-in far end plays nothing. */
    public void dtmf(UUID callId, String tone) {
        // No audio path: the tones have nowhere to go.
    }

    public void onMuteUnmutePressed() {
        final boolean value;
        synchronized (this) {
            muted = !muted;
            value = muted;
        }
        client.post(() -> muteStatus.setValue(value));
    }

    public void onHoldUnholdPressed(UUID callId) {
        final boolean value;
        synchronized (this) {
            onHold = !onHold;
            value = onHold;
        }
        client.post(() -> holdStatus.setValue(value));
    }

    void setLoudSpeaker(boolean on) {
        client.post(() -> loudSpeakerStatus.setValue(on));
    }

    public LiveData<Boolean> getIsMuteStatus() {
        return muteStatus;
    }

    public LiveData<Boolean> getIsOnHoldStatus() {
        return holdStatus;
    }

    public LiveData<Boolean> getIsOnLoudSpeakerStatus() {
        return loudSpeakerStatus;
    }
}
