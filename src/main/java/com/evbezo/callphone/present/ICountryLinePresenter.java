package com.evbezo.callphone.present;

/**
 * Line screen: checks that the chosen line may dial the number.
 */
public interface ICountryLinePresenter {

    void verifyNumber(String numberCode, String phoneNumber);
}
