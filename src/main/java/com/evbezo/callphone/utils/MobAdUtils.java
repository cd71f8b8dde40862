package com.evbezo.callphone.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * Banner and interstitial ads (AdMob).
 */
public class MobAdUtils {

    private MobAdUtils() {
    }

    /**
     * Loads an adaptive banner into the container; slot 1 to 7 picks the ad unit, any other value
     * the unit of slot 1. The container shows once an ad is loaded and hides when loading fails.
     */
    public static void showBannerAd(RelativeLayout container, Activity activity, int slot) {
        if (container == null || activity == null) {
            return;
        }
        AdView adView = new AdView(activity);
        if (slot < 1 || slot > 7) {
            slot = 1;
        }
        adView.setAdUnitId("ca-app-pub-0000000000000000/000000000" + slot);
        container.removeAllViews();
        container.addView(adView);
        adView.setAdSize(getAdSize(activity));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                LogUtils.e(" banner onAdFailedToLoad : " + adError);
                container.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads a full-screen ad for the unit and shows it as soon as it has loaded.
     */
    public static void showInterstitialAd(Context context, String adUnitId) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                LogUtils.e(" interstitial onAdFailedToLoad : " + adError);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The banner width is the screen width in dp.
     */
    private static AdSize getAdSize(Activity activity) {
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity.getApplicationContext(), adWidth);
    }
}
