package com.evbezo.callphone.present;

/**
 * Dial pad: the lines and rates for a number.
 */
public interface IPhonePresenter {

    void getPhoneByLine(String phoneNumber, int countryId, String countryCode, String countryIso, String countryName);
}
