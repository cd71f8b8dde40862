/*
 * Main-screen callbacks for a failed country lookup, a pushed incoming call, access tokens and
 * failed calls.
 */
package com.evbezo.callphone.view;

import com.evbezo.callphone.model.PushDataBean;

/**
 * Callbacks to the main screen.
 */
public interface MainView {

    void getCountryFail();

    void toAcceptCalling(PushDataBean bean);

    void getCallAccessToken(String source);

    void callFail(String msg, int errCode);
}
