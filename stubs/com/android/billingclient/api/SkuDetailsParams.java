// Stand-in for com.android.billingclient.api.SkuDetailsParams (Play Billing 3.x is not served; see
// BillingClient).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {

    final List<String> skus;
    final String type;

    private SkuDetailsParams(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Empty by default, so build() succeeds without setSkusList; Play Billing's build() throws
         * then.
         */
        private List<String> skus = new ArrayList<>();
        private String type;

        public Builder setSkusList(@NonNull List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(@NonNull String type) {
            this.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            if (type == null) {
                throw new IllegalArgumentException("SKU type must be set");
            }
            return new SkuDetailsParams(skus, type);
        }
    }
}
