// Stand-in for the Telnyx WebRTC SDK's CredentialConfig (com.telnyx.webrtc.sdk.CredentialConfig):
// what TelnyxClient.credentialLogin logs in with, built as the app builds it (SIP user and password,
// caller id name and number, push token, ringtone and ringback raw ids, log level, auto-reconnect).
package com.telnyx.webrtc.sdk;

import com.telnyx.webrtc.sdk.model.LogLevel;

public class CredentialConfig {

    final String sipUser;
    final String sipPassword;
    final String sipCallerIDName;
    final String sipCallerIDNumber;
    final String fcmToken;
    final int ringtone;
    final int ringBackTone;
    final LogLevel logLevel;
    final boolean autoReconnect;

    public CredentialConfig(String sipUser, String sipPassword, String sipCallerIDName, String sipCallerIDNumber,
                            String fcmToken, int ringtone, int ringBackTone, LogLevel logLevel,
                            boolean autoReconnect) {
        this.sipUser = sipUser;
        this.sipPassword = sipPassword;
        this.sipCallerIDName = sipCallerIDName;
        this.sipCallerIDNumber = sipCallerIDNumber;
        this.fcmToken = fcmToken;
        this.ringtone = ringtone;
        this.ringBackTone = ringBackTone;
        this.logLevel = logLevel;
        this.autoReconnect = autoReconnect;
    }
}
