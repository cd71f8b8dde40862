// Stand-in for the Telnyx WebRTC SDK's AnswerResponse
// (com.telnyx.webrtc.sdk.verto.receive.AnswerResponse): the result of an ANSWER, the far end taking
// an outgoing call.
package com.telnyx.webrtc.sdk.verto.receive;

import java.util.UUID;

public class AnswerResponse extends ReceivedResult {

    private final UUID callId;

    public AnswerResponse(UUID callId) {
        this.callId = callId;
    }

    public UUID getCallId() {
        return callId;
    }

    @Override
    public String toString() {
        return "AnswerResponse(callId=" + callId + ")";
    }
}
