// Stand-in for Twilio Voice's CallException (com.twilio.voice.CallException): why a call failed to
// connect or ended, with Twilio's error code. The real voice-android SDK runs on a native core that
// cannot load under Robolectric (see Voice).
package com.twilio.voice;

public class CallException extends Exception {

    private final int errorCode;

    public CallException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
