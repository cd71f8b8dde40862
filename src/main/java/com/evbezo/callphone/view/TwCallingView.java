/*
 * Returns a call access token, or a failure code and message.
 */
package com.evbezo.callphone.view;

/**
 * Callbacks of TwCallingPresenterImpl.
 */
public interface TwCallingView {

    void getAccessTokenSuccess(String accessToken);

    void getAccessTokenFail(int code, String msg);
}
