/*
 * Shows a check-in success screen: it credits the user with an amount read from preferences, shows
 * it in a non-cancelable dialog, and tries to put a native ad inside that dialog. initView sets up
 * the toolbar and starts the asynchronous native ad load; initData shows an interstitial ad, opens
 * the dialog and records the credits. The ad callback and initCheckedDialog share mAlertDialog and
 * unifiedNativeAd: the ad is kept only while the dialog is showing. Dismissing the dialog finishes
 * the activity, and onDestroy releases any held native ad.
 */
package com.evbezo.callphone.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.dialog.CheckDayDialog;
import com.evbezo.callphone.dialog.CheckSuccessDialog;
import com.evbezo.callphone.retention.AppType;
import com.evbezo.callphone.utils.CreditsUtils;
import com.evbezo.callphone.utils.MobAdUtils;
import com.evbezo.callphone.utils.UserUtils;

import java.math.BigDecimal;

/**
 * Implements CheckSuccessDialog.OnClickType, but its onType callback does nothing.
 */
public class CheckSuccessActivity extends BaseActivity implements CheckSuccessDialog.OnClickType {

    @BindView(R.id.v_check_bar)
    Toolbar mTopBar;

    /**
     * Created by initCheckedDialog; the native ad callback reads it to decide whether to attach or
     * destroy a loaded ad.
     */
    private CheckDayDialog mAlertDialog;
    /**
     * Non-null only while an ad is attached to the dialog; onDestroy destroys and clears it.
     */
    private UnifiedNativeAd unifiedNativeAd;
    private InterstitialAd mInterstitialAd;

    @Override
    public int bindLayout() {
        return R.layout.activity_check_success;
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mTopBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The ad request is asynchronous, so the dialog may open before the ad arrives.
        showNativeDialog();
    }

    @OnClick(R.id.v_empty)
    void onClick(View view) {
        if (view.getId() == R.id.v_empty) {
            finish();
        }
    }

    @Override
    public void initData(Bundle bundle) {
        showInterstitialAd();
        // The preference value is parsed as a number, with AppType.CHECK_AD.toString() as the
        // fallback; a stored "10" gives a BigDecimal of 10, and a non-numeric string makes the
        // BigDecimal constructor throw NumberFormatException.
        BigDecimal credits = new BigDecimal(
                SPStaticUtils.getString("CHECK_AD_CREDITS", AppType.CHECK_AD.toString()));
        initCheckedDialog(credits);
        // Logged-in users have their credits updated through CreditsUtils.updateUserCredits;
        // anyone else gets the locally stored credits updated.
        if (UserUtils.userIsLogin()) {
            CreditsUtils.updateUserCredits(credits, 0, 1);
        } else {
            CreditsUtils.updateLocalCredits(credits, 0, 1);
        }
    }

    private void showNativeDialog() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setRequestMultipleImages(false)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                .setReturnUrlsForImageAssets(false)
                .build();
        AdLoader adLoader = new AdLoader.Builder(mContext, "ca-app-pub-0000000000000000/0000000000")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // Only attach the ad while the dialog is still on screen
                        if (mAlertDialog != null && mAlertDialog.isShowing()) {
                            unifiedNativeAd = ad;
                            mAlertDialog.showNativeAd(unifiedNativeAd);
                        } else {
                            // No visible dialog can take the ad, so it is destroyed at once rather
                            // than kept.
                            ad.destroy();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load is only passed to the superclass, and the dialog stays
                        // without an ad.
                        super.onAdFailedToLoad(loadAdError);
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow finishes the activity; the event is still passed to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.finishActivity(mActivity);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

    @Override
    public void showLivData() {

    }

    @Override
    public void initEvent() {
    }

    private void showInterstitialAd() {
        MobAdUtils.showInterstitialAd(mContext, "ca-app-pub-0000000000000000/0000000001");
    }

    @Override
    public void onType() {

    }

    @Override
    protected void onDestroy() {
        // Frees the native ad's resources before the activity goes away.
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
        super.onDestroy();
    }

    private void initCheckedDialog(BigDecimal credits) {
        // The amount is put into the text as-is; for example, 10 gives "Earned 10 credit success".
        mAlertDialog = new CheckDayDialog(mContext, "Earned " + credits + " credit success");
        // Back presses and outside taps cannot close the dialog, so its own dismissal is the path
        // that ends the screen.
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
        // Attaches an ad already held in the field when the dialog opens.
        if (unifiedNativeAd != null) {
            mAlertDialog.showNativeAd(unifiedNativeAd);
        }
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog closes the activity as well.
                ActivityUtils.finishActivity(mActivity);
            }
        });
    }

}
