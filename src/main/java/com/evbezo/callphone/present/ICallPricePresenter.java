package com.evbezo.callphone.present;

/**
 * Rate screen: receive rates, message rates and call rates of a country.
 */
public interface ICallPricePresenter {

    void getAllReceivePrice();

    void getAllMsgPrice(int countryId);

    void getCountryAreaCode(int countryId, String countryName, String countryCode, String countryISO, String fromCountryName, String fromCountryCode, int fromCountryId, String fromCountryISO);
}
