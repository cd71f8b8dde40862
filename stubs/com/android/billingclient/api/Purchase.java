// Stand-in for com.android.billingclient.api.Purchase (Play Billing 3.x is not served; see
// BillingClient): a purchase of one sku, with the 3.x getSku() this project calls.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    final String type;
    private final String purchaseToken;
    private final String orderId;
    private final long purchaseTime;
    private final boolean acknowledged;
    private final String obfuscatedAccountId;

    Purchase(String sku, String type, String purchaseToken, String orderId, long purchaseTime,
             boolean acknowledged, String obfuscatedAccountId) {
        this.sku = sku;
        this.type = type;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.acknowledged = acknowledged;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    Purchase acknowledged() {
        return new Purchase(sku, type, purchaseToken, orderId, purchaseTime, true, obfuscatedAccountId);
    }

    @NonNull
    public String getSku() {
        return sku;
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    /** Pending purchases are not made by the stand-in, so every purchase is PURCHASED. */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** A subscription renews until cancelled; an in-app product does not renew. */
    public boolean isAutoRenewing() {
        return BillingClient.SkuType.SUBS.equals(type);
    }

    @Nullable
    public AccountIdentifiers getAccountIdentifiers() {
        return obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }

    @NonNull
    @Override
    public String toString() {
        // Play Billing prints the store's whole original JSON; here only these fields are built.
        return "Purchase. Json: {\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":"
                + purchaseTime + ",\"purchaseState\":0,\"purchaseToken\":\"" + purchaseToken
                + "\",\"acknowledged\":" + acknowledged + "}";
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        @Nullable
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
