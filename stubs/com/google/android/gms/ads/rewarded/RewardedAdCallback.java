// Stand-in for com.google.android.gms.ads.rewarded.RewardedAdCallback (Google Mobile Ads is replaced;
// see com.google.android.gms.ads.AdRequest).
package com.google.android.gms.ads.rewarded;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(@NonNull RewardItem reward);

    public void onRewardedAdFailedToShow(@NonNull AdError error) {
    }
}
