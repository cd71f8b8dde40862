// Stand-in for the Telnyx WebRTC SDK's ReceivedResult: the common type of the results a
// ReceivedMessageBody carries (InviteResponse, AnswerResponse, ByeResponse).
package com.telnyx.webrtc.sdk.verto.receive;

public abstract class ReceivedResult {
}
