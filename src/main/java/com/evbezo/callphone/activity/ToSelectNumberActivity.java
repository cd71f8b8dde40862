/*
 * Lets the user choose a phone number and buy a subscription for it through the Play Billing
 * client, then binds that purchase to the number through a presenter. initView shows any number
 * already stored from an earlier purchase. initData connects billing, acknowledges outstanding
 * subscriptions and loads the products into a RecyclerView adapter, while a LiveEventBus
 * "COUNTRY_NUMBER_INFO" event fills in the chosen number and its capabilities. The continue button
 * launches the billing flow for the selected product, and onPurchasesUpdated passes a bought item
 * to the presenter. On success the number and token are saved to preferences and events are
 * posted; failures open a dialog that finishes the activity when dismissed.
 */
package com.evbezo.callphone.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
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
import com.evbezo.callphone.event.ToShowOverAppEvent;
import com.evbezo.callphone.present.IToSelectNumberPresenter;
import com.evbezo.callphone.present.impl.ToSelectNumberPresenterImpl;
import com.evbezo.callphone.retention.PhoneCountryEnum;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.view.ToSelectNumberView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The billing client is built with setListener(this), so every purchase result from the billing
 * flow comes back to onPurchasesUpdated in this class.
 */
public class ToSelectNumberActivity extends BaseActivity implements ToSelectNumberView, NumberSubInfoAdapter.OnSelectSubListener, PurchasesUpdatedListener{
    @BindView(R.id.v_number_bar)
    Toolbar mTopBar;
    @BindView(R.id.tv_contacts_us)
    TextView tvContactUs;
    @BindView(R.id.v_to_select_number)
    LinearLayoutCompat vToSelectNumber;
    @BindView(R.id.tv_empty_number)
    ImageView tvNumberEmpty;
    @BindView(R.id.tv_to_add_number_title)
    TextView tvAddNumberTitle;
    @BindView(R.id.v_number_info)
    LinearLayoutCompat vNumberInfo;
    @BindView(R.id.img_number_country)
    ImageView imgNumberCountry;
    @BindView(R.id.tv_to_number)
    TextView tvNumber;
    @BindView(R.id.rcy_number_sub)
    RecyclerView rcyNumberSub;
    @BindView(R.id.tv_buy_tips_two)
    TextView tvBuyTips;
    @BindView(R.id.btn_to_continue)
    Button btnToContinue;
    @BindView(R.id.v_empty_sub)
    LinearLayoutCompat vSubEmpty;

    /**
     * Phone number from the latest COUNTRY_NUMBER_INFO event; while it is empty, toPayPrice opens
     * the number selector instead of starting billing.
     */
    private String number;
    /**
     * Country abbreviation from the same event; it is used to look up the flag in PhoneCountryEnum
     * and is passed on as "countryIso".
     */
    private String countryName;

    private BillingClient billingClient;
    /**
     * Products in display order; getSubPrice replaces the whole list, and subCheck indexes into it
     * to pick the one to buy.
     */
    private List<SkuDetails> skuDetailsList;
    private String info;
    private NumberSubInfoAdapter mNumberSubInfoAdapter;
    /**
     * Shared with the adapter; toPayPrice refuses to buy any SKU that has a non-null entry here.
     */
    private ArrayMap<String, Integer> skuMap;
    /**
     * The most recent PURCHASED purchase, handed to the failure dialog if binding fails.
     */
    private Purchase userBuyPurchase;
    private IToSelectNumberPresenter toSelectNumberPresenter;

    /**
     * Adapter position of the chosen product; the default 0 is the yearly SKU whenever that SKU
     * was returned, because getSubPrice puts it first.
     */
    private int subCheck = 0;

    /**
     * Set to true when a billing flow starts and back to false when a purchase update brings
     * nothing to handle.
     */
    private boolean isIAPCredits = false;

    private ProgressDialog mProgressDialog;

    /**
     * Capability flags copied from the number event and forwarded unchanged to bindSubNumber.
     */
    private Boolean voice = false;
    private Boolean mms = false;
    private Boolean sms = false;

    private int countryId;
    private String countryCode;

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    /**
     * Creates the presenter before any purchase can reach handlePurchase; showNumberInfo needs the
     * bound views, so it runs last.
     */
    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mTopBar);
        // requireNonNull cannot fail here, because the action bar was set on the line above; the
        // later getSupportActionBar calls rely on the same fact.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        skuDetailsList = new ArrayList<>();
        skuMap = new ArrayMap<>();
        toSelectNumberPresenter = new ToSelectNumberPresenterImpl(this);
        showNumberInfo();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes the screen. The call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onVerificationSuccess(int acc, String obj, int tag) {

    }

    /**
     * Only the progress dialog is cleared; there is no other feedback on this path.
     */
    @Override
    public void onVerificationFailure(int acc, String obj) {
        hideDialog();
    }

    @Override
    public void addNumberSubSuccess(int acc, String obj, int tag) {
    }

    @Override
    public void addNumberSubFail(int acc, String obj) {
        hideDialog();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_to_select_number;
    }

    /**
     * enablePendingPurchases is part of building the client. startConnection is asynchronous, so
     * every purchase or product query waits for the setup callback below.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        billingClient = BillingClient.newBuilder(mContext).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Outstanding purchases are acknowledged before the products are fetched. The
                // empty view is hidden at once, and the dialog is cleared later, in getSubPrice's
                // callback.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySub();
                    getSubPrice();
                    // Null checks cover callbacks that arrive after the view fields have been
                    // cleared by unbind.
                    if (vSubEmpty != null) {
                        vSubEmpty.setVisibility(View.GONE);
                    }
                } else {
                    if (vSubEmpty != null) {
                        vSubEmpty.setVisibility(View.VISIBLE);
                    }
                    hideDialog();
                    // On setup failure, the billing library's debug message is shown to the user
                    // as is.
                    showToast(billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The empty state appears only if no products were loaded; a list that is already
                // on screen stays visible after a disconnect.
                if (vSubEmpty != null && skuDetailsList.size() == 0){
                    vSubEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initEvent() {
        // Debouncing listeners ignore quick repeated taps, so a double tap cannot start two flows
        // or two activities.
        tvContactUs.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                sendFeedback();
            }
        });

        tvNumberEmpty.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toSelectNumber();
            }
        });

        tvBuyTips.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                Bundle bundle = new Bundle();
                // CallPriceActivity receives the extra "type" with value 1.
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

        vNumberInfo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toSelectNumber();
            }
        });
    }

    /**
     * Passes the current country and number so the selector can start from them. Without a
     * country, it opens with no extras.
     */
    private void toSelectNumber(){
        if (!StringUtils.isEmpty(countryName)){
            Bundle bundle = new Bundle();
            bundle.putString("countryIso", countryName);
            bundle.putString("number", number);
            startActivity(bundle, ToSelectNumberCountryActivity.class);
        } else {
            startActivity(null, ToSelectNumberCountryActivity.class);
        }
    }

    /**
     * Checks run in order: a number is chosen, products are loaded, the SKU is not already owned,
     * and the feature check passes. Only then is payPrice reached.
     */
    private void toPayPrice(){
        if (StringUtils.isEmpty(number)){
            toSelectNumber();
            return;
        }
        if (skuDetailsList != null && skuDetailsList.size() > 0) {

            //购买套餐
            SkuDetails skuDetails = skuDetailsList.get(subCheck);
            boolean hasBuy = false;
            if (skuMap != null && skuMap.size() > 0) {
                // ArrayMap.get returns null for a missing key, so only SKUs with an entry count as
                // bought.
                if (skuMap.get(skuDetails.getSku()) != null) {
                    hasBuy = true;
                }
            }
            if (hasBuy) {
                showToast(getString(R.string.to_check_correct));
            } else {
                // The billing flow starts only when isFeatureSupported returns OK for this feature
                // type; otherwise the user gets an unsupported-device toast.
                BillingResult billingResult1 = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_ITEMS_ON_VR);
                if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    payPrice(skuDetails);
                } else {
                    ToastUtils.showShort(getResources().getString(R.string.thecurrentdevicedonenotsupport));
                }
            }
        } else {
            showToast(getString(R.string.readthepurchasedata));
        }
    }

    private void payPrice(SkuDetails skuDetails){
        // The flag is raised before launch. The outcome then arrives asynchronously in
        // onPurchasesUpdated.
        isIAPCredits = true;
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        billingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    /**
     * Asks for details of the two subscription SKUs. The result comes back on the listener, not on
     * the calling thread's return value.
     */
    private void getSubPrice(){
        //list查询商品信息
        List<String> skuList = new ArrayList<>();
        skuList.add("20211203_year");
        skuList.add("20211203_month");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> list) {
                        try {
                            // A response code of 0 is BillingResponseCode.OK. A null list, or an
                            // exception while processing, leaves the previous products in place.
                            if (billingResult.getResponseCode() == 0 && list != null) {
                                LogUtils.d(list.toString());
                                ArrayMap<String, SkuDetails> map = new ArrayMap<>();
                                for (SkuDetails skuDetails : list) {
                                    map.put(skuDetails.getSku(), skuDetails);
                                }
                                // Puts the yearly SKU first and adds the rest in map key order.
                                // Example: a response of [month, year] becomes [year, month]. This
                                // local list shadows the field until the assignment below.
                                List<SkuDetails> skuDetailsList = new ArrayList<>();
                                if (map.get("20211203_year") != null) {
                                    skuDetailsList.add(map.get("20211203_year"));
                                }
                                for (String sku : map.keySet()) {
                                    if (!sku.equals("20211203_year")) {
                                        skuDetailsList.add(map.get(sku));
                                    }
                                }
                                ToSelectNumberActivity.this.skuDetailsList = skuDetailsList;
                                showNumberSubInfo();
                                //加载适配器
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                        // Runs on every response, so the dialog is cleared whether the query
                        // succeeded, failed or threw.
                        hideDialog();
                    }
                });
    }

    /**
     * Each call builds a new layout manager and a new adapter over the current list and skuMap, so
     * any earlier adapter state is dropped.
     */
    private void showNumberSubInfo(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rcyNumberSub.setLayoutManager(layoutManager);
        mNumberSubInfoAdapter = new NumberSubInfoAdapter(mContext, this, skuDetailsList, skuMap);
        rcyNumberSub.setAdapter(mNumberSubInfoAdapter);
    }

    /**
     * Reads cached subscription purchases synchronously and acknowledges each one that is still
     * unacknowledged. The responses are only logged. It runs after billing setup and after every
     * purchase update.
     */
    private void querySub() {
        Purchase.PurchasesResult purchasesResult =  billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (purchasesResult != null && purchasesResult.getPurchasesList() != null && purchasesResult.getPurchasesList().size() > 0) {
            List<Purchase> purchaseList = purchasesResult.getPurchasesList();
            for (int i = 0; i < purchaseList.size(); i++) {
                if (!purchaseList.get(i).isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchaseList.get(i).getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            LogUtils.i("=========" + billingResult.getResponseCode());
                        }
                    });
                }
            }
        }
    }

    /**
     * Opens an ACTION_SEND chooser whose body holds the device and account details that fillinfo
     * has just rebuilt.
     */
    private void sendFeedback(){
        fillinfo();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Call Now Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, info);
        startActivity(Intent.createChooser(intent, null));// 系统自带的Intent
    }

    /**
     * Rebuilds info from empty on each call. The "Email" line is added only when a USER_NAME is
     * stored; model, release and app version are always appended, one per line.
     */
    public void fillinfo() {
        info = "";
        String userName = SPStaticUtils.getString("USER_NAME");
        if (!StringUtils.isEmpty(userName)){
            info = info + "Email : " + userName + "\n";
        }
        info = info + "Model : " + android.os.Build.MODEL + "\n";
        info = info + "Release : " + android.os.Build.VERSION.RELEASE + "\n";
        info = info + "App : " + AppUtils.getAppVersionName() + "\n";
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

    @Override
    public void showLivData() {
        // The observer is tied to this activity as lifecycle owner, so events are delivered only
        // while the screen is active.
        LiveEventBus.get("COUNTRY_NUMBER_INFO", CountryNumberEvent.class).observe(this, new Observer<CountryNumberEvent>() {
            @Override
            public void onChanged(CountryNumberEvent countryNumberEvent) {
                numberSelectInfo(countryNumberEvent);
            }
        });
    }

    /**
     * Stores the event's number, country and flags, then swaps between the empty placeholder and
     * the number card. A non-empty number also changes the title to the renewal text.
     */
    private void numberSelectInfo(CountryNumberEvent countryNumberEvent){
        number = countryNumberEvent.getPhone();
        countryName = countryNumberEvent.getCountryName();
        voice = countryNumberEvent.getVoice();
        sms = countryNumberEvent.getSms();
        mms = countryNumberEvent.getMms();
        if (StringUtils.isEmpty(number)){
            tvNumberEmpty.setVisibility(View.VISIBLE);
            vNumberInfo.setVisibility(View.GONE);
        } else {
            String realNumber = TextUtils.getRealNumber(number);
            PhoneCountryEnum phoneCountryEnum = PhoneCountryEnum.filterByCountryAbb(countryName);
            // A countryDrawable of 0 means no flag resource, so the generic background is used
            // instead.
            if (phoneCountryEnum != null && phoneCountryEnum.countryDrawable != 0){
                imgNumberCountry.setImageDrawable(ContextCompat.getDrawable(mContext, phoneCountryEnum.countryDrawable));
            } else {
                imgNumberCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
            }
            String formatNumber = TextUtils.formatNumber(realNumber);
            tvNumberEmpty.setVisibility(View.GONE);
            vNumberInfo.setVisibility(View.VISIBLE);
            tvNumber.setText(formatNumber);
            tvAddNumberTitle.setText(getString(R.string.renewal_number_title));
        }
    }

    @Override
    public void onSubSelected(int position, SkuDetails skuDetails) {
        // Remembers the position for toPayPrice and tells the adapter to redraw with the new
        // selection.
        this.subCheck = position;
        mNumberSubInfoAdapter.initData(subCheck);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // If several purchases arrive, the loop keeps only the last, and only that one is handled.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            Purchase purchase = null;
            for (Purchase purchase1 : list) {
                purchase = purchase1;
            }
            if (purchase != null) {
                handlePurchase(purchase);
            } else {
                isIAPCredits = false;
                hideDialog();
            }
        } else {
            isIAPCredits = false;
            hideDialog();
        }
        // Runs on every branch, so any purchase left unacknowledged is acknowledged here.
        querySub();
    }

    /**
     * Acts only on the PURCHASED state. It maps the SKU to a subType: month gives 85, year gives
     * 84, any other SKU gives 0. It then shows the dialog, starts the bind request and
     * acknowledges the purchase alongside that request.
     */
    private void handlePurchase(Purchase purchase) {
        LogUtils.d(" handlePurchase :" + purchase.toString());
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            userBuyPurchase = purchase;
            purchase.getPurchaseTime();
            String sku = purchase.getSku();
            int subType = 0;
            if (sku.equals("20211203_month")) {
                subType = 85;
            } else if (sku.equals("20211203_year")) {
                subType = 84;
            }
            // The non-cancellable dialog stays up until one of the presenter's bind callbacks
            // hides it.
            showDialog(getString(R.string.loading));
            toSelectNumberPresenter.bindSubNumber(
                    number, purchase.getSku(), purchase.getPurchaseToken(), subType,
                    countryName, countryId, countryCode, voice, sms, mms);
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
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
     * Shows the number saved by an earlier successful bind. formatNumber is called even when no
     * number is stored.
     */
    private void showNumberInfo(){
        String number = SPStaticUtils.getString("USER_BUY_NUMBER");
        if (StringUtils.isEmpty(number)){
            tvNumberEmpty.setVisibility(View.VISIBLE);
            vNumberInfo.setVisibility(View.GONE);
        } else {
            tvNumberEmpty.setVisibility(View.GONE);
            vNumberInfo.setVisibility(View.VISIBLE);
        }
        tvNumber.setText(TextUtils.formatNumber(number));
    }

    /**
     * Reuses one dialog instance and replaces the message only when a non-empty one is given. It
     * cannot be cancelled, so the user cannot dismiss it while a request runs.
     */
    private void showDialog(String message){
        if (mProgressDialog == null){
            mProgressDialog = new ProgressDialog(mContext);
        }
        if (!StringUtils.isEmpty(message)){
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void hideDialog(){
        // Skipped while finishing; onDestroy dismisses the dialog in that case instead.
        if (!ToSelectNumberActivity.this.isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the window goes away, since hideDialog
        // does nothing once the activity is finishing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Only acc 200 counts as success. Every other code, whether listed in its own branch or not,
     * goes to the same failure path.
     */
    @Override
    public void bindSubNumberSuccess(int acc, String obj, String token, int type, String sku) {
        hideDialog();
        if (acc == 200) {
            // Saves the number in getRealNumber form together with the token, SKU and country, so
            // showNumberInfo can find it on the next visit.
            SPStaticUtils.put("USER_BUY_NUMBER", TextUtils.getRealNumber(number));
            SPStaticUtils.put("NUMBER_SUB_TYPE", 1);
            SPStaticUtils.put("USER_BUY_SUB_TOKEN", token);
            SPStaticUtils.put("USER_BUY_SUB_SKU", sku);
            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", countryName);
            NumberSubEvent numberSubEvent = new NumberSubEvent();
            LiveEventBus.get("number_sub_details").post(numberSubEvent);
            ToShowOverAppEvent toShowOverAppEvent = new ToShowOverAppEvent();
            LiveEventBus.get("to_show_over_app").post(toShowOverAppEvent);
            showToast(getString(R.string.bind_number_success));
            // Events are posted and the state is saved before finish, so listeners and later
            // screens see the new subscription.
            AppConfigurationUtils.saveUseNumberInfo(true);
            finish();
        } else if (acc == 400) {
            toBindNumberFail(token, type, sku);
        } else if (acc == 514) {
            toBindNumberFail(token, type, sku);
        } else if (acc == 508) {
            toBindNumberFail(token, type, sku);
        } else if (acc == 509) {
            toBindNumberFail(token, type, sku);
        } else if (acc == 507) {
            toBindNumberFail(token, type, sku);
        } else {
            toBindNumberFail(token, type, sku);
        }
    }

    @Override
    public void bindSubNumberFail(int acc, String obj, String token, int type, String sku) {
        // A transport-level failure gets a toast before the same failure dialog used for non-200
        // codes.
        showToast(getString(R.string.bind_number_failure));
        hideDialog();
        toBindNumberFail(token, type, sku);
    }

    /**
     * Sets NUMBER_SUB_TYPE to 5, where success stores 1. The dialog is shown only while the
     * activity is alive.
     */
    private void toBindNumberFail(String token, int type, String sku){
        SPStaticUtils.put("NUMBER_SUB_TYPE", 5);
        if (mActivity != null && !mActivity.isFinishing()) {
            NumberSubFailDialog numberSubFailDialog = new NumberSubFailDialog(mContext, userBuyPurchase, new NumberSubFailDialog.OnToSelectNumberClickListener() {
                @Override
                public void toSelectNumber() {
                    Bundle bundle = new Bundle();
                    // Passes the failed purchase's SKU and token to AddBindNumberActivity.
                    bundle.putString("subSku", sku);
                    bundle.putString("subToken", token);
                    startActivity(bundle, AddBindNumberActivity.class);
                }
            });
            numberSubFailDialog.setCancelable(false);
            // Closing the non-cancellable dialog in any way also closes this screen.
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
