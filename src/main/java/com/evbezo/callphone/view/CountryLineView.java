package com.evbezo.callphone.view;

/**
 * Callback of CountryLinePresenter: the server's answer to the line check.
 */
public interface CountryLineView {

    void verifyPhoneBack(int code, String answer);
}
