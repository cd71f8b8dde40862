// Stand-in for the Telnyx WebRTC SDK's SocketMethod (com.telnyx.webrtc.sdk.model.SocketMethod): the
// names of the messages the call server sends on the client's socket. The app compares
// ReceivedMessageBody.getMethod() with getMethodName() and reports these names to its backend.
package com.telnyx.webrtc.sdk.model;

public enum SocketMethod {
    LOGIN("login"),
    INVITE("telnyx_rtc.invite"),
    ANSWER("telnyx_rtc.answer"),
    RINGING("telnyx_rtc.ringing"),
    BYE("telnyx_rtc.bye"),
    CLIENT_READY("telnyx_rtc.clientReady"),
    GATEWAY_STATE("telnyx_rtc.gatewayState");

    private final String methodName;

    SocketMethod(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }
}
