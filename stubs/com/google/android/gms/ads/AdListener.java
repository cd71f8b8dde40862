// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads is replaced; see AdRequest).
// The events this project overrides; the ad stand-ins call them on the main thread.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError error) {
    }

    /** The older form, with the error code only. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
