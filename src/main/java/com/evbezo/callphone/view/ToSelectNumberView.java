/*
 * Reports three steps, each as a success and failure pair: verification, binding a subscription
 * number and adding a number subscription; bind results carry the token, type and SKU.
 */
package com.evbezo.callphone.view;

/**
 * Callbacks of ToSelectNumberPresenterImpl.
 */
public interface ToSelectNumberView {

    void onVerificationSuccess(int code, String body, int bindType);

    void onVerificationFailure(int code, String body);

    void bindSubNumberSuccess(int code, String msg, String subToken, int subType, String sku);

    void bindSubNumberFail(int code, String body, String subToken, int subType, String sku);

    void addNumberSubSuccess(int code, String subToken, int subType);

    void addNumberSubFail(int code, String msg);
}
