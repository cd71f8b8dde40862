package com.evbezo.callphone.model;

/**
 * E-mail authorization state; authorizationType 1 means authorized.
 */
public class VerificationEmailResponse {
    private int authorizationType;

    public int getAuthorizationType() {
        return authorizationType;
    }
}
