package com.evbezo.callphone.present;

/**
 * Login screen.
 */
public interface ILoginPresenter {

    void loginInfo(String userName, String psw, String firebaseToken);

    void loginOut(String UUID);

    void EmailVerificationInformation(String requestId, long authorizationTimeMillis, String email);
}
