// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd (Google Mobile Ads is replaced; see
// com.google.android.gms.ads.AdRequest): a loaded native ad with no content to show.
package com.google.android.gms.ads.formats;

import androidx.annotation.NonNull;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd ad);
    }

    private final String adUnitId;

    public UnifiedNativeAd(@NonNull String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Nothing is held: the stand-in loads no content. */
    public void destroy() {
    }
}
