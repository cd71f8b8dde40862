package com.evbezo.callphone.model;

/**
 * Voice access token answered by token/accessToken_v6 (Twilio).
 */
public class TwAccessTokenBean {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
