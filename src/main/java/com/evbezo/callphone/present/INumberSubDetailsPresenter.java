package com.evbezo.callphone.present;

/**
 * Details of the user's number subscription.
 */
public interface INumberSubDetailsPresenter {

    void getSubInfoDetails(String purchaseToken);
}
