// Stand-in for Google Play Billing 3.x (com.android.billingclient.api.BillingClient): Maven Central
// serves only 4.0.0 and later, which lack Purchase.getSku(). Only the members this project calls.
// It connects, lists the store's products that the app asks for (the catalogue below), and answers
// unpaid: a billing flow ends with USER_CANCELED and nothing is owned. Only test code can make it
// pay, through the package-private field paidForTests; purchases made then are owned for the life of
// the process (consumed in-app products are removed). Listeners are called on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String IN_APP_ITEMS_ON_VR = "inAppItemsOnVr";
    }

    private static final Random RANDOM = new Random();

    /** Test-only: when true, a billing flow completes a purchase. No app code sets it. */
    static volatile boolean paidForTests;

    /** The store's products: sku, type, price in micros of USD. */
    private static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<>();
    /** Owned purchases of the device's account, by purchase token. */
    private static final Map<String, Purchase> OWNED = Collections.synchronizedMap(new LinkedHashMap<>());

    static {
        long[] creditPrices = {1, 2, 5, 10, 20, 50, 100};
        for (int i = 0; i < creditPrices.length; i++) {
            addProduct("20210220_callphone_bill" + (i + 1), SkuType.INAPP, creditPrices[i] * 1_000_000L);
        }
        addProduct("20211203_month", SkuType.SUBS, 9_990_000L);
        addProduct("20211203_year", SkuType.SUBS, 99_990_000L);
    }

    private static void addProduct(String sku, String type, long priceMicros) {
        CATALOGUE.put(sku, new SkuDetails(sku, type, priceMicros));
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here; Play Billing's builder keeps it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op, and build() does not require it; Play Billing's build() throws
         * IllegalArgumentException unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    /**
     * Always succeeds and never calls onBillingServiceDisconnected, unlike Play Billing, which
     * binds to the Play Store service and can fail or lose the connection.
     */
    public void startConnection(@NonNull BillingClientStateListener listener) {
        ready = true;
        post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /**
     * The feature argument is ignored: once connected, every feature is reported OK, whereas Play
     * Billing answers per feature and can return FEATURE_NOT_SUPPORTED.
     */
    @NonNull
    public BillingResult isFeatureSupported(@NonNull String feature) {
        return ready ? result(BillingResponseCode.OK, "") : disconnected();
    }

    public void querySkuDetailsAsync(@NonNull SkuDetailsParams params, @NonNull SkuDetailsResponseListener listener) {
        if (!ready) {
            post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails details = CATALOGUE.get(sku);
            if (details != null && details.getType().equals(params.type)) {
                found.add(details);
            }
        }
        post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /** The flow "shows" and returns OK; its outcome reaches the PurchasesUpdatedListener. */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        SkuDetails details = params.skuDetails;
        if (details == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "SKU details can't be null.");
        }
        if (!paidForTests) {
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "The user canceled the purchase."), null));
            return result(BillingResponseCode.OK, "");
        }
        synchronized (OWNED) {
            for (Purchase owned : OWNED.values()) {
                if (owned.getSku().equals(details.getSku())) {
                    post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                            result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null));
                    return result(BillingResponseCode.OK, "");
                }
            }
            String token = UUID.randomUUID().toString();
            Purchase purchase = new Purchase(details.getSku(), details.getType(), token,
                    String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", RANDOM.nextInt(10000), RANDOM.nextInt(10000),
                            RANDOM.nextInt(10000), RANDOM.nextInt(100000)),
                    System.currentTimeMillis(), false, params.obfuscatedAccountId);
            OWNED.put(token, purchase);
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        }
        return result(BillingResponseCode.OK, "");
    }

    @NonNull
    public Purchase.PurchasesResult queryPurchases(@NonNull String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (OWNED) {
            for (Purchase purchase : OWNED.values()) {
                if (purchase.type.equals(skuType)) {
                    list.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                                    @NonNull AcknowledgePurchaseResponseListener listener) {
        BillingResult answer;
        if (!ready) {
            answer = disconnected();
        } else {
            synchronized (OWNED) {
                Purchase purchase = OWNED.get(params.purchaseToken);
                if (purchase == null) {
                    answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
                } else {
                    OWNED.put(params.purchaseToken, purchase.acknowledged());
                    answer = result(BillingResponseCode.OK, "");
                }
            }
        }
        post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    /** Only in-app products are consumed; after that they are no longer owned. */
    public void consumeAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener) {
        BillingResult answer;
        if (!ready) {
            answer = disconnected();
        } else {
            synchronized (OWNED) {
                Purchase purchase = OWNED.get(params.purchaseToken);
                if (purchase == null || !purchase.type.equals(SkuType.INAPP)) {
                    answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
                } else {
                    OWNED.remove(params.purchaseToken);
                    answer = result(BillingResponseCode.OK, "");
                }
            }
        }
        post(() -> listener.onConsumeResponse(answer, params.purchaseToken));
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
