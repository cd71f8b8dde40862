package com.evbezo.callphone.model;

/**
 * The "bye" message of the call socket; its params carry the SIP code and reason.
 */
public class CallByeResponse {
    private Params params;

    public Params getParams() {
        return params;
    }

    public static class Params {
        private int sipCode;
        private String sipReason;

        public int getSipCode() {
            return sipCode;
        }

        public String getSipReason() {
            return sipReason;
        }
    }
}
