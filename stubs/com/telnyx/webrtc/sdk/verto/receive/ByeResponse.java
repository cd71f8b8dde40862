// Stand-in for the Telnyx WebRTC SDK's ByeResponse (com.telnyx.webrtc.sdk.verto.receive.ByeResponse):
// the result of a BYE, the far end or the server ending a call. byeInfo is the message's text, JSON
// {"params":{"sipCode":int,"sipReason":"..."}} (what the app's CallByeResponse reads).
package com.telnyx.webrtc.sdk.verto.receive;

import java.util.UUID;

public class ByeResponse extends ReceivedResult {

    private final UUID callId;
    private final String byeInfo;

    public ByeResponse(UUID callId, String byeInfo) {
        this.callId = callId;
        this.byeInfo = byeInfo;
    }

    public UUID getCallId() {
        return callId;
    }

    public String getByeInfo() {
        return byeInfo;
    }

    @Override
    public String toString() {
        return "ByeResponse(callId=" + callId + ", byeInfo=" + byeInfo + ")";
    }
}
