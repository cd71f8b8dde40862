/*
 * Sells credit packs through the Play Billing library and shows the user's credit balance.
 * initData connects the billing client; once setup succeeds it consumes any leftover in-app
 * purchases, then queries the seven SKUs and replaces the adapter's placeholder prices with store
 * prices. Tapping a price launches a billing flow tagged with a random UUID kept in preferences,
 * and only purchases carrying that UUID are consumed and passed to the presenter for upload. The
 * presenter callbacks dismiss the progress dialog and, depending on the result, save the purchase
 * locally with LitePal, show an interstitial ad, or credit the user directly. isIAPCredits keeps a
 * second purchase from starting while one is in flight.
 */
package com.evbezo.callphone.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.allen.library.SuperTextView;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.PriceAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.event.UserCreditsEvent;
import com.evbezo.callphone.model.AddPurchaseRequest;
import com.evbezo.callphone.model.AddPurchaseResponse;
import com.evbezo.callphone.model.BuyACacheInfoBean;
import com.evbezo.callphone.model.DiscountPriceInfoBean;
import com.evbezo.callphone.model.SkuPriceInfoBean;
import com.evbezo.callphone.present.IBuyCreditsPresenter;
import com.evbezo.callphone.present.impl.BuyCreditsPresenterImpl;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CreditsUtils;
import com.evbezo.callphone.utils.MobAdUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.view.BuyCreditsView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;

public class BuyCreditsActivity extends BaseActivity implements PriceAdapter.OnSelectPrice, BuyCreditsView {
    @BindView(R.id.v_buy_bar)
    Toolbar mTopBar;
    @BindView(R.id.sp_price)
    SuperTextView spPrice;
    @BindView(R.id.rcy_price)
    RecyclerView rcyPrice;
    @BindView(R.id.tv_call_rate)
    TextView tvCallRate;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    /**
     * Built in billingClient() from initData; the purchase flow, consume, acknowledge and SKU
     * queries all go through this one instance.
     */
    private BillingClient billingClient;
    /**
     * Set in payPrice and cleared when a purchase update fails or a consume finishes; while true,
     * onItemPrice refuses to start another purchase.
     */
    private boolean isIAPCredits = false;
    private PriceAdapter mPriceAdapter;
    private FirebaseDatabase database;
    /**
     * Firebase node where buyInfoBackFail writes the token and account id under the user id,
     * replacing any earlier value.
     */
    private DatabaseReference userBuyListPurchase;
    /**
     * Per-user state node; buyInfoBackFail sets the user's entry to 2.
     */
    DatabaseReference userEnable;
    private DatabaseReference userBuyFailInfo;
    private IBuyCreditsPresenter mBuyCreditsPresenter;
    /**
     * Starts empty and is replaced by the store's SkuDetails list once the price query succeeds.
     */
    private List<SkuDetails> skuDetailsList;
    /**
     * Shared with the adapter: it first holds placeholder prices with no SkuDetails, then
     * queryPrice clears it and refills it with store entries.
     */
    private List<SkuPriceInfoBean> skuPriceInfoBeans;
    private ProgressDialog mProgressDialog;
    /**
     * Feedback email body, rebuilt by fillinfo before each send.
     */
    private String info;
    /**
     * Becomes true only after the SKU query returns OK with a non-null list; until then a tap on a
     * price shows the "Price for failure" toast.
     */
    private boolean is_price_failure_success = false;

    @Override
    public int bindLayout() {
        return R.layout.activity_buy_credits;
    }


    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        setSupportActionBar(mTopBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The presenter gets this activity as its BuyCreditsView and reports back through the
        // upload callbacks below.
        mBuyCreditsPresenter = new BuyCreditsPresenterImpl(this);
        database = FirebaseDatabase.getInstance();
        userBuyListPurchase = database.getReference("buy_list_false_purchase");
        userEnable = database.getReference("user_enable");
        skuDetailsList = new ArrayList<>();
        skuPriceInfoBeans = new ArrayList<>();
        // Placeholders are added before the adapter is created, so the grid shows all seven packs
        // before the store answers.
        initPriceInfo();
        List<DiscountPriceInfoBean> list = AppConfigurationUtils.getDiscountInfoBeans();
        // Two-column grid of price cells; the discount list lets the adapter show gift amounts per
        // SKU.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        rcyPrice.setLayoutManager(gridLayoutManager);
        mPriceAdapter = new PriceAdapter(mContext, list);
        mPriceAdapter.setmOnSelectPrice(this);
        mPriceAdapter.initData(skuPriceInfoBeans);
        rcyPrice.setAdapter(mPriceAdapter);
        // Only a warning; the billing connection in initData is still attempted.
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.not_internet));
        }
    }

    private void initPriceInfo() {
        // Each placeholder pairs a SKU id with a "$" label, e.g. "$" + 5 gives "$5"; the null last
        // argument means no SkuDetails is attached until queryPrice runs.
        skuPriceInfoBeans.add(new SkuPriceInfoBean("20210220_callphone_bill1", "$" + 1, null, null));
        skuPriceInfoBeans.add(new SkuPriceInfoBean("20210220_callphone_bill2", "$" + 2, null, null));
        skuPriceInfoBeans.add(new SkuPriceInfoBean("20210220_callphone_bill3", "$" + 5, null, null));
        skuPriceInfoBeans.add(new SkuPriceInfoBean("20210220_callphone_bill4", "$" + 10, null, null));
        skuPriceInfoBeans.add(new SkuPriceInfoBean("20210220_callphone_bill5", "$" + 20, null, null));
        skuPriceInfoBeans.add(new SkuPriceInfoBean("20210220_callphone_bill6", "$" + 50, null, null));
        skuPriceInfoBeans.add(new SkuPriceInfoBean("20210220_callphone_bill7", "$" + 100, null, null));
    }


    @Override
    public void doBusiness() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The connection is asynchronous; leftover purchases and prices are handled only inside
        // its setup callback.
        billingClient();
        showUserCredits();
        // Obtained here because the database instance is created in initView.
        userBuyFailInfo = database.getReference("buy_failure");
        SPStaticUtils.getString("USE_ID");
    }

    @Override
    public void initEvent() {
        // The debouncing listener ignores repeated taps in quick succession.
        tvCallRate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                AppConfigurationUtils.sendLog("look_call_price_BY_CREDITS");
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                startActivity(bundle, CallPriceActivity.class);
            }
        });
        tvContact.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                sendFeedback();
            }
        });
    }


    @Override
    public void showLivData() {
        // Observation is tied to this activity's lifecycle; the event's contents are ignored and
        // the balance is re-read from preferences.
        LiveEventBus.get("update_user_credits", UserCreditsEvent.class).observe(this, new Observer<UserCreditsEvent>() {
            @Override
            public void onChanged(UserCreditsEvent userCreditsEvent) {
                updateUserCredits(userCreditsEvent);
            }
        });
    }


    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's home arrow closes the screen; the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onItemPrice(SkuDetails skuDetails) {
        // Checks run in order: no SkuDetails, purchase already running, prices not loaded, then
        // feature support; only the last path starts a purchase.
        if (skuDetails == null) {
            showToast(getString(R.string.readthepurchasedata));
            return;
        }
        if (isIAPCredits) {
            showToast(getString(R.string.readthepurchasedata));
        } else {
            if (!is_price_failure_success) {
                showToast("Price for failure");

            } else {
                // The purchase goes ahead only if this feature check returns OK.
                BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_ITEMS_ON_VR);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    addBuyLog(skuDetails);
                    payPrice(skuDetails);
                } else {
                    showToast(getResources().getString(R.string.thecurrentdevicedonenotsupport));
                }
            }
        }
    }

    /**
     * Maps a SKU to an analytics event named by pack amount, e.g. "20210220_callphone_bill3" gives
     * "to_buy_credits_5"; any other SKU logs "to_buy_credits_other".
     */
    private void addBuyLog(SkuDetails skuDetails) {
        String logs;
        if (skuDetails.getSku().equals("20210220_callphone_bill1")) {
            logs = "to_buy_credits_1";
        } else if (skuDetails.getSku().equals("20210220_callphone_bill2")) {
            logs = "to_buy_credits_2";
        } else if (skuDetails.getSku().equals("20210220_callphone_bill3")) {
            logs = "to_buy_credits_5";
        } else if (skuDetails.getSku().equals("20210220_callphone_bill4")) {
            logs = "to_buy_credits_10";
        } else if (skuDetails.getSku().equals("20210220_callphone_bill5")) {
            logs = "to_buy_credits_20";
        } else if (skuDetails.getSku().equals("20210220_callphone_bill6")) {
            logs = "to_buy_credits_50";
        } else if (skuDetails.getSku().equals("20210220_callphone_bill7")) {
            logs = "to_buy_credits_100";
        } else {
            logs = "to_buy_credits_other";
        }
        AppConfigurationUtils.sendLog(logs);
    }

    private void payPrice(SkuDetails skuDetails) {
        // The flag is raised before the flow opens, so a second tap during the flow is rejected.
        isIAPCredits = true;
        // The account identifier field carries a fresh UUID that handlePurchase later compares
        // against the stored copy.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(getUUID())
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(mActivity, flowParams);
    }

    /**
     * Every call overwrites "IAP_UUID", so only purchases from the most recently launched flow
     * will match.
     */
    private String getUUID() {
        String uuuid = UUID.randomUUID().toString();
        SPStaticUtils.put("IAP_UUID", uuuid);
        return uuuid;
    }

    public void updateUserCredits(UserCreditsEvent userCreditsEvent) {
        showUserCredits();
    }


    /**
     * On OK with a list, every purchase goes to handlePurchase; any other response code, such as a
     * user cancel, clears the flag so the user can try again.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else {
                isIAPCredits = false;
            }
        }
    };

    /**
     * Only purchases in PURCHASED state whose account id equals the stored UUID get the loading
     * dialog and a consume; any other purchase is left untouched here.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (purchase.getAccountIdentifiers().getObfuscatedAccountId().equals(SPStaticUtils.getString("IAP_UUID"))) {
                showDialog("", getString(R.string.loading));
                consumePurchaseReturn(purchase);
            }

        }
    }

    private void consumePurchaseReturn(Purchase purchase) {
        // Consuming by token lets the same one-time SKU be bought again.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // On success the purchase is handed to the presenter for upload through the
                    // Purchase overload; on failure the dialog is simply hidden.
                    updateUserCredits(purchase);

                } else {
                    uploadFailureInfo();
                }
                // Cleared on either outcome so a new purchase can start.
                isIAPCredits = false;
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    private void uploadFailureInfo() {
        hideDialog();
    }


    @Override
    public void buyInfoBack(int resultType, int accoutId, String sku, Purchase purchase) {

    }

    /**
     * Credits the user directly from an account id: 66 through 72 map to "bill1" through "bill7"
     * and to 1, 2, 5, 10, 20, 50 and 100 credits, the reverse of saveAddPurchase. Any other id
     * leaves the amount at zero and the SKU empty.
     */
    @Override
    public void buyInfoBackFail(int resultType, int accountId, String PurchaseToken) {
        BaseApplication.getInstance().mFirebaseAnalytics.logEvent("A_URL_verification_3", null);
        BigDecimal amount = new BigDecimal(0);
        String sku = "";
        if (accountId == 66) {
            amount = AppConfigurationUtils.creditsTransform(1);
            sku = "20210220_callphone_bill1";
        } else if (accountId == 67) {
            amount = AppConfigurationUtils.creditsTransform(2);
            sku = "20210220_callphone_bill2";
        } else if (accountId == 68) {
            amount = AppConfigurationUtils.creditsTransform(5);
            sku = "20210220_callphone_bill3";
        } else if (accountId == 69) {
            amount = AppConfigurationUtils.creditsTransform(10);
            sku = "20210220_callphone_bill4";
        } else if (accountId == 70) {
            amount = AppConfigurationUtils.creditsTransform(20);
            sku = "20210220_callphone_bill5";
        } else if (accountId == 71) {
            amount = AppConfigurationUtils.creditsTransform(50);
            sku = "20210220_callphone_bill6";
        } else if (accountId == 72) {
            amount = AppConfigurationUtils.creditsTransform(100);
            sku = "20210220_callphone_bill7";
        }
        // A cached LitePal row for this token overrides the table amount; without one, the SKU's
        // discount gift is added, e.g. id 68 gives 5 credits plus that SKU's gift amount.
        List<BuyACacheInfoBean> buyACacheInfoBeans = LitePal.where(" token = ?", PurchaseToken).find(BuyACacheInfoBean.class);
        if (buyACacheInfoBeans != null && buyACacheInfoBeans.size() > 0) {
            amount = AppConfigurationUtils.creditsTransform(buyACacheInfoBeans.get(0).getBuyCredits());
        } else {
            DiscountPriceInfoBean discountPriceInfoBean = AppConfigurationUtils.getDiscountPriceInfo(sku);
            if (discountPriceInfoBean != null) {
                amount = amount.add(discountPriceInfoBean.getGiftAmount());
            }
        }
        // Marks the user's state as 2 both in Firebase and in local preferences.
        userEnable.child(SPStaticUtils.getString("USE_ID")).setValue(2);
        SPStaticUtils.put("USER_STATE_TYPE", 2);
        String userId = SPStaticUtils.getString("USE_ID", "");
        CreditsUtils.updateUserCredits(amount, 1, 12);
        // Records the token and account id under the user id, overwriting any earlier record.
        userBuyListPurchase.child(userId).setValue(" token === " + PurchaseToken + " account_id === " + accountId);
        showUserCredits();
    }

    private void uploadBuyInfo(Purchase purchase, int accoutId) {

    }

    private void addUserBuyOrderInfo(int accountId, String purchaseToken) {

    }


    /**
     * The library requires pending purchases to be enabled on the builder; the listener receives
     * results of every billing flow launched from this client.
     */
    private void billingClient() {
        billingClient = BillingClient.newBuilder(mContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d(" onBillingSetupFinished " + billingResult.getDebugMessage());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // Both queries run only after setup returns OK; a disconnect is only logged
                    // and no reconnect is attempted.
                    queryPurchaseDone();
                    queryPrice();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.e("onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Goes through every in-app purchase the client reports, regardless of state or UUID, and
     * consumes it; a successful consume uploads it like a fresh purchase. Purchases not yet
     * acknowledged are acknowledged as well, and that result is only logged.
     */
    private void queryPurchaseDone() {
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result != null && result.getPurchasesList() != null && result.getPurchasesList().size() > 0) {
            for (int i = 0; i < result.getPurchasesList().size(); i++) {
                consumePurchaseReturn(result.getPurchasesList().get(i));
                if (!result.getPurchasesList().get(i).isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(result.getPurchasesList().get(i).getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, result1 -> Log.i("TAG", "=========" + result1.getResponseCode()));
                }
            }
        }
    }

    /**
     * Asks the store for the same seven SKU ids used by the placeholders.
     */
    private void queryPrice() {
        List<String> list = new ArrayList<>();
        list.add("20210220_callphone_bill1");
        list.add("20210220_callphone_bill2");
        list.add("20210220_callphone_bill3");
        list.add("20210220_callphone_bill4");
        list.add("20210220_callphone_bill5");
        list.add("20210220_callphone_bill6");
        list.add("20210220_callphone_bill7");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(list).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    // On success the placeholders are replaced by store prices with their
                    // SkuDetails attached, in the order the store returns them, and purchases are
                    // enabled.
                    skuDetailsList = list;
                    is_price_failure_success = true;
                    skuPriceInfoBeans.clear();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        skuPriceInfoBeans.add(new SkuPriceInfoBean(skuDetails.getSku(), skuDetails.getPrice(), null, skuDetails));
                    }
                    mPriceAdapter.initData(skuPriceInfoBeans);
                }
            }
        });
    }


    /**
     * 显示用户的金额
     */
    private void showUserCredits() {
        // The balance is stored as a string, defaulting to "0.0"; a null conversion result is
        // shown as zero.
        String priceString = SPStaticUtils.getString("USER_CREDITS", "0.0");
        BigDecimal price = AppConfigurationUtils.creditsTransform(priceString);
        if (price == null) {
            price = new BigDecimal("0.0");
        }
        spPrice.setRightString(TextUtils.showPrice(price));
    }


    /**
     * 拉取插屏广告
     */
    private void showInterstitialAd() {
        // Shows an interstitial ad with a fixed ad unit id when a context is available.
        if (mContext != null) {
            MobAdUtils.showInterstitialAd(mContext, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        }
    }


    /**
     * fillinfo runs first because the email body is read from info.
     */
    private void sendFeedback() {
        fillinfo();
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        String emails[] = {"support@feedback.example"};
        email.putExtra(Intent.EXTRA_EMAIL, emails);
        email.putExtra(Intent.EXTRA_SUBJECT, "Call Now Feedback");
        email.putExtra(Intent.EXTRA_TEXT, info);
        startActivity(Intent.createChooser(email, null));
    }


    /**
     * Rebuilds the body from empty each time; the email line appears only when USER_NAME is
     * non-empty, followed by model, OS release and app version lines.
     */
    public void fillinfo() {
        info = "";
        String emailUser = SPStaticUtils.getString("USER_NAME");
        if (!StringUtils.isEmpty(emailUser)) {
            info = info + "Email : " + emailUser + "\n";
        }
        info = info + "Model : " + Build.MODEL + "\n";
        info = info + "Release : " + Build.VERSION.RELEASE + "\n";
        info = info + "App : " + AppUtils.getAppVersionName() + "\n";
    }

    public void updateUserCredits(Purchase purchase) {
        mBuyCreditsPresenter.uploadPurchaseInfo(purchase);
    }


    @Override
    public void uploadPurchaseInfoSuccess(Purchase purchase, int resultType, String errorMsg, List<AddPurchaseResponse> purchaseResponse) {
        // The dialog and the thanks toast come before the result check, so they appear even for a
        // null or empty response list.
        hideDialog();
        showToast(getString(R.string.buy_tanks));
        if (purchaseResponse != null && purchaseResponse.size() > 0) {
            for (AddPurchaseResponse response : purchaseResponse) {
                // Per response: type 5 does nothing, types 6 and 4 save the purchase locally, and
                // type 3 or any other type shows an interstitial ad.
                if (response.getResultType() == 5) {

                } else if (response.getResultType() == 6) {
                    saveAddPurchase(purchase);

                } else if (response.getResultType() == 4) {
                    saveAddPurchase(purchase);

                } else if (response.getResultType() == 3) {
                    showInterstitialAd();

                } else {
                    showInterstitialAd();
                }
            }
        }
    }

    @Override
    public void uploadPurchaseInfoFail(int resultType, Purchase purchase, List<AddPurchaseResponse> purchaseResponse) {
        // When the upload fails, the purchase is saved locally instead.
        hideDialog();
        saveAddPurchase(purchase);
    }


    /**
     * Maps "bill1" through "bill7" to account ids 66 through 72, leaving 0 for an unknown SKU,
     * then saves a LitePal row with token, order id, user id and device token.
     */
    private void saveAddPurchase(Purchase purchase) {
        int accountId = 0;
        if (purchase.getSku().equals("20210220_callphone_bill1")) {
            accountId = 66;
        } else if (purchase.getSku().equals("20210220_callphone_bill2")) {
            accountId = 67;
        } else if (purchase.getSku().equals("20210220_callphone_bill3")) {
            accountId = 68;
        } else if (purchase.getSku().equals("20210220_callphone_bill4")) {
            accountId = 69;
        } else if (purchase.getSku().equals("20210220_callphone_bill5")) {
            accountId = 70;
        } else if (purchase.getSku().equals("20210220_callphone_bill6")) {
            accountId = 71;
        } else if (purchase.getSku().equals("20210220_callphone_bill7")) {
            accountId = 72;
        }
        String userId = SPStaticUtils.getString("USE_ID");
        AddPurchaseRequest addPurchaseRequest = new AddPurchaseRequest();
        addPurchaseRequest.setAccountId(accountId);
        addPurchaseRequest.setPurchaseToken(purchase.getPurchaseToken());
        addPurchaseRequest.setOrderId(purchase.getOrderId());
        addPurchaseRequest.setUserId(userId);
        addPurchaseRequest.setVoiceDeviceId(SPStaticUtils.getString("BIND_DEVICE_TOKEN"));
        addPurchaseRequest.save();
    }


    /**
     * One ProgressDialog is reused; an empty title or message keeps the earlier text, and the
     * dialog is shown only while the activity is not finishing.
     */
    private void showDialog(String title, String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        if (!StringUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        if (!StringUtils.isEmpty(message)) {
            mProgressDialog.setMessage(message);
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    private void hideDialog() {
        // Dismisses only a dialog that exists and is showing, and only while the activity is not
        // finishing.
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
