package com.evbezo.callphone.present;

/**
 * Number subscription: purchase check and binding of the chosen number.
 */
public interface IToSelectNumberPresenter {

    void verificationBuyInfo(int accountId, String token);

    void bindSubNumber(String phoneNumber, String sku, String token, int accountId, String isoCountry, int type, String remark, boolean isVoice, boolean isSms, boolean isMms);

    void addSUbInfo(int type, String result);
}
