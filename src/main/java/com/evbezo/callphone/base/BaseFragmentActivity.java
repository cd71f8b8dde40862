/*
 * Base activity for the app's screens. onCreate styles the status bar, forces portrait, inflates
 * the subclass layout from bindLayout and binds views, then runs the subclass hooks from initView
 * through initEvent, and registers a receiver that records home and recent-apps presses. That
 * press flag lives on the shared BaseApplication, and the next onResume of any subclass acts on
 * it. getSubInfo, verifySubNumber and dealDetails form a chain: Play Billing subscriptions are
 * read and acknowledged, checked with the server, and the result is written into SPStaticUtils
 * keys before a number_sub_details event is posted. A separate chain fetches a call access token
 * and logs a TelnyxClient in, first by token and later by SIP credentials.
 */
package com.evbezo.callphone.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telnyx.webrtc.sdk.CredentialConfig;
import com.telnyx.webrtc.sdk.TelnyxClient;
import com.telnyx.webrtc.sdk.TokenConfig;
import com.telnyx.webrtc.sdk.model.LogLevel;
import com.telnyx.webrtc.sdk.model.SocketMethod;
import com.telnyx.webrtc.sdk.model.TxServerConfiguration;
import com.telnyx.webrtc.sdk.verto.receive.ReceivedMessageBody;
import com.telnyx.webrtc.sdk.verto.receive.SocketObserver;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.HomeBackActivity;
import com.evbezo.callphone.dialog.UpdateAppDialog;
import com.evbezo.callphone.event.NumberSubEvent;
import com.evbezo.callphone.event.UpdateAppEvent;
import com.evbezo.callphone.model.AccessTokenBean;
import com.evbezo.callphone.model.AddPurchaseRequest;
import com.evbezo.callphone.model.AddPurchaseResponse;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.NumberSubDetailsResponse;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CallUtils;
import com.evbezo.callphone.utils.CreditsUtils;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.UserUtils;
import com.evbezo.callphone.widget.SoundPoolManager;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public abstract class BaseFragmentActivity extends FragmentActivity implements BaseView {

    private static final int MIC_PERMISSION_REQUEST_CODE = 1;

    /**
     * Holds the ButterKnife binding made in onCreate; onDestroy releases it when it is not null.
     */
    protected Unbinder unBinder;
    /**
     * Root view inflated by setBaseView. It stays null when bindLayout returns 0 or less, and
     * initView receives it as it is.
     */
    protected View mContentView = null;
    protected Context mContext = null;
    protected Activity mActivity = null;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so each activity instance
     * owns one registration.
     */
    private HomeKeyEventBroadCastReceiver receiver;
    /**
     * Application singleton whose home-press flag is shared by every activity extending this
     * class: the receiver sets it and onResume reads and clears it.
     */
    private BaseApplication baseApplication;
    protected boolean isReceiverRegistered = false;
    /**
     * Separate registry moved to CREATED in onCreate; the resume observer below is added to
     * getLifecycle(), not to this registry.
     */
    protected LifecycleRegistry mLifecycleRegistry;
    /**
     * Rebuilt on every getSubInfo call; dealSub acknowledges through whichever client was built
     * last.
     */
    private BillingClient billingClient;
    /**
     * Reset to false on each ON_RESUME and set to true when verifySubNumber sends its request.
     */
    private boolean isGetSubInfo = false;

    protected AlertDialog alertDialog;
    protected UpdateAppDialog mUpdateAppDialog;
    protected NotificationManager notificationManager;
    protected int activeCallNotificationId;

    /**
     * Hook called from onCreate right after initView, so an override runs once the views are bound
     * and before the lifecycle observer is added.
     */
    protected void retrieveAccessToken() {

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A light status bar draws dark icons, which suit the background colour set on the next
        // line.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.background));

        // On API 26 (O) the requested orientation is left unchanged; every other level is locked
        // to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        baseApplication = BaseApplication.getInstance();
        // The layout must be set before ButterKnife.bind runs, because binding looks up views in
        // the content view set here.
        setBaseView(bindLayout());
        unBinder = ButterKnife.bind(this);
        // 绑定Activity
        // 上下文
        mContext = this;
        // 取出的总是activity
        mActivity = this;
        // BIND_DEVICE_TOKEN_DEAL is reset to 0 each time an activity is created, before
        // deceiveToken runs a few lines below.
        SPStaticUtils.put("BIND_DEVICE_TOKEN_DEAL", 0);
        Resources resources = getResources();
        // setToDefaults sets fontScale to 1 and clears other fields, so this activity's resources
        // ignore the user's system font size.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        AppConfigurationUtils.deceiveToken();
        // initView runs after binding and after mContext and mActivity are set, so subclasses can
        // use both there.
        initView(savedInstanceState, mContentView);
        retrieveAccessToken();
        // Registers for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends with a reason extra
        // when home or recent apps is pressed.
        receiver = new HomeKeyEventBroadCastReceiver();
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        mLifecycleRegistry = new LifecycleRegistry(this);
        mLifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        // Receives every lifecycle event of this activity and forwards each one to lifecycleInfo.
        // Only ON_RESUME also refreshes user state and credits and checks for a call waiting to be
        // accepted.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Cleared on each resume so that the next verifySubNumber request marks a
                    // fresh fetch.
                    isGetSubInfo = false;
                    UserUtils.getUserStateType();
                    CreditsUtils.getUserCreditsByLogin();
                    CallUtils.toHaveAcceptCall(mContext);
                }
                lifecycleInfo(event);
            }
        });
        // Credits are fetched once at creation; each resume fetches them again through
        // getUserCreditsByLogin.
        CreditsUtils.getUserCredits();
        // getExtras returns null when the starting intent carries no extras, so initData must
        // accept null.
        initData(getIntent().getExtras());
        showLivData();
        doBusiness();
        initEvent();
        String device = DeviceUtils.getUniqueDeviceId();
        String androidId = DeviceUtils.getAndroidID();
        LogUtils.d("UserId: " + SPStaticUtils.getString("USE_ID") + "deviceId : " + device + " androidId: " + androidId);
        // Both flags default to 0 when unset, so a fresh install uploads login info here. Any
        // non-zero value in either key skips the upload.
        int loginType = SPStaticUtils.getInt("LOGIN_UPLOAD_TYPE", 0);
        int loginIng = SPStaticUtils.getInt("LOGIN_UPLOAD_ING", 0);
        if (loginType == 0 && loginIng == 0) {
            AppConfigurationUtils.loginInfo(SPStaticUtils.getString("USE_ID"), SPStaticUtils.getString("USER_NAME"));
        }
        // The observer is bound to this activity's lifecycle, so LiveEventBus drops it when the
        // activity is destroyed.
        LiveEventBus.get("update_app", UpdateAppEvent.class).observe(this, new Observer<UpdateAppEvent>() {
            @Override
            public void onChanged(UpdateAppEvent updateAppEvent) {
            }
        });
    }


    /**
     * Shows a blocking update dialog only when UPDATE_APP_TYPE is 1 and the stored version is
     * newer. Both dialog actions finish every activity. The stored version must be a decimal
     * integer string, because parseInt throws on anything else.
     */
    protected void showUpdateAppInfo() {
        int updateAppType = SPStaticUtils.getInt("UPDATE_APP_TYPE", 0);
        int versionCode = AppUtils.getAppVersionCode();
        // The default is the installed version, so a missing value never shows the dialog. The two
        // versions are compared as numbers; for example, a stored "10" against an installed 9
        // shows the dialog.
        String netVersionCode = SPStaticUtils.getString("UPDATE_APP_VERSION", String.valueOf(versionCode));
        if (updateAppType == 1 && Integer.parseInt(netVersionCode) > versionCode) {
            // Kept in a field so subclasses can reach the dialog after it is shown.
            mUpdateAppDialog = new UpdateAppDialog(mContext);
            mUpdateAppDialog.setUpdateListener(new UpdateAppDialog.UpdateListener() {
                @Override
                public void closeAllApp() {
                    ActivityUtils.finishAllActivities();
                }
            });
            mUpdateAppDialog.setToPlayListener(new UpdateAppDialog.ToPlayListener() {
                @Override
                public void toGooglePlay() {
                    // Opens the store listing and then closes every activity, so the old version
                    // cannot keep running behind it.
                    AppConfigurationUtils.showGooglePlayApplication(mActivity);
                    ActivityUtils.finishAllActivities();
                }
            });
            mUpdateAppDialog.show();
        }
    }

    /**
     * A home or recent-apps press sets the shared flag. On the next resume of any subclass,
     * HomeBackActivity is started if USER_IS_SET_PWD is true; a press while that flag is false is
     * discarded. The flag is cleared before the check, so only the first activity to resume
     * reacts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (baseApplication.isHomePress()) {
            baseApplication.setHomePress(false);
            boolean isSetUp = SPStaticUtils.getBoolean("USER_IS_SET_PWD", false);
            if (isSetUp) {
                Intent intent = new Intent(this, HomeBackActivity.class);
                // CLEAR_TOP finishes any activities above an existing HomeBackActivity in the task
                // and brings that instance forward instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        baseApplication.setHomePress(false);
    }


    /**
     * setIntent is not called here, so getIntent() keeps returning the intent that first created
     * the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Observes the socket responses of the application-wide TelnyxClient for as long as this
     * activity's lifecycle allows. Errors and message method names are only logged.
     */
    private void showCallResponse() {
        BaseApplication.getInstance().mTelnyxClient.getSocketResponse()
                .observe(this, new SocketObserver<ReceivedMessageBody>() {
                    @Override
                    public void onError(String message) {
                        LogUtils.e(message);
                    }

                    @Override
                    public void onMessageReceived(ReceivedMessageBody data) {
                        LogUtils.d("onMessageReceived from SDK " + data.getMethod());
                    }

                    @Override
                    public void onConnectionEstablished() {
                    }

                    @Override
                    public void onLoading() {
                    }
                });
    }


    public void updateCallHistory() {
    }

    /**
     * Sets send state 1 on each record and saves each one separately through LitePal. An empty
     * list does nothing; a null list throws NullPointerException.
     */
    private void updateCallHistoryInfo(List<CallPhoneInfoBean> receiptList) {
        for (CallPhoneInfoBean receiptBean : receiptList) {
            receiptBean.setSendState(1);
            receiptBean.save();
        }
    }

    /**
     * Ids of 0 or below are ignored, leaving mContentView null. The view is inflated without a
     * parent, so the root's layout_ attributes are dropped and setContentView gives it
     * match-parent size.
     */
    protected void setBaseView(@LayoutRes int layoutResID) {
        if (layoutResID <= 0) return;
        mContentView = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(mContentView);
    }


    /**
     * A null bundle is replaced by an empty one so putExtras always receives a Bundle. The start
     * goes through ActivityUtils rather than this activity's own startActivity.
     */
    public void startActivity(Bundle bundle, Class clazz) {
        if (bundle == null) bundle = new Bundle();
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Pairs with the registerReceiver in onCreate; unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unBinder != null)
            unBinder.unbind();
        unregisterReceiver(receiver);
    }

    //To handle incoming calls
    protected void handleIncomingCall() {
        // Below API 26 the ring always plays. From API 26 it plays only while the app process is
        // at least STARTED, so a call arriving in the background makes no sound here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startRinging();
        } else {
            if (isAppVisible()) {
                startRinging();
            }

        }
    }


    //Method to check if the app is in foreground and visible
    private boolean isAppVisible() {
        // ProcessLifecycleOwner tracks the whole process, not this activity. It reports STARTED
        // while any activity of the app is started, and it reports stops with a short delay.
        return ProcessLifecycleOwner
                .get()
                .getLifecycle()
                .getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED);
    }

    //Plays the ringing sound for an incoming call
    private void startRinging() {
        // The SoundPoolManager singleton is obtained with this activity as context.
        SoundPoolManager.getInstance(this).playRinging();
    }


    /**
     * 弹出短Toast
     *
     * @param message 需要输出的文本内容
     */
    protected void showToast(String message) {
        // Uses mContext, which onCreate sets, so this must not be called before onCreate.
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出长Toast消息
     *
     * @param message 需要输出的内容
     */
    protected void showToastLong(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Resends every AddPurchaseRequest row stored by LitePal as one JSON array in purchaseJson;
     * nothing is sent when the table is empty. Rows are removed only by dealAddPurchaseInfo after
     * a 200 result, so a network error or unparsable body leaves all rows for the next call.
     */
    protected void uploadFailPurchaseInfo() {
        List<AddPurchaseRequest> addPurchaseRequestList = LitePal.findAll(AddPurchaseRequest.class);
        if (addPurchaseRequestList != null && addPurchaseRequestList.size() > 0) {
            String requestList = GsonUtils.toJson(addPurchaseRequestList);
            OkGo.<String>post("https://api.callservice.example/androidPurchase/addVoicePurchase_v3")
                    .headers(HttpUtils.httpHeader())
                    .params("purchaseJson", requestList)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String json = response.body();
                            LogUtils.d(json);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            LogUtils.d(json);
                            try {
                                // The anonymous TypeToken subclass keeps the full generic type,
                                // which erasure would otherwise lose; Gson needs it to build the
                                // nested list of AddPurchaseResponse.
                                Type type = new TypeToken<BaseBean<List<AddPurchaseResponse>>>() {
                                }.getType();
                                BaseBean<List<AddPurchaseResponse>> resultBean = new Gson().fromJson(json, type);
                                // Only resultCode 200 leads to per-item handling; any other code
                                // leaves the stored rows untouched.
                                if (resultBean != null && resultBean.getResultCode() == 200) {
                                   dealAddPurchaseInfo(resultBean.getData());
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    });
        }
    }

    /**
     * Result types 5 and 3 delete the stored request with the matching purchaseToken; 4, 6 and any
     * other value keep the row so the next upload sends it again. For example, [{token A, type 5},
     * {token B, type 4}] deletes A's row and keeps B's. A null or empty list does nothing.
     */
    protected  void dealAddPurchaseInfo(List<AddPurchaseResponse> responseList) {
        if (responseList != null && responseList.size() > 0) {
            for (AddPurchaseResponse response : responseList) {
                if (response.getResultType() == 5) {
                    // The token is bound to the ? placeholder, and every row with that token is
                    // deleted, including duplicates.
                    LitePal.deleteAll(AddPurchaseRequest.class, " purchaseToken = ?", response.getPurchaseToken());
                } else if (response.getResultType() == 6) {
                } else if (response.getResultType() == 4) {

                } else if (response.getResultType() == 3) {
                    LitePal.deleteAll(AddPurchaseRequest.class, " purchaseToken = ?", response.getPurchaseToken());
                }
            }
        }
    }

    /**
     * Builds a new billing client and connects. If the connection succeeds, current subscriptions
     * are queried; each one whose SKU contains the fixed string is acknowledged if needed. The
     * last such purchase, or null, is then passed to verifySubNumber. A failed setup or a
     * disconnect also calls verifySubNumber(null), so the server check runs on every path.
     */
    protected void getSubInfo() {
        LogUtils.d("getSubInfo ");
        billingClient = BillingClient.newBuilder(mContext).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            }
        }).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                //This method is called when the connection to Play Billing has been established and the library is ready to use.
                Purchase purchaseM = null;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // This synchronous query returns the subscriptions Play already holds on the
                    // device and makes no new purchase.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (purchasesResult != null && purchasesResult.getPurchasesList() != null && purchasesResult.getPurchasesList().size() > 0) {
                        for (Purchase purchase : purchasesResult.getPurchasesList()) {
                            // Every matching purchase is acknowledged, but purchaseM keeps only
                            // the last match. With two matches, only the second is sent to the
                            // server.
                            if (purchase.getSku().contains("20211203")) {
                                dealSub(purchase);
                                purchaseM = purchase;
                            }
                        }
                    }
                }
                // A setup result other than OK leaves purchaseM null, so the server is asked
                // without a purchase token.
                if (purchaseM != null) {
                    verifySubNumber(purchaseM);
                } else {
                    verifySubNumber(null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection also triggers the server check, without a token, so the stored
                // state still gets refreshed.
                LogUtils.e("onBillingServiceDisconnected");
                verifySubNumber(null);
            }
        });
    }

    /**
     * Acknowledges a subscription not yet acknowledged, using its purchase token. The response
     * code is only logged, and an unacknowledged purchase is found again on the next getSubInfo,
     * which retries the acknowledgement.
     */
    private void dealSub(Purchase purchase) {
        try {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        Log.i("TAG", "=========" + billingResult.getResponseCode());
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Does nothing unless the user is logged in. It posts the common parameters, plus
     * purchaseToken when a purchase is given, and hands the parsed result and the same purchase to
     * dealDetails. On a network error the stored subscription state is left unchanged.
     */
    protected void verifySubNumber(Purchase purchaseInfo) {
        LogUtils.d("verifySubNumber start");
        if (UserUtils.userIsLogin()) {
            HttpParams params = HttpUtils.httpParams();
            if (purchaseInfo != null) {
                LogUtils.d("verifySubNumber : " + purchaseInfo.toString());
                params.put("purchaseToken", purchaseInfo.getPurchaseToken());
            }
            isGetSubInfo = true;
            OkGo.<String>post("https://api.callservice.example/androidNumberSubscription/getSubscription")
                    .headers(HttpUtils.httpHeader())
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            LogUtils.e(response.body());
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                LogUtils.d(" verifySubNumber : " + response.body());
                                Type type = new TypeToken<BaseBean<NumberSubDetailsResponse>>() {
                                }.getType();
                                BaseBean<NumberSubDetailsResponse> resultBean = new Gson().fromJson(response.body(), type);
                                // A body that fails to parse is logged, and dealDetails is not
                                // called, so no number_sub_details event is posted.
                                if (resultBean != null) {
                                    dealDetails(resultBean.getResultCode(), resultBean.getData(), purchaseInfo);
                                }
                            } catch (Exception e) {
                                LogUtils.e(e.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * With resultCode 200 and data present, subscriptionStatus 1 maps as follows. relationStatus 1
     * with a number gives type 1. relationStatus 3 with a number gives type 3 and stores
     * SUB_NUMBER_OLD_USER. Status 1 or 3 without a number, or status 4, gives type 5 with the
     * number fields cleared. Any other relationStatus gives type 0. The remaining codes 502, 503
     * and 506 are handled below.
     */
    private void dealDetails(int resultCode, NumberSubDetailsResponse data, Purchase purchaseInfo) {
        if (resultCode == 200) {
            if (data != null) {
                // An empty result from getRealNumber sends every branch below to the clearing path
                // instead of storing a number.
                String number = TextUtils.getRealNumber(data.getPhoneNumber());
                if (data.getSubscriptionStatus() == 1) {
                    if (data.getRelationStatus() == 1) {
                        if (!StringUtils.isEmpty(number)) {
                            SPStaticUtils.put("NUMBER_SUB_TYPE", 1);
                            SPStaticUtils.put("USER_BUY_NUMBER", number);
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", data.getIsoCountry());
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_NAME", data.getCountryName());
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_CODE", data.getCountryCode());
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ID", data.getCountryId());
                            // Capabilities are stored as a JSON object, for example
                            // {"voice":1,"sms":0,"mms":0} when only voice is supported.
                            Map<String, Integer> supportMap = new ArrayMap<>();
                            supportMap.put("voice", data.getVoice());
                            supportMap.put("sms", data.getSms());
                            supportMap.put("mms", data.getMms());
                            SPStaticUtils.put("USER_BUY_SUPPORT_FUNCTION", GsonUtils.toJson(supportMap));
                            // The token and SKU are written only when a device purchase was found;
                            // otherwise the values saved earlier remain.
                            if (purchaseInfo != null) {
                                SPStaticUtils.put("USER_BUY_SUB_TOKEN", purchaseInfo.getPurchaseToken());
                                SPStaticUtils.put("USER_BUY_SUB_SKU", purchaseInfo.getSku());
                            }
                        } else {
                            SPStaticUtils.put("NUMBER_SUB_TYPE", 5);
                            SPStaticUtils.put("USER_BUY_NUMBER", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_NAME", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_CODE", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ID", 0);
                            SPStaticUtils.put("USER_BUY_SUPPORT_FUNCTION", "");
                        }
                    } else if (data.getRelationStatus() == 3) {
                        if (!StringUtils.isEmpty(number)) {
                            SPStaticUtils.put("NUMBER_SUB_TYPE", 3);
                            SPStaticUtils.put("USER_BUY_NUMBER", number);
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", data.getIsoCountry());
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_NAME", data.getCountryName());
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_CODE", data.getCountryCode());
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ID", data.getCountryId());
                            SPStaticUtils.put("SUB_NUMBER_OLD_USER", data.getUserEmail());
                            Map<String, Integer> supportMap = new ArrayMap<>();
                            supportMap.put("voice", data.getVoice());
                            supportMap.put("sms", data.getSms());
                            supportMap.put("mms", data.getMms());
                            SPStaticUtils.put("USER_BUY_SUPPORT_FUNCTION", GsonUtils.toJson(supportMap));
                            if (purchaseInfo != null) {
                                SPStaticUtils.put("USER_BUY_SUB_TOKEN", purchaseInfo.getPurchaseToken());
                                SPStaticUtils.put("USER_BUY_SUB_SKU", purchaseInfo.getSku());
                            }
                            if (purchaseInfo != null) {
                                SPStaticUtils.put("USER_BUY_SUB_TOKEN", purchaseInfo.getPurchaseToken());
                                SPStaticUtils.put("USER_BUY_SUB_SKU", purchaseInfo.getSku());
                            }
                        } else {
                            SPStaticUtils.put("NUMBER_SUB_TYPE", 5);
                            SPStaticUtils.put("USER_BUY_NUMBER", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_NAME", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_CODE", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ID", 0);
                            SPStaticUtils.put("USER_BUY_SUPPORT_FUNCTION", "");
                        }
                    } else if (data.getRelationStatus() == 4) {
                        SPStaticUtils.put("NUMBER_SUB_TYPE", 5);
                        SPStaticUtils.put("USER_BUY_NUMBER", "");
                        SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", "");
                        SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_NAME", "");
                        SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_CODE", "");
                        SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ID", 0);
                        SPStaticUtils.put("USER_BUY_SUPPORT_FUNCTION", "");
                    }else {
                        SPStaticUtils.put("NUMBER_SUB_TYPE", 0);
                        SPStaticUtils.put("USER_BUY_NUMBER", "");
                        SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", "");
                        SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_NAME", "");
                        SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_CODE", "");
                        SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ID", 0);
                        SPStaticUtils.put("USER_BUY_SUPPORT_FUNCTION", "");
                    }
                } else {
                    // When subscriptionStatus is not 1, relationStatus 3 still stores the number
                    // as type 3; any other relationStatus is decided by the number and the device
                    // purchase.
                    if (data.getRelationStatus() == 3) {
                        if (!StringUtils.isEmpty(number)) {
                            SPStaticUtils.put("NUMBER_SUB_TYPE", 3);
                            SPStaticUtils.put("USER_BUY_NUMBER", number);
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", data.getIsoCountry());
                            SPStaticUtils.put("SUB_NUMBER_OLD_USER", data.getUserEmail());
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_NAME", data.getCountryName());
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_CODE", data.getCountryCode());
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ID", data.getCountryId());
                            Map<String, Integer> supportMap = new ArrayMap<>();
                            supportMap.put("voice", data.getVoice());
                            supportMap.put("sms", data.getSms());
                            supportMap.put("mms", data.getMms());
                            SPStaticUtils.put("USER_BUY_SUPPORT_FUNCTION", GsonUtils.toJson(supportMap));
                            if (purchaseInfo != null) {
                                SPStaticUtils.put("USER_BUY_SUB_TOKEN", purchaseInfo.getPurchaseToken());
                                SPStaticUtils.put("USER_BUY_SUB_SKU", purchaseInfo.getSku());
                            }
                        } else {
                            SPStaticUtils.put("NUMBER_SUB_TYPE", 5);
                            SPStaticUtils.put("USER_BUY_NUMBER", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_NAME", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_CODE", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ID", 0);
                        }
                    } else {
                        // Example: subscriptionStatus 0, relationStatus 2, a non-empty number and
                        // no device purchase give type 4. The same number with a purchase gives
                        // type 1 and saves its token and SKU.
                        if (!StringUtils.isEmpty(number)) {
                            if (purchaseInfo != null) {
                                SPStaticUtils.put("NUMBER_SUB_TYPE", 1);
                                SPStaticUtils.put("USER_BUY_SUB_TOKEN", purchaseInfo.getPurchaseToken());
                                SPStaticUtils.put("USER_BUY_SUB_SKU", purchaseInfo.getSku());
                            } else {
                                SPStaticUtils.put("NUMBER_SUB_TYPE", 4);
                            }
                            SPStaticUtils.put("USER_BUY_NUMBER", number);
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", data.getIsoCountry());
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_NAME", data.getCountryName());
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_CODE", data.getCountryCode());
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ID", data.getCountryId());
                            Map<String, Integer> supportMap = new ArrayMap<>();
                            supportMap.put("voice", data.getVoice());
                            supportMap.put("sms", data.getSms());
                            supportMap.put("mms", data.getMms());
                            SPStaticUtils.put("USER_BUY_SUPPORT_FUNCTION", GsonUtils.toJson(supportMap));
                        } else {
                            SPStaticUtils.put("NUMBER_SUB_TYPE", 0);
                            SPStaticUtils.put("USER_BUY_NUMBER", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_NAME", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_CODE", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ID", 0);
                        }
                    }
                }
            }
        } else if (resultCode == 502) {
            // Code 502 clears BIND_DEVICE_TOKEN and reruns deceiveToken; the subscription keys are
            // not touched.
            SPStaticUtils.put("BIND_DEVICE_TOKEN", "");
            AppConfigurationUtils.deceiveToken();
        } else if (resultCode == 503) {
            // Code 503 reruns the login upload with the stored user id and name.
            AppConfigurationUtils.loginInfo(SPStaticUtils.getString("USE_ID"), SPStaticUtils.getString("USER_NAME"));
        } else if (resultCode == 506) {
            // Code 506 sets type 5 and clears the number and country ISO, but still records the
            // device purchase token and SKU when one exists.
            SPStaticUtils.put("NUMBER_SUB_TYPE", 5);
            SPStaticUtils.put("USER_BUY_NUMBER", "");
            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", "");
            if (purchaseInfo != null) {
                SPStaticUtils.put("USER_BUY_SUB_TOKEN", purchaseInfo.getPurchaseToken());
                SPStaticUtils.put("USER_BUY_SUB_SKU", purchaseInfo.getSku());
            }
        } else {
            // Any other code resets the type to 0 and clears the number, token, SKU and country
            // ISO.
            SPStaticUtils.put("NUMBER_SUB_TYPE", 0);
            SPStaticUtils.put("USER_BUY_NUMBER", "");
            SPStaticUtils.put("USER_BUY_SUB_TOKEN", "");
            SPStaticUtils.put("USER_BUY_SUB_SKU", "");
            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", "");
        }
        // Posted after every result code, including 200 with null data, so observers reread the
        // SPStaticUtils keys.
        NumberSubEvent numberSubEvent = new NumberSubEvent();
        LiveEventBus.get("number_sub_details").post(numberSubEvent);
    }


    /**
     * Filled from the token response by the private getCallAccessToken, then read by callPhone and
     * callPhoneAgain.
     */
    private String accessToken;
    private String sipUserName;
    private String sipPassword;
    //创建TelnyxClient实例
    private TelnyxClient mTelnyxClient;
    //创建呼叫配置

    private TokenConfig mTokenConfig;
    private CredentialConfig mCredentialConfig;

    /**
     * The client gets the application context, so it does not hold on to this activity. It
     * connects with a default server configuration before the token request, and the socket
     * observer is attached only once the token arrives.
     */
    private void initTelnyxClient() {
        mTelnyxClient = new TelnyxClient(this.getApplicationContext());
        mTelnyxClient.connect(new TxServerConfiguration());
        getCallAccessToken(SPStaticUtils.getString("USE_ID"), SPStaticUtils.getString("BIND_DEVICE_TOKEN"), "1", "15555550101");
    }

    /**
     * Observe the socket response
     */
    private void observeSocketResponses() {
        // Bound to this activity's lifecycle. Each token response calls observeSocketResponses
        // again, adding one more observer.
        mTelnyxClient.getSocketResponse().observe(this, new SocketObserver<ReceivedMessageBody>() {
            @Override
            public void onMessageReceived(ReceivedMessageBody data) {
                LogUtils.d("onMessageReceived from SDK " + data.toString());
                if (!StringUtils.isEmpty(data.getMethod())) {
                    // After a LOGIN reply, later established connections switch from token login
                    // to credential login.
                    if (data.getMethod().equals(SocketMethod.LOGIN.getMethodName())) {
                        isAutomaticLogin = true;
                    }
                    if (data.getMethod().equals(SocketMethod.INVITE.getMethodName())) {
                        LogUtils.d("telnyx_rtc.invite : " + data.getResult());
                    }
                    if (data.getMethod().equals(SocketMethod.ANSWER.getMethodName())) {
                        LogUtils.d("telnyx_rtc.answer" + data.getResult());
                    }
                    if (data.getMethod().equals(SocketMethod.RINGING.getMethodName())) {
                        LogUtils.d("telnyx_rtc.ringing : " + data.getResult());
                    }
                    if (data.getMethod().equals(SocketMethod.BYE.getMethodName())) {
                    }
                    if (data.getMethod().equals(SocketMethod.CLIENT_READY.getMethodName())) {
                        LogUtils.d("You are ready to make calls.");
                    }
                    if (data.getMethod().equals(SocketMethod.GATEWAY_STATE.getMethodName())) {
                        LogUtils.d("You gate way state");
                    }
                }
            }

            @Override
            public void onLoading() {
                LogUtils.d("Call Phone Loading");
            }

            @Override
            public void onError(String message) {
                LogUtils.e("call message error : " + message);
            }

            // On each established connection, credential login is used once a LOGIN reply has been
            // seen; before that, token login is used. Exceptions are logged.
            @Override
            public void onConnectionEstablished() {
                LogUtils.d("onConnectionEstablished :");
                try {
                    if (isAutomaticLogin) {
                        callPhoneAgain();
                    } else {
                        callPhone();
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        });
    }


    /**
     * Sends the user id, voice device id, this device's unique id, app type 9, phone number and
     * country code. Only a parsed response with non-null data reaches the private overload; errors
     * and parse failures stop the chain silently.
     */
    public void getCallAccessToken(String userId, String deviceId, String countryCode, String phoneNumber) {
        OkGo.<String>get("https://api.callservice.example/token/accessToken_v5")
                .headers(HttpUtils.httpHeader())
                .params("userId", userId)
                .params("voiceDeviceId", deviceId)
                .params("phoneDeviceId", DeviceUtils.getUniqueDeviceId())
                .params("appType", 9)
                .params("phoneNumber", phoneNumber)
                .params("countryCode", countryCode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String jsonString = response.body();
                        // The body carries the access token and SIP credentials, so it is not logged
                        LogUtils.d("accessToken response received");
                        try {
                            Type type = new TypeToken<BaseBean<AccessTokenBean>>() {
                            }.getType();
                            BaseBean<AccessTokenBean> resultBean = new Gson().fromJson(jsonString, type);
                            if (resultBean != null && resultBean.getData() != null) {
                                getCallAccessToken(resultBean.getResultCode(), resultBean.getErrorMessage(),
                                        resultBean.getData());
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * The caller guarantees data is non-null. The credentials are stored first, then the socket
     * observer is attached before the first tokenLogin, so the replies to that login are observed.
     */
    private void getCallAccessToken(int resultCode, String errorMessage, AccessTokenBean data) {
        accessToken = data.getAccessToken();
        sipUserName = data.getSipUsername();
        sipPassword = data.getSipPassword();
        observeSocketResponses();
        callPhone();
    }

    /**
     * Builds a token config from the stored token and SIP user name, a fixed caller number, the
     * saved push token (empty when unset), and the raw ringtone and ringback sounds, then logs in
     * by token. A missing client shows the failure toast instead.
     */
    private void callPhone() {
        try {
            LogUtils.d("callPhone");
            //创建呼叫配置
            mTokenConfig = new TokenConfig(accessToken,
                    sipUserName,
                    "+15555550100",
                    SPStaticUtils.getString("GOOGLE_DEVICE_TOKEN", ""),
                    R.raw.incoming_call,
                    R.raw.ringback_tone,
                    LogLevel.ALL,
                    true);

            if (mTelnyxClient != null && mTokenConfig != null) {
                mTelnyxClient.tokenLogin(mTokenConfig);
            } else {
                showToast(getString(R.string.call_phone_failed));
            }
        } catch (Exception e) {
            LogUtils.e(e);
            showToast(getString(R.string.call_phone_failed));
        }
    }

    /**
     * False until a LOGIN reply arrives; after that it stays true for this activity's lifetime.
     */
    private boolean isAutomaticLogin = false;

    /**
     * Logs in with the SIP user name and password. This runs only when mTelnyxClient and
     * mTokenConfig are both set, which means callPhone must have built the token config first.
     */
    private void callPhoneAgain() {
        try {
            LogUtils.d(" callPhoneAgain ");
            //创建呼叫配置
            mCredentialConfig = new CredentialConfig(sipUserName,
                    sipPassword,
                    "+15555550100",
                    "+15555550100",
                    SPStaticUtils.getString("GOOGLE_DEVICE_TOKEN", ""),
                    R.raw.incoming_call,
                    R.raw.ringback_tone,
                    LogLevel.ALL,
                    true);
            if (mTelnyxClient != null && mTokenConfig != null) {
                mTelnyxClient.credentialLogin(mCredentialConfig);
            } else {
                showToast(getString(R.string.call_phone_failed));
            }
        } catch (Exception e) {
            LogUtils.e(e);
            showToast(getString(R.string.call_phone_failed));
        }
    }

    /**
     * The returned layout id feeds setBaseView; 0 or less means no content view is set.
     */
    @Override
    public abstract int bindLayout();

    protected abstract boolean isSupportEvent();


    /**
     * Inner class, so it writes to the outer activity's baseApplication.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The filter registered in onCreate carries only this action, so every broadcast
            // delivered here passes this check.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // The system sets the reason extra. Home and recent-apps presses both set the
                // flag; any other reason is ignored.
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        baseApplication.setHomePress(true);
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                        baseApplication.setHomePress(true);
                    }
                }
            }
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void answer() {
    }
}
