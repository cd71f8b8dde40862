/*
 * Declares the requests the main screen makes for configuration, countries, prices, device binding
 * and call tokens.
 */
package com.evbezo.callphone.present;

/**
 * Start-up requests of the main screen.
 */
public interface IMainPresenter {

    void getChanelName();

    void getCountryInfo();

    void getDiscountPriceInfo();

    void getAppConfiguration();

    void bindDevice(String UUID);

    void getAcceptCalling();

    void getCallAccessToken(String userId, String callId);

    void getReceiveCountry();
}
