package com.evbezo.callphone.present;

/**
 * Links a subscribed number to the account.
 */
public interface IUniteNumberPresenter {

    void uniteNumber(String token);
}
