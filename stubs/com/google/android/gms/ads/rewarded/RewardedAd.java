// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads is replaced; see
// com.google.android.gms.ads.AdRequest). It loads at once; show() shows nothing, and reports opened,
// the reward (1 "coins") and closed on the main thread. An ad not loaded, or already shown, fails to
// show.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    private static final String DOMAIN = "com.google.android.gms.ads";

    private final String adUnitId;
    private boolean loaded;
    private boolean shown;

    public RewardedAd(@NonNull Context context, @NonNull String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(@NonNull AdRequest request, @NonNull RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public void show(Activity activity, @NonNull RewardedAdCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!loaded || shown) {
            String message = shown ? "The ad has already been shown." : "The ad is not ready.";
            main.post(() -> callback.onRewardedAdFailedToShow(new AdError(shown ? 1 : 0, message, DOMAIN)));
            return;
        }
        shown = true;
        main.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
                @NonNull
                @Override
                public String getType() {
                    return "coins";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            callback.onRewardedAdClosed();
        });
    }
}
