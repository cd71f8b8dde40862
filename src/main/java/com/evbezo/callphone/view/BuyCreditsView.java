/*
 * Reports two stages of a credit purchase: the billing result for a SKU and account, then the
 * upload of the Purchase, with per-purchase AddPurchaseResponse results.
 */
package com.evbezo.callphone.view;

import com.android.billingclient.api.Purchase;
import com.evbezo.callphone.model.AddPurchaseResponse;

import java.util.List;

/**
 * Callbacks of BuyCreditsPresenterImpl.
 */
public interface BuyCreditsView {

    void buyInfoBack(int resultType, int accountId, String sku, Purchase purchase);

    /**
     * The failure carries only the purchase token, not the Purchase.
     */
    void buyInfoBackFail(int resultType, int accountId, String purchaseToken);

    void uploadPurchaseInfoSuccess(Purchase purchase, int resultType, String errorMsg, List<AddPurchaseResponse> purchaseResponse);

    void uploadPurchaseInfoFail(int resultType, Purchase purchase, List<AddPurchaseResponse> purchaseResponse);
}
