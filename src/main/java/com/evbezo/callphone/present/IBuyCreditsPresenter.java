/*
 * Declares the credit purchase requests: checking a Play Billing purchase with its token and
 * account id, reporting an order's amounts, and uploading a Purchase.
 */
package com.evbezo.callphone.present;

import com.android.billingclient.api.Purchase;

import java.math.BigDecimal;

/**
 * Credit purchases: verification and upload of purchase information.
 */
public interface IBuyCreditsPresenter {

    void verificationBuyInfo(String token, int account_id, Purchase purchase);

    void uploadBuyOrderInfo(int account_id, String orderId, BigDecimal oldAmount, BigDecimal newAmount);

    void uploadPurchaseInfo(Purchase purchase);
}
