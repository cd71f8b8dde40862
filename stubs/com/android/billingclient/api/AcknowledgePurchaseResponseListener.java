// Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener (Play Billing 3.x is
// not served; see BillingClient).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
