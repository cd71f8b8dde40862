package com.evbezo.callphone.present;

/**
 * Country lists; the screens only create it.
 */
public interface ICountryPresenter {
}
