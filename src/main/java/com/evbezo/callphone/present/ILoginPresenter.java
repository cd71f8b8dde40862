/*
 * Declares the login screen's requests: logging in, logging out and reporting an email
 * verification.
 */
package com.evbezo.callphone.present;

/**
 * Login screen.
 */
public interface ILoginPresenter {

    void loginInfo(String userId, String userEmail, String phoneDeviceId);

    void loginOut(String UUID);

    void EmailVerificationInformation(String requestId, long authorizationTimeMillis, String email);
}
