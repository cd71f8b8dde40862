// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads is replaced; see AdRequest):
// each loadAd hands the native-ad listener a new UnifiedNativeAd on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
    }

    public void loadAd(@NonNull AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nativeAdListener != null) {
                nativeAdListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(adUnitId));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;

        public Builder(@NonNull Context context, @NonNull String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(@NonNull UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        /** A native ad always loads here, so the listener is never told of a failure and is not kept. */
        public Builder withAdListener(@NonNull AdListener listener) {
            return this;
        }

        /** The stand-in's ads have no images, video or AdChoices icon, so the options are not kept. */
        public Builder withNativeAdOptions(@NonNull NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
