// Stand-in for the Telnyx WebRTC SDK's ReceivedMessageBody
// (com.telnyx.webrtc.sdk.verto.receive.ReceivedMessageBody): one message from the call server, its
// method (a SocketMethod name) and its result (null for messages that carry none).
package com.telnyx.webrtc.sdk.verto.receive;

public class ReceivedMessageBody {

    private final String method;
    private final ReceivedResult result;

    public ReceivedMessageBody(String method, ReceivedResult result) {
        this.method = method;
        this.result = result;
    }

    public String getMethod() {
        return method;
    }

    public ReceivedResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ReceivedMessageBody(method=" + method + ", result=" + result + ")";
    }
}
