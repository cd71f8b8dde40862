/*
 * User-screen callbacks: a verification check code, subscription number details, and the success
 * or failure of a unite-bind request.
 */
package com.evbezo.callphone.view;

import com.evbezo.callphone.model.SubNumberResponse;

/**
 * Callbacks of UserPresenterImpl.
 */
public interface UserView {

    void checkVerification(int code);

    void subNumberInfoSuccess(SubNumberResponse subNumberResponse);

    void uniteBindNumberSuccess(int code, String msgStr);

    void uniteBindNumberFail(int code, String msgStr);
}
