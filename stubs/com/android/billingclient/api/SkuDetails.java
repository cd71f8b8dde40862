// Stand-in for com.android.billingclient.api.SkuDetails (Play Billing 3.x is not served; see
// BillingClient): a product of the stand-in store's catalogue, priced in US dollars.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.Locale;

public class SkuDetails {

    private final String sku;
    private final String type;
    private final long priceAmountMicros;

    SkuDetails(String sku, String type, long priceAmountMicros) {
        this.sku = sku;
        this.type = type;
        this.priceAmountMicros = priceAmountMicros;
    }

    @NonNull
    public String getSku() {
        return sku;
    }

    /** BillingClient.SkuType.INAPP or SUBS. */
    @NonNull
    public String getType() {
        return type;
    }

    /** Formatted, e.g. "$9.99". */
    @NonNull
    public String getPrice() {
        return String.format(Locale.US, "$%.2f", priceAmountMicros / 1_000_000.0);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
