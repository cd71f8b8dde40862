package com.evbezo.callphone.present;

/**
 * Registration screen: email code, email link check and the account upload.
 */
public interface IRegisterPresenter {

    void registerUser(String userId, String userEmail, String voiceDeviceId);

    void verificationEmailCode(String email, String code);

    void sendRegisterCode(String email);

    void EmailVerificationInformation(String requestId, long authorizationTimeMillis, String email);
}
