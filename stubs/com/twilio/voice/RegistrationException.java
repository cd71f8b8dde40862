// Stand-in for Twilio Voice's RegistrationException (com.twilio.voice.RegistrationException): why
// Voice.register failed, with Twilio's error code (see Voice).
package com.twilio.voice;

public class RegistrationException extends Exception {

    private final int errorCode;

    public RegistrationException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
