package com.evbezo.callphone.present;

/**
 * Number binding screen: available countries, numbers and the binding itself.
 */
public interface IAddBindNumberPresenter {

    void toGetCountry();

    void toGetNumberList(String toNumber, int limit, String countryCode, String isoCountry);

    void addBindNumber(String selectNumber, String purchaseToken, int accountId, String isoCountry, int numberType, String orderId, boolean voice, boolean sms, boolean mms);
}
