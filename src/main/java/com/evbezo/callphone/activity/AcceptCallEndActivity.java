/*
 * Shows the summary screen after a call. It loads one call record by its pid from the LitePal
 * database, then fills a status icon, a country flag, a formatted number and HTML-coloured
 * duration and credit-cost lines from that record. It also requests a native ad into a
 * TemplateView. The pid arrives in the launch extras (initData) or in a later intent
 * (onNewIntent), and the record is stored in mCallPhoneInfoBean, which doBusiness reads. Back
 * navigation, from either the toolbar's home button or the back key, opens MainActivity and
 * finishes this screen.
 */
package com.evbezo.callphone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.retention.PhoneCountryEnum;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.widget.TemplateView;

import java.math.BigDecimal;
import java.util.List;

import org.litepal.LitePal;

public class AcceptCallEndActivity extends BaseActivity {

    @BindView(R.id.v_call_end_bar)
    Toolbar mTopBar;

    @BindView(R.id.img_call_state)
    ImageView imgCallState;

    @BindView(R.id.tv_call_number)
    TextView tvCallNumber;

    @BindView(R.id.img_call_country)
    ImageView imgCountry;

    @BindView(R.id.tv_call_time)
    TextView tvCallTime;

    @BindView(R.id.tv_call_price)
    TextView tvCallPrice;

    @BindView(R.id.v_native_ad)
    TemplateView vAds;

    /**
     * Call record for the current pid; it stays null when no row matches, and doBusiness then
     * draws nothing.
     */
    private CallPhoneInfoBean mCallPhoneInfoBean;

    /**
     * Ad currently shown in vAds, held so it can be destroyed together with the activity.
     */
    private UnifiedNativeAd unifiedNativeAd;

    private String pid;

    @Override
    public int bindLayout() {
        return R.layout.activity_accept_call_end;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        // The toolbar must be installed as the action bar before getSupportActionBar returns it;
        // its home button then reaches onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(mTopBar);
        getSupportActionBar().setTitle("Call Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backPage();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to backPage, so it opens MainActivity instead of just closing
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPage();
        }

        return false;
    }

    /**
     * 跳转主页
     */
    private void backPage() {
        // Starts MainActivity with no extras, then finishes so this summary is not returned to.
        startActivity(null, MainActivity.class);
        finish();
    }

    @Override
    public void initData(Bundle bundle) {
        // Without extras, pid stays null and no record is loaded. The query binds pid as a
        // parameter, and if several rows share it only the first returned row is used.
        if (bundle != null) {
            pid = bundle.getString("pid");
            List<CallPhoneInfoBean> requires = LitePal.where("pid = ?", pid).find(CallPhoneInfoBean.class);
            if (requires != null && requires.size() > 0) {
                mCallPhoneInfoBean = requires.get(0);
            }
        }

        // The ad request is sent whether or not a record was found.
        showNativeDialog();
        showMessageBody();
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void showLivData() {

    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a new launch while this activity already exists: the record is reloaded from the
        // new pid and doBusiness refills the views at once. If the new pid matches no row,
        // mCallPhoneInfoBean keeps the previous record.
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            pid = bundle.getString("pid");
            pid = bundle.getString("pid");
            List<CallPhoneInfoBean> requires = LitePal.where("pid = ?", pid).find(CallPhoneInfoBean.class);
            if (requires != null && requires.size() > 0) {
                mCallPhoneInfoBean = requires.get(0);
            }

            doBusiness();
        }
    }

    @Override
    public void doBusiness() {
        if (mCallPhoneInfoBean == null) return;

        // A country with no enum match, or with a zero drawable id, falls back to
        // phone_item_background.
        PhoneCountryEnum phoneCountryEnum = PhoneCountryEnum.filterByCountryName(mCallPhoneInfoBean.getCallCountryName());
        if (phoneCountryEnum != null && phoneCountryEnum.countryDrawable != 0) {
            imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, phoneCountryEnum.countryDrawable));
        } else {
            imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
        }

        // The stored usage price is converted to credits once and reused by all three branches
        // below.
        BigDecimal creditsTransform = AppConfigurationUtils.creditsTransform(mCallPhoneInfoBean.getCallUsePrice());

        String time = null;
        String price = null;
        // States 21, 26, 27 and 29 take the success icon and also store APP_IS_USE_CALL = 1 in
        // SharedPreferences through SPStaticUtils. State 23 takes the reject icon with the same
        // blue "About" wording. Any other state, for example 22, gets the fail icon and red labels
        // without "About".
        if (mCallPhoneInfoBean.getCallState() == 21
                || mCallPhoneInfoBean.getCallState() == 26
                || mCallPhoneInfoBean.getCallState() == 27
                || mCallPhoneInfoBean.getCallState() == 29) {
            imgCallState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_accept_end_success));
            // The font tags make the value after each label render coloured once the string passes
            // through Html.fromHtml below.
            time = "Call Duration About :" + "<font color=\"#0072F9\"> " + TextUtils.formatCallTime(mCallPhoneInfoBean.getCallTime()) + "</font> ";
            price = "Credits Cost About :" + "<font color=\"#0072F9\"> " + TextUtils.showPrice(creditsTransform) + " credits</font> ";
            SPStaticUtils.put("APP_IS_USE_CALL", 1);
        } else if (mCallPhoneInfoBean.getCallState() == 23) {
            imgCallState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_accept_call_reject));
            time = "Call Duration About :" + "<font color=\"#0072F9\"> " + TextUtils.formatCallTime(mCallPhoneInfoBean.getCallTime()) + "</font> ";
            price = "Credits Cost About :" + "<font color=\"#0072F9\"> " + TextUtils.showPrice(creditsTransform) + " credits</font> ";
        } else {
            imgCallState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_accept_call_fail));
            time = "Call Duration:" + "<font color=\"#FF4E3B\"> " + TextUtils.formatCallTime(mCallPhoneInfoBean.getCallTime()) + "</font> ";
            price = "Credits Cost:" + "<font color=\"#FF4E3B\"> " + TextUtils.showPrice(creditsTransform) + " credits</font> ";
        }

        // Only a numeric answer number is formatted together with the country code and the calling
        // number; otherwise the unknown_number string resource is shown.
        if (TextUtils.isNumeric(mCallPhoneInfoBean.getAnswerPhone())) {
            tvCallNumber.setText(TextUtils.formatNumber(mCallPhoneInfoBean.getCallCountryCode(), mCallPhoneInfoBean.getCallPhone(), mCallPhoneInfoBean.getAnswerPhone()));
        } else {
            tvCallNumber.setText(getString(R.string.unknown_number));
        }

        tvCallTime.setText(Html.fromHtml(time));
        tvCallPrice.setText(Html.fromHtml(price));
    }


    /**
     * 加载原生广告
     */
    private void showNativeDialog() {
        // Video ads start muted. Each asset carries one image, the AdChoices icon sits at the top
        // left, and images are downloaded rather than returned as URLs.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setRequestMultipleImages(false)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                .setReturnUrlsForImageAssets(false)
                .build();

        AdLoader adLoader = new AdLoader.Builder(mContext, "ca-app-pub-0000000000000000/0000000000")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // vAds is nulled when the views are unbound, so an ad arriving after that
                        // point is destroyed at once instead of being kept.
                        if (vAds != null) {
                            AcceptCallEndActivity.this.unifiedNativeAd = unifiedNativeAd;
                            vAds.setNativeAd(AcceptCallEndActivity.this.unifiedNativeAd);
                        } else {
                            unifiedNativeAd.destroy();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        // Loading is asynchronous: the listener above runs when the ad arrives, which may be after
        // the activity has gone.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showMessageBody() {
    }

    @Override
    protected void onDestroy() {
        // The ad is released before super.onDestroy, and the field is nulled so a repeated call
        // does nothing.
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
        super.onDestroy();
    }
}
