// Stand-in for the Telnyx WebRTC SDK's TokenConfig (com.telnyx.webrtc.sdk.TokenConfig): what
// TelnyxClient.tokenLogin logs in with, built as the app builds it (token, caller id name and
// number, push token, ringtone and ringback raw ids, log level, auto-reconnect).
package com.telnyx.webrtc.sdk;

import com.telnyx.webrtc.sdk.model.LogLevel;

public class TokenConfig {

    final String sipToken;
    final String sipCallerIDName;
    final String sipCallerIDNumber;
    final String fcmToken;
    final int ringtone;
    final int ringBackTone;
    final LogLevel logLevel;
    final boolean autoReconnect;

    public TokenConfig(String sipToken, String sipCallerIDName, String sipCallerIDNumber, String fcmToken,
                       int ringtone, int ringBackTone, LogLevel logLevel, boolean autoReconnect) {
        this.sipToken = sipToken;
        this.sipCallerIDName = sipCallerIDName;
        this.sipCallerIDNumber = sipCallerIDNumber;
        this.fcmToken = fcmToken;
        this.ringtone = ringtone;
        this.ringBackTone = ringBackTone;
        this.logLevel = logLevel;
        this.autoReconnect = autoReconnect;
    }
}
