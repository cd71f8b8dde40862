// Stand-in for the Telnyx WebRTC SDK's LogLevel (com.telnyx.webrtc.sdk.model.LogLevel): how much the
// client logs, as the login configs pass it.
package com.telnyx.webrtc.sdk.model;

public enum LogLevel {
    ALL
}
