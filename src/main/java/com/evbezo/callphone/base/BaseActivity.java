/*
 * Abstract base for the app's screens. onCreate inflates the subclass layout, binds views and
 * registers a local call receiver, a home-key receiver and a lifecycle observer. It then calls the
 * subclass hooks initView, initData, showLivData, doBusiness and initEvent in that order.
 * Incoming-call broadcasts and launch or new intents all go to handleIncomingCallIntent, which
 * dispatches by action string to ringing, cancel, token and answer handlers that subclasses may
 * override. The home-key receiver sets a flag on the shared BaseApplication, and onResume reads
 * that flag. Stored failed purchases can be re-sent, and rows the server answers with result type
 * 3 or 5 are deleted.
 */
package com.evbezo.callphone.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telnyx.webrtc.sdk.verto.receive.ReceivedMessageBody;
import com.telnyx.webrtc.sdk.verto.receive.SocketObserver;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.HomeBackActivity;
import com.evbezo.callphone.dialog.UpdateAppDialog;
import com.evbezo.callphone.event.UpdateAppEvent;
import com.evbezo.callphone.model.AddPurchaseRequest;
import com.evbezo.callphone.model.AddPurchaseResponse;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.service.IncomingCallNotificationService;
import com.evbezo.callphone.utils.ACache;
import com.evbezo.callphone.utils.ActivityCollector;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CallUtils;
import com.evbezo.callphone.utils.CreditsUtils;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.utils.UserUtils;
import com.evbezo.callphone.widget.SoundPoolManager;

import java.lang.reflect.Type;
import java.util.List;

import org.litepal.LitePal;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    private static final int MIC_PERMISSION_REQUEST_CODE = 1;
    /**
     * Root view inflated by setBaseView and passed as-is to initView; it stays null when
     * bindLayout returns 0 or less.
     */
    private View mContentView = null;
    protected Unbinder unBinder;
    protected Context mContext = null;
    protected Activity mActivity = null;
    /**
     * Created in onCreate and set to CREATED; the lifecycle observer below is added to
     * getLifecycle(), not to this registry.
     */
    protected LifecycleRegistry mLifecycleRegistry;
    private ACache mBaseACache;
    /**
     * Registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS and unregistered in onDestroy, so it
     * lives exactly as long as this activity.
     */
    private HomeKeyEventBroadCastReceiver receiver;
    /**
     * Cached application singleton; its home-press flag is shared by every activity in the
     * process.
     */
    private BaseApplication baseApplication;
    protected UpdateAppDialog mUpdateAppDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light status bar flag, so the system draws the status bar icons dark.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Orientation is locked to portrait on every API level except 26 (Android 8.0), where the
        // requested orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        baseApplication = BaseApplication.getInstance();
        // The content view must be set before ButterKnife.bind, because binding looks up views in
        // the layout that was just set.
        setBaseView(bindLayout());
        unBinder = ButterKnife.bind(this);
        mContext = this;
        mActivity = this;
        voiceBroadcastReceiver = new VoiceBroadcastReceiver();
        mBaseACache = ACache.get(this);
        // Tracked by ActivityCollector under its class; onDestroy removes it again.
        ActivityCollector.addActivity(this,this.getClass());
        // Resets BIND_DEVICE_TOKEN_DEAL to 0 whenever any activity is created.
        SPStaticUtils.put("BIND_DEVICE_TOKEN_DEAL", 0);

        Resources resources = getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        // Applying a default Configuration resets font scale to 1 and other settings to defaults,
        // so a larger system font size does not rescale this activity's text.
        resources.updateConfiguration(config,resources.getDisplayMetrics());


        // The local receiver is registered before the launch intent is handled, so call broadcasts
        // sent from then on reach this activity.
        registerReceiver();
        AppConfigurationUtils.deceiveToken();

        // The launch intent is dispatched before initView, so ringing can start before the
        // subclass has set up its views.
        handleIncomingCallIntent(getIntent());
        initView(savedInstanceState, mContentView);

        retrieveAccessToken();
        receiver = new HomeKeyEventBroadCastReceiver();
        registerReceiver(receiver,new    IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));


         mLifecycleRegistry = new LifecycleRegistry(this);
        mLifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // On every resume the observer refreshes user state and credits and checks for an
                // accepted call; lifecycleInfo receives every event, resume included.
                if(event == Lifecycle.Event.ON_RESUME){
                    UserUtils.getUserStateType();
                    CreditsUtils.getUserCreditsByLogin();
                    CallUtils.toHaveAcceptCall(mContext);
                }
                lifecycleInfo(event);
            }
        });

        CreditsUtils.getUserCredits();
        initData(getIntent().getExtras());
        showLivData();
        doBusiness();
        initEvent();

        String deviceId = DeviceUtils.getUniqueDeviceId();
        String androidId = DeviceUtils.getAndroidID();
        LogUtils.d("UserId: " + SPStaticUtils.getString("USE_ID") + "deviceId : " + deviceId + " androidId: " + androidId);
        int uploadType = SPStaticUtils.getInt("LOGIN_UPLOAD_TYPE", 0);
        int uploadIngType = SPStaticUtils.getInt("LOGIN_UPLOAD_ING", 0);
        // Login info is uploaded only when LOGIN_UPLOAD_TYPE and LOGIN_UPLOAD_ING are both 0,
        // which is also their value when never stored.
        if (uploadType == 0 && uploadIngType == 0) {
            AppConfigurationUtils.loginInfo(SPStaticUtils.getString("USE_ID"), SPStaticUtils.getString("USER_NAME"));
        }

        LiveEventBus.get("update_app", UpdateAppEvent.class).observe(this, new Observer<UpdateAppEvent>() {
            @Override
            public void onChanged(UpdateAppEvent updateAppEvent) {
            }
        });
    }

    @Override
    public abstract int bindLayout();

    protected abstract boolean isSupportEvent();

    /**
     * Shows the update dialog only when UPDATE_APP_TYPE is 1 and the stored version is a higher
     * number than the current code, so "10" against 9 shows it. With no stored version the
     * current code is used and nothing is shown.
     */
    protected void showUpdateAppInfo() {

        int updateType = SPStaticUtils.getInt("UPDATE_APP_TYPE", 0);
        int currentVersionCode = AppUtils.getAppVersionCode();
        String newVersion = SPStaticUtils.getString("UPDATE_APP_VERSION", String.valueOf(currentVersionCode));
        // Integer.parseInt throws NumberFormatException if the stored version is not a plain
        // integer, and nothing here catches it.
        if(updateType == 1 && Integer.parseInt(newVersion) > currentVersionCode) {
            mUpdateAppDialog = new UpdateAppDialog(mContext);
            mUpdateAppDialog.setUpdateListener(new UpdateAppDialog.UpdateListener() {
                @Override
                public void closeAllApp() {
                    // Closing from the dialog finishes every activity the library tracks.
                    ActivityUtils.finishAllActivities();
                }
            });
            mUpdateAppDialog.setToPlayListener(new UpdateAppDialog.ToPlayListener() {
                @Override
                public void toGooglePlay() {
                    // Opens the store page first, then finishes every activity.
                    AppConfigurationUtils.showGooglePlayApplication(mActivity);
                    ActivityUtils.finishAllActivities();
                }
            });
            mUpdateAppDialog.show();
        }
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        // If home or recents was pressed since the last resume and the user has set a password,
        // HomeBackActivity is started with CLEAR_TOP.
        if (baseApplication.isHomePress()){
            baseApplication.setHomePress(false);
            if (SPStaticUtils.getBoolean("USER_IS_SET_PWD", false)) {
                Intent intent = new Intent(this, HomeBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }
        // The flag is cleared on every resume, so one home press causes at most one redirect.
        baseApplication.setHomePress(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIncomingCallIntent(intent);
    }

    private void showCallResponse() {
        BaseApplication.getInstance().mTelnyxClient.getSocketResponse().observe(this, new SocketObserver<ReceivedMessageBody>() {
            @Override
            public void onConnectionEstablished() {

            }

            @Override
            public void onMessageReceived(ReceivedMessageBody data) {
                LogUtils.d("onMessageReceived from SDK " + data.getMethod());
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onError(String message) {
                LogUtils.e(message);
            }
        });
    }

    private void updateCallHistoryInfo(List<CallPhoneInfoBean> callPhoneInfoBeans) {
        for (CallPhoneInfoBean item : callPhoneInfoBeans) {
            item.setSendState(1);
            item.save();
        }
    }

    public void updateCallHistory() {

    }

    /**
     * The isReceiverRegistered guard keeps repeated calls from registering twice. ACTION_FCM_TOKEN
     * is in the filter, but VoiceBroadcastReceiver ignores it.
     */
    protected void registerReceiver() {
        if (!isReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_INCOMING_CALL");
            intentFilter.addAction("ACTION_CANCEL_CALL");
            intentFilter.addAction("ACTION_FCM_TOKEN");
            LocalBroadcastManager.getInstance(this).registerReceiver(voiceBroadcastReceiver, intentFilter);
            isReceiverRegistered = true;
        }
    }

    /**
     * Pairs with registerReceiver; when nothing is registered it does nothing.
     */
    protected void unregisterReceiver() {
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(voiceBroadcastReceiver);
            isReceiverRegistered = false;
        }
    }


    protected BaseActivity.VoiceBroadcastReceiver voiceBroadcastReceiver;
    /**
     * Shared by registerReceiver and unregisterReceiver to keep the local registration one-to-one.
     */
    protected boolean isReceiverRegistered = false;

    /**
     * Forwards only ACTION_INCOMING_CALL and ACTION_CANCEL_CALL to handleIncomingCallIntent; other
     * actions and a null action are dropped.
     */
    protected class VoiceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && (action.equals("ACTION_INCOMING_CALL") || action.equals("ACTION_CANCEL_CALL"))) {
                handleIncomingCallIntent(intent);
            }
        }
    }

    protected void setBaseView(int layoutResID) {
        // A layout id of 0 or less skips inflation, leaving no content view and mContentView null.
        if (layoutResID <= 0) {
            return;
        }
        mContentView = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(mContentView);
    }

    /**
     * 跳转到指定的Activity
     */
    public void startActivity(Bundle bundle, Class activityClass) {
        // A null bundle is replaced with an empty one, so putExtras always receives a Bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        Intent intent = new Intent(this, activityClass);
        intent.putExtras(bundle);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Taken from the INCOMING_CALL_NOTIFICATION_ID extra of the last handled intent, or 0 when
     * absent; sent back to the service when the call is accepted.
     */
    protected int activeCallNotificationId;
    /**
     * Not assigned in this class; handleCancel and the reject listener act on it only while it is
     * showing.
     */
    protected AlertDialog alertDialog;
    protected NotificationManager notificationManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unBinder != null) unBinder.unbind();
        // The home-key receiver was registered on the Context and is removed there; the no-arg
        // overload removes the LocalBroadcastManager registration.
        unregisterReceiver(receiver);
        unregisterReceiver();
        ActivityCollector.removeActivity(this);
    }

    protected void handleIncomingCallIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // Any intent with an action overwrites the stored id, even one the switch ignores; for
            // example, an ACTION_FCM_TOKEN intent without the extra sets it to 0.
            activeCallNotificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0);
            // Unknown actions fall through the switch with no effect; a null intent or null action
            // is ignored entirely.
            switch (action) {
                case "ACTION_INCOMING_CALL":
                    handleIncomingCall();
                    break;
                case "ACTION_INCOMING_CALL_NOTIFICATION":
                    startRinging();
                    break;
                case "ACTION_CANCEL_CALL":
                    handleCancel();
                    break;
                case "ACTION_FCM_TOKEN":
                    retrieveAccessToken();
                    break;
                case "ACTION_ACCEPT":
                    answer();
                    break;
            }
        }
    }

    protected void handleIncomingCall() {
        // Below API 26 the phone always rings; from API 26 on it rings only while some activity in
        // the process is visible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startRinging();
        } else {
            if (isAppVisible()) {
                startRinging();
            }
        }
    }

    private boolean isAppVisible() {
        // Uses the process-wide lifecycle, so any started activity of the app counts, not only
        // this one.
        return ProcessLifecycleOwner
                .get()
                .getLifecycle()
                .getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED);
    }

    private void startRinging() {
        SoundPoolManager.getInstance(this).playRinging();
    }

    /**
     * Does nothing here; subclasses override it, and it runs from onCreate and on
     * ACTION_FCM_TOKEN.
     */
    protected void retrieveAccessToken() {
    }

    /**
     * Does nothing here; subclasses override it to handle ACTION_ACCEPT.
     */
    protected void answer() {

    }

    protected DialogInterface.OnClickListener answerCallClickListener() {
        // Accepting starts IncomingCallNotificationService with ACTION_ACCEPT and the stored
        // notification id; ringing is not stopped here.
        return (dialog, which) -> {
            LogUtils.d("Clicked accept");
            Intent intent = new Intent(getApplicationContext(), IncomingCallNotificationService.class);
            intent.setAction("ACTION_ACCEPT");
            intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", activeCallNotificationId);
            LogUtils.d("Clicked accept startService");
            startService(intent);
        };
    }

    protected DialogInterface.OnClickListener cancelCallClickListener() {
        // Rejecting always stops ringing first, then dismisses the dialog only if it is showing.
        return (dialog, which) -> {
            SoundPoolManager.getInstance(this).stopRinging();
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        };
    }

    /**
     * Builds the dialog without showing it; the caller must call show(). Accept and Reject invoke
     * the two listeners passed in.
     */
    public static AlertDialog createIncomingCallDialog(
            Context context,
            DialogInterface.OnClickListener answerCallClickListener,
            DialogInterface.OnClickListener cancelCallClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setIcon(R.drawable.ic_call_black_24dp);
        alertDialogBuilder.setTitle("Incoming Call");
        alertDialogBuilder.setPositiveButton("Accept", answerCallClickListener);
        alertDialogBuilder.setNegativeButton("Reject", cancelCallClickListener);
        return alertDialogBuilder.create();
    }

    protected void handleCancel() {
        // Ringing is stopped only while the dialog is showing; otherwise ringing started without a
        // dialog keeps playing.
        if (alertDialog != null && alertDialog.isShowing()) {
            SoundPoolManager.getInstance(this).stopRinging();
            alertDialog.cancel();
        }
    }

    protected void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    protected void showToastLong(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 上报失败的订单
     */
    protected void uploadFailPurchaseInfo() {
        // All stored rows go out in one purchaseJson parameter; nothing is sent when the table is
        // empty.
        List<AddPurchaseRequest> requests = LitePal.findAll(AddPurchaseRequest.class);

        if(requests != null && requests.size() > 0){
            String jsonString = GsonUtils.toJson(requests);
            PostRequest<String> request = OkGo.post("https://voice.api.example/androidPurchase/addVoicePurchase_v3");
            request.headers(HttpUtils.httpHeader());
            request.params("purchaseJson",jsonString);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    // Parse errors and result codes other than 200 are silently ignored, so the
                    // rows stay stored for the next call.
                    try{
                        Type type = new TypeToken<BaseBean<List<AddPurchaseResponse>>>(){}.getType();
                        BaseBean<List<AddPurchaseResponse>> baseBean = new Gson().fromJson(body,type);
                        if(baseBean != null && baseBean.getResultCode() == 200){
                            dealAddPurchaseInfo(baseBean.getData());
                        }
                    }catch (Exception e){
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // On a network error no rows are deleted, so the same requests are sent again
                    // the next time this runs.
                    super.onError(response);
                }
            });
        }
    }

    /**
     * Rows are deleted by purchaseToken only for result types 3 and 5; for example, a response of
     * type 4 for token T leaves T stored so it is re-sent later.
     */
    protected void dealAddPurchaseInfo(List<AddPurchaseResponse> responses){
        if(responses != null && responses.size() > 0){
            for(AddPurchaseResponse response : responses){
                if(response.getResultType() == 5){
                    LitePal.deleteAll(AddPurchaseRequest.class," purchaseToken = ?",response.getPurchaseToken());
                }else if(response.getResultType() == 6){

                }else if(response.getResultType() == 4){

                }else if(response.getResultType() == 3){
                    LitePal.deleteAll(AddPurchaseRequest.class," purchaseToken = ?",response.getPurchaseToken());
                }else{

                }
            }
        }
    }


    /**
     * Home and recents presses both set the shared home-press flag; other reasons and a missing
     * reason extra are ignored.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null){
                    if (reason.equals(SYSTEM_HOME_KEY)){
                        baseApplication.setHomePress(true);
                    }else if (reason.equals(SYSTEM_RECENT_APPS)){
                        baseApplication.setHomePress(true);
                    }
                }

            }
        }
    }

}
