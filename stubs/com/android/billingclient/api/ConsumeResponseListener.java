// Stand-in for com.android.billingclient.api.ConsumeResponseListener (Play Billing 3.x is not served;
// see BillingClient).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface ConsumeResponseListener {

    void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken);
}
