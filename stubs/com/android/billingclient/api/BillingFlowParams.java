// Stand-in for com.android.billingclient.api.BillingFlowParams (Play Billing 3.x is not served; see
// BillingClient).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public class BillingFlowParams {

    final SkuDetails skuDetails;
    final String obfuscatedAccountId;

    private BillingFlowParams(Builder builder) {
        skuDetails = builder.skuDetails;
        obfuscatedAccountId = builder.obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String obfuscatedAccountId;

        public Builder setSkuDetails(@NonNull SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(@NonNull String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /**
         * Builds even when no SkuDetails was set, unlike Play Billing, whose build() throws an
         * IllegalArgumentException then.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
