package com.android.billingclient.api;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test-only side of the Play Billing stand-in for the number tests: makes it pay, buys a
 * subscription in the store outside the app's screens, and lets subscriptions lapse.
 */
public final class NumberStoreHook {

    private NumberStoreHook() {
    }

    public static void pay(boolean paid) {
        BillingClient.paidForTests = paid;
    }

    /** Buys the subscription as the device's store account; returns its purchase token. */
    public static String buy(String sku) {
        boolean paid = BillingClient.paidForTests;
        pay(true);
        BillingClient client = BillingClient.newBuilder(null).setListener((result, list) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        client.launchBillingFlow(null, BillingFlowParams.newBuilder()
                .setSkuDetails(new SkuDetails(sku, BillingClient.SkuType.SUBS, 9_990_000L)).build());
        pay(paid);
        String token = null;
        for (Purchase purchase : client.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList()) {
            token = sku.equals(purchase.getSku()) ? purchase.getPurchaseToken() : token;
        }
        return token;
    }

    /** Every subscription lapses: the store no longer reports it as owned. */
    public static void lapseSubscriptions() {
        try {
            Field field = BillingClient.class.getDeclaredField("OWNED");
            field.setAccessible(true);
            Map<?, ?> owned = (Map<?, ?>) field.get(null);
            synchronized (owned) {
                owned.values().removeIf(p -> BillingClient.SkuType.SUBS.equals(((Purchase) p).type));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
