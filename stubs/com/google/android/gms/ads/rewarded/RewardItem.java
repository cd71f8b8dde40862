// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads is replaced; see
// com.google.android.gms.ads.AdRequest): the reward RewardedAdCallback.onUserEarnedReward receives.
package com.google.android.gms.ads.rewarded;

import androidx.annotation.NonNull;

public interface RewardItem {

    @NonNull
    String getType();

    int getAmount();
}
