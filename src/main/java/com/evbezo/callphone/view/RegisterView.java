package com.evbezo.callphone.view;

/**
 * Callbacks of RegisterPresenterImpl to the registration screen.
 */
public interface RegisterView {

    void verifyEmail(int emailType);

    void verificationEmailCodeFailure(int code, String msg);

    void verificationEmailCodeSuccess();

    void registerSuccess();

    void registerFail(String msg, int code);
}
