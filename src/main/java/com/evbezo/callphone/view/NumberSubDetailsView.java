/*
 * Delivers a number subscription's details with a result code, or a failure code and message.
 */
package com.evbezo.callphone.view;

import com.evbezo.callphone.model.NumberSubDetailsResponse;

/**
 * Callbacks of NumberSubDetailsPresenterImpl.
 */
public interface NumberSubDetailsView {

    void getNumberSubDetails(int code, NumberSubDetailsResponse subInfo);

    void getNUmberSubFail(int code, String msg);
}
