// Stand-in for com.android.billingclient.api.BillingClientStateListener (Play Billing 3.x is not
// served; see BillingClient).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface BillingClientStateListener {

    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    void onBillingServiceDisconnected();
}
