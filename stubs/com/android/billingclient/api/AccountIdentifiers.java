// Stand-in for com.android.billingclient.api.AccountIdentifiers (Play Billing 3.x is not served; see
// BillingClient): the account id the app passed to BillingFlowParams.
package com.android.billingclient.api;

import androidx.annotation.Nullable;

public class AccountIdentifiers {

    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    @Nullable
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
