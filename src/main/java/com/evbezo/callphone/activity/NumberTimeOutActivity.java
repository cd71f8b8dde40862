/*
 * Shows the user's current phone number and lets them buy a Google Play subscription for it, then
 * asks the presenter to bind that purchase to the number. On start it reads the stored number and
 * country from shared preferences and connects a BillingClient. Once connected, it records the
 * subscriptions already owned in skuMap, acknowledging any not yet acknowledged, then queries the
 * two subscription products and lists them with the year plan first. Continue launches the billing
 * flow for the selected plan unless it is already owned. A finished purchase goes through
 * handlePurchase to the presenter, whose callbacks either save the binding and close the screen or
 * open a failure dialog, while one progress dialog spans these asynchronous steps.
 */
package com.evbezo.callphone.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.NumberSubInfoAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.dialog.NumberSubFailDialog;
import com.evbezo.callphone.event.CountryNumberEvent;
import com.evbezo.callphone.event.NumberSubEvent;
import com.evbezo.callphone.present.IToSelectNumberPresenter;
import com.evbezo.callphone.present.impl.ToSelectNumberPresenterImpl;
import com.evbezo.callphone.retention.PhoneCountryEnum;
import com.evbezo.callphone.utils.NumberUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.view.ToSelectNumberView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Plays three roles: view for the presenter's bind results, listener for plan taps coming from the
 * adapter, and purchase-update listener registered on the BillingClient in initData.
 */
public class NumberTimeOutActivity extends BaseActivity implements ToSelectNumberView, NumberSubInfoAdapter.OnSelectSubListener, PurchasesUpdatedListener {

    @BindView(R.id.v_number_bar)
    Toolbar mTopBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_contacts_us)
    TextView tvContactUs;
    @BindView(R.id.tv_empty_number)
    ImageView tvNumberEmpty;
    @BindView(R.id.v_number_info)
    LinearLayoutCompat vNumberInfo;
    @BindView(R.id.img_number_country)
    ImageView imgNumberCountry;
    @BindView(R.id.tv_to_number)
    TextView tvNumber;
    @BindView(R.id.img_number_to)
    ImageView imgNUmberTag;
    @BindView(R.id.rcy_number_sub)
    RecyclerView rcyNumberSub;
    @BindView(R.id.tv_buy_tips_two)
    TextView tvBuyTips;
    @BindView(R.id.btn_to_continue)
    Button btnToContinue;
    @BindView(R.id.tv_to_add_number_title)
    TextView tvAddNumberTitle;
    @BindView(R.id.v_empty_sub)
    LinearLayoutCompat vSubEmpty;
    // billingClient 的初始化
    private BillingClient billingClient;
    // 订阅类型
    private List<SkuDetails> skuDetailsList;
    // 用户已购买的订阅
    private ArrayMap<String, Integer> skuMap;
    // 用户选择的订阅编号
    private int subCheck = 0;
    /**
     * Created lazily by showDialog and reused, so each show and hide acts on the same dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set from preferences in showNumberInfo or from a COUNTRY_NUMBER_INFO event; passed to the
     * presenter and, normalized, saved after a successful bind.
     */
    private String number;
    private String countryName;
    private int countryId;
    private String countryCode;
    private String info;
    private NumberSubInfoAdapter mNumberSubInfoAdapter;
    private IToSelectNumberPresenter toSelectNumberPresenter;
    /**
     * Set to true when the billing flow starts and back to false when an update brings no usable
     * purchase.
     */
    private boolean isIAPCredits = false;
    /**
     * Last purchase seen in the PURCHASED state; handed to the failure dialog.
     */
    private Purchase userBuyPurchase;

    /**
     * Boxed Booleans filled from the map in showNumberInfo, so a key missing from that map leaves
     * the value null.
     */
    private Boolean voice = false;
    private Boolean mms = false;
    private Boolean sms = false;

    @Override
    public void lifecycleInfo(Lifecycle.Event state) {

    }


    @Override
    public int bindLayout() {
        return R.layout.activity_to_select_number;
    }

    /**
     * Sets up the toolbar with a back arrow, creates the presenter and shows the stored number.
     */
    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mTopBar);
        tvTitle.setText(getString(R.string.nrenew_to_number_title));
        //设置返回键可用
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        imgNUmberTag.setVisibility(View.GONE);
        // Empty list and map so the size checks in toPayPrice and onBillingServiceDisconnected
        // work before any billing result arrives.
        skuDetailsList = new ArrayList<>();
        skuMap = new ArrayMap<>();
        tvAddNumberTitle.setText(getString(R.string.renewal_number_title));
        toSelectNumberPresenter = new ToSelectNumberPresenterImpl(this);
        showNumberInfo();
    }

    @Override
    public void doBusiness() {

    }

    /**
     * The home arrow finishes the screen, and the item is still passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {//返回键的id
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * startConnection is asynchronous, so the product list only fills in once
     * onBillingSetupFinished reports OK.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // 第一步：创建 billingClient
        billingClient = BillingClient.newBuilder(mContext).setListener(this)
                //必须调用enablePendingPurchases()
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // querySub runs first because queryPurchases returns at once, so skuMap
                    // already holds owned SKUs when the asynchronous product query later builds
                    // the adapter.
                    querySub();
                    getSubPrice();
                    // vSubEmpty is null-checked because unbind clears bound views and this
                    // callback can arrive later.
                    if (vSubEmpty != null) {
                        vSubEmpty.setVisibility(View.GONE);
                    }
                } else {
                    hideDialog();
                    showToast(billingResult.getDebugMessage());
                    if (vSubEmpty != null) {
                        vSubEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Shows the empty view only if no products have loaded yet; a list already shown
                // stays in place after a disconnect.
                if (vSubEmpty != null && skuDetailsList.size() == 0) {
                    vSubEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initEvent() {
        tvContactUs.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                sendFeedback();
            }
        });

        tvNumberEmpty.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                startActivity(null, ToSelectNumberCountryActivity.class);
            }
        });

        // Opens CallPriceActivity with "type" set to 1.
        tvBuyTips.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                startActivity(bundle, CallPriceActivity.class);
            }
        });

        btnToContinue.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toPayPrice();
            }
        });
    }

    private void toSelectNumber() {
        startActivity(null, ToSelectNumberCountryActivity.class);
    }

    /**
     * Buys the plan at index subCheck. If that SKU is a key in skuMap, the user already owns it
     * and only a toast is shown; an empty product list also ends in a toast.
     */
    private void toPayPrice() {
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            SkuDetails skuDetails = skuDetailsList.get(subCheck);
            boolean bought = false;
            if (skuMap != null && skuMap.size() > 0) {
                bought = skuMap.get(skuDetails.getSku()) != null;
            }
            if (bought) {
                showToast(getString(R.string.to_check_correct));
            } else {
                if (billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_ITEMS_ON_VR).getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    payPrice(skuDetails);
                } else {
                    ToastUtils.showShort(getResources().getString(R.string.thecurrentdevicedonenotsupport));
                }
            }
        } else {
            showToast(getString(R.string.readthepurchasedata));
        }
    }

    /**
     * The outcome of the flow is delivered to onPurchasesUpdated, not returned here.
     */
    private void payPrice(SkuDetails skuDetails) {
        isIAPCredits = true;
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    /**
     * 拿到商品的信息
     */
    private void getSubPrice() {
        List<String> skuList = new ArrayList<>();
        skuList.add("20211203_year");
        skuList.add("20211203_month");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                try {
                    // On a non-OK result or null list, skuDetailsList keeps its previous contents
                    // and no adapter is built.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        LogUtils.d(list.toString());
                        ArrayMap arrayMap = new ArrayMap();
                        for (SkuDetails skuDetails : list) {
                            arrayMap.put(skuDetails.getSku(), skuDetails);
                        }
                        // 年订阅排在最前
                        List<SkuDetails> newSkuDetails = new ArrayList<>();
                        if (arrayMap.get("20211203_year") != null) {
                            newSkuDetails.add((SkuDetails) arrayMap.get("20211203_year"));
                        }
                        for (Object object : arrayMap.keySet()) {
                            String key = (String) object;
                            if (!key.equals("20211203_year")) {
                                newSkuDetails.add((SkuDetails) arrayMap.get(key));
                            }
                        }
                        skuDetailsList = newSkuDetails;
                        showNumberSubInfo();
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                // Runs after success, failure or an exception alike.
                hideDialog();
            }
        });
    }

    /**
     * Builds a new adapter on each call and picks the default plan: the first index whose SKU is
     * not in skuMap. For example, with [year, month] and the year plan owned, subCheck becomes 1.
     * If every plan is owned, subCheck keeps its previous value, starting at 0.
     */
    private void showNumberSubInfo() {
        LinearLayoutManager mgr = new LinearLayoutManager(mContext);
        rcyNumberSub.setLayoutManager(mgr);
        mNumberSubInfoAdapter = new NumberSubInfoAdapter(mContext, this, skuDetailsList, skuMap);
        rcyNumberSub.setAdapter(mNumberSubInfoAdapter);

        // 默认选中第一个用户未订阅的套餐
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for (int i = 0; i < skuDetailsList.size(); i++) {
                SkuDetails skuDetails = skuDetailsList.get(i);
                if (skuMap.get(skuDetails.getSku()) == null) {
                    subCheck = i;
                    break;
                }
            }
        }
        mNumberSubInfoAdapter.initData(subCheck);
    }

    /**
     * 查询用户已有的订阅，并确认尚未确认的购买
     */
    private void querySub() {
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (result != null && result.getPurchasesList() != null && result.getPurchasesList().size() > 0) {
            List<Purchase> purchaseList = result.getPurchasesList();
            for (int i = 0; i < purchaseList.size(); i++) {
                skuMap.put(purchaseList.get(i).getSku(), i);
                if (!purchaseList.get(i).isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchaseList.get(i).getPurchaseToken()).build();
                    // The acknowledgement result is only logged; a failure is not retried here.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            LogUtils.i("=========" + billingResult.getResponseCode());
                        }
                    });
                }
            }
        }
    }

    /**
     * Opens a share chooser with a prefilled subject, and fillinfo supplies the device details for
     * the body.
     */
    private void sendFeedback() {
        fillinfo();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Call Now Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, info);

        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Rebuilds info from scratch on each call; the Email line appears only when a stored user name
     * is non-empty. A typical result is the lines Model, Release and App, each ending in a
     * newline.
     */
    public void fillinfo() {
        info = "";
        String email = SPStaticUtils.getString("USER_NAME");
        if (!StringUtils.isEmpty(email)) {
            info += "Email : " + email + "\n";
        }
        info += "Model : " + Build.MODEL + "\n";
        info += "Release : " + Build.VERSION.RELEASE + "\n";
        String appVersion = AppUtils.getAppVersionName();
        info += "App : " + appVersion + "\n";
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    /**
     * The observer is tied to this activity's lifecycle, so events are delivered only while it is
     * active.
     */
    @Override
    public void showLivData() {
        LiveEventBus.get("COUNTRY_NUMBER_INFO", CountryNumberEvent.class).observe(this, new Observer<CountryNumberEvent>() {
            @Override
            public void onChanged(CountryNumberEvent countryNumberEvent) {
                numberSelectInfo(countryNumberEvent);
            }
        });
    }

    /**
     * Unlike showNumberInfo, this normalizes the number with getRealNumber before formatting, and
     * it leaves the country flag unchanged.
     */
    private void numberSelectInfo(CountryNumberEvent event) {
        number = event.getPhone();
        countryName = event.getCountryName();
        if (StringUtils.isEmpty(number)) {
            tvNumberEmpty.setVisibility(View.VISIBLE);
            vNumberInfo.setVisibility(View.GONE);
        } else {
            String phone = TextUtils.formatNumber(TextUtils.getRealNumber(number));
            tvNumberEmpty.setVisibility(View.GONE);
            vNumberInfo.setVisibility(View.VISIBLE);
            tvNumber.setText(phone);
        }
    }

    /**
     * Stores the tapped index for toPayPrice and redraws the selection in the adapter.
     */
    @Override
    public void onSubSelected(int postion, SkuDetails skuDetails) {
        subCheck = postion;
        mNumberSubInfoAdapter.initData(subCheck);
    }

    /**
     * Only the last purchase in the list is handled. Any non-OK result, including a user cancel,
     * resets the flag and hides the dialog. querySub runs afterwards in every case, so a new
     * purchase is marked as owned in skuMap.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Purchase nowPurchase = null;
            for (Purchase purchase : purchases) { // 最新的订阅信息。是数组形式 取最后一条
                nowPurchase = purchase;
            }
            if (nowPurchase != null) {
                //接下来就是处理购买
                handlePurchase(nowPurchase);
            } else {
                isIAPCredits = false;
                hideDialog();
            }
        } else {
            isIAPCredits = false;
            hideDialog();
        }
        querySub();
    }

    /**
     * Acts only on PURCHASED; a purchase in any other state, such as pending, is ignored. The
     * month SKU maps to subType 0x55, the year SKU to 0x54, and any other SKU to 0. The bind
     * request and the acknowledgement are sent independently, so the acknowledgement does not wait
     * for the bind result.
     */
    private void handlePurchase(Purchase purchase) {

        LogUtils.d(" handlePurchase :" + purchase.getSku());
        int purchaseState = purchase.getPurchaseState();
        if (purchaseState == Purchase.PurchaseState.PURCHASED) { // 已经付款
            userBuyPurchase = purchase;
            long purchaseTime = purchase.getPurchaseTime();
            String sku = purchase.getSku();
            int subType = 0;
            if (sku.equals("20211203_month")) {
                subType = 0x55;
            } else if (sku.equals("20211203_year")) {
                subType = 0x54;
            }

            showDialog(getString(R.string.loading));
            toSelectNumberPresenter.bindSubNumber(number, purchase.getSku(), purchase.getPurchaseToken(),
                    subType, countryName, countryId, countryCode,  voice,sms, mms);

            // 尚未确认的购买需要发送确认请求
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.i("TAG", "=========" + billingResult.getResponseCode());
                    }
                });
            }
        }
    }


    /**
     * Loads the number, country and feature flags from storage. The flag image is looked up by
     * country abbreviation, with a fallback drawable when the lookup finds nothing or has no
     * drawable. The number text is set even when it is empty, and only its visibility changes.
     */
    private void showNumberInfo() {
        number = SPStaticUtils.getString("USER_BUY_NUMBER");
        countryName = SPStaticUtils.getString("USER_BUY_NUMBER_COUNTRY_ISO");
        ArrayMap<String, Boolean> numberSupportInfo = NumberUtils.numberSupportFunction();
        voice = numberSupportInfo.get("voice");
        sms = numberSupportInfo.get("sms");
        mms = numberSupportInfo.get("mms");

        PhoneCountryEnum filterByCountryAbb = PhoneCountryEnum.filterByCountryAbb(countryName);
        if (filterByCountryAbb != null && filterByCountryAbb.countryDrawable != 0) {
            imgNumberCountry.setImageDrawable(ContextCompat.getDrawable(mContext, filterByCountryAbb.countryDrawable));
        } else {
            imgNumberCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
        }
        if (StringUtils.isEmpty(number)) {
            tvNumberEmpty.setVisibility(View.VISIBLE);
            vNumberInfo.setVisibility(View.GONE);
        } else {
            tvNumberEmpty.setVisibility(View.GONE);
            vNumberInfo.setVisibility(View.VISIBLE);
        }
        String formatPhone = TextUtils.formatNumber(number);
        tvNumber.setText(formatPhone);
    }

    /**
     * The dialog cannot be cancelled by the user; an empty message keeps the text from the
     * previous call.
     */
    private void showDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }

        if (!StringUtils.isEmpty(message)) mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    /**
     * Skips dismissal while finishing; onDestroy handles that case.
     */
    private void hideDialog() {
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Dismisses before super so the dialog window is not left attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public void addNumberSubFail(int code, String msg) {
        hideDialog();
    }

    /**
     * Only code 200 counts as success: it saves the normalized number, sub type 1, token, SKU and
     * country, posts a NumberSubEvent on "number_sub_details", then closes. Every other code,
     * whichever branch it matches, reaches toBindNumberFail with the same arguments.
     */
    @Override
    public void bindSubNumberSuccess(int code, String msg, String subToken, int subType, String sku) {
        hideDialog();
        if (code == 200) {
            SPStaticUtils.put("USER_BUY_NUMBER", TextUtils.getRealNumber(number));
            SPStaticUtils.put("NUMBER_SUB_TYPE", 1);
            SPStaticUtils.put("USER_BUY_SUB_TOKEN", subToken);
            SPStaticUtils.put("USER_BUY_SUB_SKU", sku);
            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", countryName);
            NumberSubEvent subEvent = new NumberSubEvent();
            LiveEventBus.get("number_sub_details").post(subEvent);

            showToast(getString(R.string.bind_number_success));
            finish();
        } else if (code == 400) {
            toBindNumberFail(subToken, subType, sku);
        } else if (code == 514) {
            toBindNumberFail(subToken, subType, sku);
        } else if (code == 0x01FC) {
            toBindNumberFail(subToken, subType, sku);
        } else if (code == 0x01FD) {
            toBindNumberFail(subToken, subType, sku);
        } else if (code == 0x01FB) {
            toBindNumberFail(subToken, subType, sku);
        } else {
            toBindNumberFail(subToken, subType, sku);
        }
    }

    @Override
    public void addNumberSubSuccess(int code, String subToken, int subType) {
    }

    @Override
    public void onVerificationSuccess(int code, String body, int bindType) {

    }

    @Override
    public void onVerificationFailure(int code, String body) {
        hideDialog();
    }


    /**
     * Shows a failure toast, then the same dialog used for non-200 success codes.
     */
    @Override
    public void bindSubNumberFail(int code, String body, String subToken, int subType, String sku) {
        showToast(getString(R.string.bind_number_failure));
        hideDialog();
        toBindNumberFail(subToken, subType, sku);
    }

    /**
     * Stores sub type 5 and shows a non-cancellable dialog only while the activity is alive. Its
     * action opens AddBindNumberActivity with the SKU and token so the purchase can be bound to
     * another number. Dismissing the dialog finishes this screen.
     */
    private void toBindNumberFail(String subToken, int subType, String sku) {
        SPStaticUtils.put("NUMBER_SUB_TYPE", 5);
        if (mActivity != null && !mActivity.isFinishing()) {
            NumberSubFailDialog numberSubFailDialog = new NumberSubFailDialog(mContext, userBuyPurchase, new NumberSubFailDialog.OnToSelectNumberClickListener() {
                @Override
                public void toSelectNumber() {
                    Bundle bun = new Bundle();
                    bun.putString("subSku", sku);
                    bun.putString("subToken", subToken);
                    startActivity(bun, AddBindNumberActivity.class);
                }
            });
            numberSubFailDialog.setCancelable(false);
            numberSubFailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            numberSubFailDialog.show();
        }
    }
}
