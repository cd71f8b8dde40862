package com.evbezo.callphone.present;

/**
 * Outgoing call screen: the call access token.
 */
public interface ITwCallingPresenter {

    void getCallAccessToken();
}
