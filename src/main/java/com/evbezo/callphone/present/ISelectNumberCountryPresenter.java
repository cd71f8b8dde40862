package com.evbezo.callphone.present;

/**
 * Number picker: available countries and numbers.
 */
public interface ISelectNumberCountryPresenter {

    void toGetCountry();

    void toGetNumberList(String toNumber, int limit, String countryCode, String isoCountry);
}
