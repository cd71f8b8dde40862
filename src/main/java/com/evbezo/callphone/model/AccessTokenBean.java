/*
 * Holds the voice access token, SIP user name and password, and the token id. With no setters, the
 * values come only from the parsed response.
 */
package com.evbezo.callphone.model;

/**
 * Voice access token answered by token/accessToken_v5 (Telnyx credentials).
 */
public class AccessTokenBean {
    private String accessToken;
    private String sipUsername;
    private String sipPassword;
    private String tokenId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getSipUsername() {
        return sipUsername;
    }

    public String getSipPassword() {
        return sipPassword;
    }

    public String getTokenId() {
        return tokenId;
    }
}
