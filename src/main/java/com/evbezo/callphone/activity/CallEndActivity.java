/*
 * Shows the summary screen for one finished call. It loads the call record named by the "pid"
 * extra from the LitePal database. It then fills the toolbar, country flag, outcome icon, dialed
 * number, duration and credit cost views, and separately requests a Google native ad into the
 * template view. doBusiness reads mCallPhoneInfoBean, so it depends on initData having run first,
 * and the loaded ad is kept so onDestroy can release it.
 */
package com.evbezo.callphone.activity;

import android.os.Bundle;
import android.text.Html;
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
import com.telnyx.webrtc.sdk.TelnyxClient;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.retention.PhoneCountryEnum;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.widget.TemplateView;

import java.math.BigDecimal;

import org.litepal.LitePal;

public class CallEndActivity extends BaseActivity {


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
     * Row loaded in initData; every view filled in doBusiness is derived from it.
     */
    private CallPhoneInfoBean mCallPhoneInfoBean;

    /**
     * Held so onDestroy can destroy it; null until an ad arrives and again after release.
     */
    private UnifiedNativeAd unifiedNativeAd;

    private TelnyxClient mTelnyxClient;

    private String pid;

    @Override
    public void showLivData() {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_call_end;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mTopBar);
        // The action bar is the toolbar set on the line above, so it is present here.
        getSupportActionBar().setTitle("Call Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 使能返回
        getSupportActionBar().setHomeButtonEnabled(true); // 使能icon的点击事件
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The toolbar back arrow closes the screen, and the event is still passed on to the
        // superclass.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void initData(Bundle bundle) {
        // The record key must be in the extras; a null bundle or a missing key leaves no row to
        // find.
        pid = bundle.getString("pid");
        // Takes the first matching row. When no row matches, get(0) throws
        // IndexOutOfBoundsException, so the record has to be saved before this screen opens.
        mCallPhoneInfoBean = LitePal.where("pid = ?", pid).find(CallPhoneInfoBean.class).get(0);
        // The ad request starts here, before the views are filled, and completes asynchronously
        // through the loader callbacks.
        showNativeDialog();
        mTelnyxClient = BaseApplication.getInstance().getmTelnyxClient();
        showMessageBody();
    }

    @Override
    public void doBusiness() {
        // Lookup is by the stored country name; an unmatched name yields null.
        PhoneCountryEnum pce =
            PhoneCountryEnum.filterByCountryName(mCallPhoneInfoBean.getCallCountryName());
        // Falls back to the generic background both when the name is unknown and when the enum
        // entry has no flag resource, which is the value 0.
        if (pce == null || pce.countryDrawable == 0) {
            imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext,
                R.drawable.phone_item_background));
        } else {
            imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, pce.countryDrawable));
        }

        String tvCallTimeText = "";
        String tvCallPriceText = "";
        // The stored usage price is converted to credits once and shared by both branches below.
        BigDecimal creditsPrice = AppConfigurationUtils.creditsTransform(mCallPhoneInfoBean.getCallUsePrice());
        // States 6, 7, 10 and 11 are the ones that ended as a completed call
        if (mCallPhoneInfoBean.getCallState() == 6
            || mCallPhoneInfoBean.getCallState() == 7
            || mCallPhoneInfoBean.getCallState() == 10
            || mCallPhoneInfoBean.getCallState() == 11) {
            // The outcome only picks the icon, the label wording and the highlight color; time and
            // price are formatted the same way in both branches.
            imgCallState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_call_end_success));
            tvCallTimeText = "Call Duration About :<font color=\"#0072F9\"> " + TextUtils.formatCallTime(mCallPhoneInfoBean.getCallTime()) + "</font> ";
            tvCallPriceText = "Credits Cost About :<font color=\"#0072F9\"> " + TextUtils.showPrice(creditsPrice) + " credits</font> ";
            // Records in shared preferences that a call has succeeded; failed calls leave this
            // flag as it was.
            SPStaticUtils.put("APP_IS_USE_CALL", 1);
        } else {
            imgCallState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_call_end_fail));
            tvCallTimeText = "Call Duration:<font color=\"#FF4E3B\"> " + TextUtils.formatCallTime(mCallPhoneInfoBean.getCallTime()) + "</font> ";
            tvCallPriceText = "Credits Cost:<font color=\"#FF4E3B\"> " + TextUtils.showPrice(creditsPrice) + " credits</font> ";
        }

        String tvCallNumberText =  TextUtils.formatNumber(mCallPhoneInfoBean.getCallCountryCode(),
            mCallPhoneInfoBean.getCallPhone(), mCallPhoneInfoBean.getAnswerPhone());
        tvCallNumber.setText(tvCallNumberText);

        // fromHtml turns the font tags into colored spans, so the literal tags never appear on
        // screen.
        tvCallTime.setText(Html.fromHtml(tvCallTimeText));
        tvCallPrice.setText(Html.fromHtml(tvCallPriceText));
    }

    @Override
    public void initEvent() {
    }

    private void showNativeDialog() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions =
            new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .setRequestMultipleImages(false).setAdChoicesPlacement(
                0).setReturnUrlsForImageAssets(false).build();
        // A loaded ad goes to the template view. A failed load only runs the default handler,
        // which leaves the view as laid out.
        AdLoader adLoader =
            new AdLoader.Builder(mContext, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The binding's unbind nulls this field, so a callback arriving after
                        // teardown neither stores nor shows the ad.
                        if (null != vAds) {
                            CallEndActivity.this.unifiedNativeAd = unifiedNativeAd;
                            vAds.setNativeAd(CallEndActivity.this.unifiedNativeAd);
                        }
                    }
                }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            }).withNativeAdOptions(adOptions).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

    @Override
    protected void onDestroy() {
        // Releases the native ad before teardown. Clearing the field makes a repeated call do
        // nothing.
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
        super.onDestroy();
    }

    private void showMessageBody() {
    }
}
