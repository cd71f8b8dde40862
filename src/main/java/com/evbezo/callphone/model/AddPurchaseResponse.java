package com.evbezo.callphone.model;

/**
 * Result of one reported purchase (addVoicePurchase_v3 data[]).
 */
public class AddPurchaseResponse {
    private int resultType;
    private String purchaseToken;

    public int getResultType() {
        return resultType;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
