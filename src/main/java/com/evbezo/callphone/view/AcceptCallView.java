/*
 * Paired success and failure callbacks for fetching a call access token and for answering a call,
 * each carrying a code and message.
 */
package com.evbezo.callphone.view;

import com.evbezo.callphone.model.AccessTokenBean;

/**
 * Callbacks of AcceptCallPresenterImpl to the incoming call screen.
 */
public interface AcceptCallView {

    void getCallAccessToken(int code, String msg, AccessTokenBean accessTokenBean);

    void getAccessTokenFail(int code, String msg);

    void answerCallSuccess(int code, String msg, int type);

    void answerCallFail(int code, String msg);
}
