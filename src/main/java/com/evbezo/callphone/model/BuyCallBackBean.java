package com.evbezo.callphone.model;

/**
 * Purchase state answered for a Google Play purchase.
 */
public class BuyCallBackBean {
    private int purchaseState;

    public int getPurchaseState() {
        return purchaseState;
    }
}
