package com.android.billingclient.api;

/** Test-only: turns the billing stand-in's paid hook on or off for the credits tests. */
public final class CreditsBillingHook {

    private CreditsBillingHook() {
    }

    public static void paid(boolean paid) {
        BillingClient.paidForTests = paid;
    }
}
