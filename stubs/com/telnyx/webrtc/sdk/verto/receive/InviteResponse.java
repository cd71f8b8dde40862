// Stand-in for the Telnyx WebRTC SDK's InviteResponse
// (com.telnyx.webrtc.sdk.verto.receive.InviteResponse): the result of an INVITE, an incoming call.
package com.telnyx.webrtc.sdk.verto.receive;

import java.util.UUID;

/**
 * Holds an incoming call's id and caller; the SDK's class also carries the SDP.
 */
public class InviteResponse extends ReceivedResult {

    private final UUID callId;
    private final String callerIdName;
    private final String callerIdNumber;

    public InviteResponse(UUID callId, String callerIdName, String callerIdNumber) {
        this.callId = callId;
        this.callerIdName = callerIdName;
        this.callerIdNumber = callerIdNumber;
    }

    public UUID getCallId() {
        return callId;
    }

    public String getCallerIdNumber() {
        return callerIdNumber;
    }

    @Override
    public String toString() {
        return "InviteResponse(callId=" + callId + ", callerIdName=" + callerIdName
                + ", callerIdNumber=" + callerIdNumber + ")";
    }
}
