/*
 * Runs the incoming-call screen. It rings and vibrates, reads a JSON push payload from the
 * launching intent or a restored bundle into the call fields, writes a CallPhoneInfoBean row keyed
 * by pid, and asks the presenter for an access token. Once the token arrives, a TelnyxClient is
 * logged in and its socket messages are observed. An INVITE is accepted one second later only if
 * the user has answered (acceptCallState 24); otherwise the page records an abnormal answer and
 * closes. Answering passes through a credits check, an ongoing notification, the microphone
 * permission and the presenter's answerCall, whose result codes decide whether the call goes on.
 * Reject, hang-up, BYE, cut-off and hung-up pushes all end in disconnect, which stops the client
 * and services and opens AcceptCallEndActivity with pid.
 */
package com.evbezo.callphone.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.model.HttpParams;
import com.telnyx.webrtc.sdk.Call;
import com.telnyx.webrtc.sdk.CredentialConfig;
import com.telnyx.webrtc.sdk.TelnyxClient;
import com.telnyx.webrtc.sdk.TokenConfig;
import com.telnyx.webrtc.sdk.model.AudioDevice;
import com.telnyx.webrtc.sdk.model.LogLevel;
import com.telnyx.webrtc.sdk.model.SocketMethod;
import com.telnyx.webrtc.sdk.model.TxServerConfiguration;
import com.telnyx.webrtc.sdk.verto.receive.AnswerResponse;
import com.telnyx.webrtc.sdk.verto.receive.ByeResponse;
import com.telnyx.webrtc.sdk.verto.receive.InviteResponse;
import com.telnyx.webrtc.sdk.verto.receive.ReceivedMessageBody;
import com.telnyx.webrtc.sdk.verto.receive.SocketObserver;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.dialog.AcceptCallNeedCreditsDialog;
import com.evbezo.callphone.dialog.CallCreditsEnoughDialog;
import com.evbezo.callphone.event.CallTimeEvent;
import com.evbezo.callphone.event.CutOffEvent;
import com.evbezo.callphone.event.NoEnoughCreditsEvent;
import com.evbezo.callphone.model.AccessTokenBean;
import com.evbezo.callphone.model.CallByeResponse;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.PushDataBean;
import com.evbezo.callphone.present.IAcceptCallPresenter;
import com.evbezo.callphone.present.impl.AcceptCallPresenterImpl;
import com.evbezo.callphone.receiver.CallHangUpReceiver;
import com.evbezo.callphone.service.AcceptCallService;
import com.evbezo.callphone.service.IncomingCallNotificationService;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CallUtils;
import com.evbezo.callphone.utils.MobAdUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.TimeUtil;
import com.evbezo.callphone.utils.UserUtils;
import com.evbezo.callphone.view.AcceptCallView;
import com.evbezo.callphone.widget.CallPhoneNumberView;
import com.evbezo.callphone.widget.SoundPoolManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.litepal.LitePal;

/**
 * 用户接听电话页面
 */
public class AcceptCallActivity extends BaseActivity implements AcceptCallView, View.OnClickListener {

    //通话记录 id
    private String pid;
    //电话接收者 Number
    private String calleeNumber;
    //电话拨打者 Number
    private String destinationNumber;
    //电话拨打者名称
    private String callName;
    //通话费率
    private String rate;
    //区域编号
    private String countryCode;
    //国家名称
    private String countryName;

    /**
     * Digits typed on the in-call keypad, appended by toSearchNumber and shown in tvAcceptCallNum.
     * It starts empty and is never cleared, so pressing 1 then # shows "1#".
     */
    private String callNumCode = "";
    //SIP 登录凭据
    private String sipUserName, sipPassword;
    //登录用 token
    private String accessToken;
    //通话 id 与会话 id
    private String callId, sessionId;
    //telnyx 接口  sdk 连接
    private TelnyxClient mTelnyxClient;

    /**
     * Built during field initialization with the looper of the thread that constructs the
     * activity, which is the main thread for a launched activity. Messages 56 and 58 sent from the
     * INVITE worker thread therefore run callingUI or toAbnormalAnswering on that thread.
     */
    private AcceptCallingHandler callingHandler = new AcceptCallingHandler(Looper.myLooper(), this);

    /**
     * Set by callPhone. callPhoneAgain only logs in with credentials when this is non-null, so
     * token login must have been attempted first.
     */
    private TokenConfig mTokenConfig;
    /**
     * Filled by initNotice for the ongoing call notification with id 3.
     */
    private NotificationCompat.Builder builder;

    //记录当前所有 通话对象
    private Map<UUID, Call> calls;
    //当前通话对象
    private Call currentCall;
    //之前通话对象
    private Call previousCall;

    /**
     * Built by callPhoneAgain from sipUserName and sipPassword, for the credential login used
     * after a LOGIN message has been seen.
     */
    private CredentialConfig mCredentialConfig;
    /**
     * Sends the token, answer, reject and hang-up requests. Its results come back through the
     * overridden callbacks getCallAccessToken, getAccessTokenFail, answerCallSuccess and
     * answerCallFail.
     */
    private IAcceptCallPresenter mAcceptCallPresenter;

    /**
     * The views below are injected by ButterKnife from the ids in activity_accept_call. The mute
     * and keypad buttons stay unclickable from initView until callingUI enables them.
     */
    @BindView(R.id.img_accept_close_sound)
    ImageButton imgCloseSound;
    @BindView(R.id.img_accept_keyboard)
    ImageButton imgOpenKeyboard;
    @BindView(R.id.img_accept_sound)
    ImageButton imgExpansionSound;
    @BindView(R.id.img_calling_close)
    ImageButton imgCallClose;

    /**
     * Shown in place of imgOpenKeyboard while the keypad is open; showCallKeyboard swaps the two.
     */
    @BindView(R.id.tv_hide_keyboard)
    ImageView imgHideKeyboard;

    /**
     * A plain TextView, not a Chronometer. showCallingTime rewrites it from each CallTimeEvent,
     * and callingUI resets it to the text for zero.
     */
    @BindView(R.id.accept_time)
    TextView chronometer;
    @BindView(R.id.tv_accept_states)
    TextView tvAcceptStates;
    @BindView(R.id.tv_answer_phone)
    TextView tvAnswerPhone;
    @BindView(R.id.tv_accept_call_per_price)
    TextView tvCallPrice;
    @BindView(R.id.tv_accept_call_min)
    TextView tvCallPriceTime;

    /**
     * Accept-screen controls. Reject and answer each get a debouncing listener in initEvent.
     */
    @BindView(R.id.v_reject_call)
    LinearLayoutCompat vRejectCall;
    @BindView(R.id.v_answer_call)
    LinearLayoutCompat vAnswerCall;
    @BindView(R.id.v_deal_call)
    LinearLayoutCompat vDealCall;

    /**
     * toShowPageInfo shows exactly one of vAnswerInfo (in-call details) and vAccept (answer and
     * reject), chosen by notificationAcceptHandling.
     */
    @BindView(R.id.v_answer_info)
    ConstraintLayout vAnswerInfo;
    @BindView(R.id.v_accept)
    ConstraintLayout vAccept;
    /**
     * Keypad container, toggled by showCallKeyboard.
     */
    @BindView(R.id.v_phone)
    ConstraintLayout vPhoneKeyboard;
    @BindView(R.id.v_accept_sound)
    ConstraintLayout vAcceptSound;

    @BindView(R.id.tv_accept_call_num)
    AppCompatTextView tvAcceptCallNum;

    @BindView(R.id.tv_phone)
    TextView tvAcceptPhone;
    @BindView(R.id.tv_phone_country)
    TextView tvCountryName;

    /**
     * Each keypad button sends its own character through onClick to toSearchNumber. callEndUI
     * disables all twelve.
     */
    @BindView(R.id.btn_phone_one)
    CallPhoneNumberView btnPhoneOne;
    @BindView(R.id.btn_phone_two)
    CallPhoneNumberView btnPhoneTwo;
    @BindView(R.id.btn_phone_three)
    CallPhoneNumberView btnPhoneThree;
    @BindView(R.id.btn_phone_four)
    CallPhoneNumberView btnPhoneFour;
    @BindView(R.id.btn_phone_five)
    CallPhoneNumberView btnPhoneFive;
    @BindView(R.id.btn_phone_six)
    CallPhoneNumberView btnPhoneSix;
    @BindView(R.id.btn_phone_seven)
    CallPhoneNumberView btnPhoneSeven;
    @BindView(R.id.btn_phone_eight)
    CallPhoneNumberView btnPhoneEight;
    @BindView(R.id.btn_phone_nine)
    CallPhoneNumberView btnPhoneNine;
    @BindView(R.id.btn_phone_well)
    CallPhoneNumberView btnPhoneWell;
    @BindView(R.id.btn_phone_asterisk)
    CallPhoneNumberView btnPhoneAsterisk;
    @BindView(R.id.btn_phone_zero)
    CallPhoneNumberView btnPhoneZero;

    /**
     * Holds the banner ad placed by MobAdUtils in initView.
     */
    @BindView(R.id.v_accept_call_ad)
    RelativeLayout vAcceptAd;

    /**
     * Becomes true when a LOGIN message arrives. From then on, onConnectionEstablished logs in
     * with credentials (callPhoneAgain) instead of the token (callPhone).
     */
    private boolean isAutomaticLogin = false;
    /**
     * Request code checked in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 456662;

    /**
     * Sent as the last argument of answerCall. It starts at 1 and becomes 2 only when
     * answerCallSuccess receives code 516 with type 1, which triggers a second answer request.
     */
    private int toAnswerNum = 1;

    /**
     * Call UUID taken from the INVITE, used by endCall and by DTMF. While it is null, endCall
     * falls back to the SDK call's own id and keypad presses send no tones.
     */
    private UUID nowCallId;
    /**
     * True once dealAnswerCall has passed the credits check. toShowPageInfo then shows the in-call
     * panel, and answerCallNotification will not start a second answer. An ACTION_REJECT intent
     * sets it back to false.
     */
    private boolean notificationAcceptHandling = false;
    /**
     * Set to true on the INVITE worker thread just before toAcceptCallPhone runs.
     */
    private boolean isCallingState = false;
    /**
     * 1 by default. handleCallNotification sets it to 2 for ACTION_ACCEPT, which makes
     * getCallAccessToken start the answer itself once credentials arrive.
     */
    private int answerType = 1;
    /**
     * Stays 0 until an answer (the button or the notification's accept) sets it to 24.
     * toAcceptCallPhone treats any other value as abnormal.
     */
    private int acceptCallState = 0;

    /**
     * Local mute toggle, used only to pick the toast text. The icon follows the call's own mute
     * LiveData in getIsMuteStatus.
     */
    private boolean mUserIsMute = false;
    /**
     * True while audio goes to the loudspeaker. changePhoneSound flips it, starting from the
     * earpiece.
     */
    private boolean isExpansion = false;
    /**
     * Mirrors the call's loudspeaker LiveData, updated by getIsOnLoudSpeakerStatus.
     */
    private boolean isCallSoundType = false;
    /**
     * Created in initView, reused by toShowNoEnoughDialog and dismissed on destroy.
     */
    private CallCreditsEnoughDialog mCallCreditsEnoughDialog;
    private NotificationManager notificationManager;
    /**
     * Token id from the token response. It is written to the call row and sent with call-info
     * updates and error reports.
     */
    private String tokenId;//token id
    /**
     * Keeps getAccessToken to one request at a time. It stays true after a success and is reset
     * only by getAccessTokenFail, so only a failed request can be retried.
     */
    private boolean tokenRequested = false;
    /**
     * Request code for the hang-up broadcast PendingIntent built in initNotice.
     */
    private int HANG_UP = 24444;

    @Override
    public int bindLayout() {
        return R.layout.activity_accept_call;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        // Lets the incoming-call page appear over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        // A fresh call uid. saveAcceptInfo replaces it with the stored pid when a row for this
        // callId already exists.
        pid = AppConfigurationUtils.getCallUid();

        // The client is created and connected here, before any token exists; login happens in
        // callPhone after getCallAccessToken. Storing it in BaseApplication shares this instance
        // with other components, and stop and toAbnormalAnswering clear that reference.
        mTelnyxClient = new TelnyxClient(getApplicationContext());
        mTelnyxClient.connect(new TxServerConfiguration());
        BaseApplication.getInstance().setmTelnyxClient(mTelnyxClient);

        mAcceptCallPresenter = new AcceptCallPresenterImpl(this);
        calls = new HashMap<>();

        // Ringing and vibration start at once. dealAnswerCall stops the ringing, the answer and
        // reject handlers cancel vibration, and lifecycleInfo stops both on destroy.
        SoundPoolManager.getInstance(this).playRinging();
        AppConfigurationUtils.vibrate(mActivity, new long[]{0, 3000, 2000, 3000, 2000}, 0);
        // Mute and keypad stay greyed and unclickable until callingUI runs for an accepted call.
        imgOpenKeyboard.setClickable(false);
        imgOpenKeyboard.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_un_keyboard));
        imgCloseSound.setClickable(false);
        imgCloseSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_microphone_un));
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears this app's notifications, including any incoming-call notification that launched
        // the page.
        notificationManager.cancelAll();
        MobAdUtils.showBannerAd(vAcceptAd, mActivity, 3);
        mCallCreditsEnoughDialog = new CallCreditsEnoughDialog(mContext);

        // Marks ALERT_WINDOW_PERMISSION as 1 the first time only; a stored nonzero value is left
        // as it is.
        int alertWindow = SPStaticUtils.getInt("ALERT_WINDOW_PERMISSION", 0);
        if (0 == alertWindow) {
            SPStaticUtils.put("ALERT_WINDOW_PERMISSION", 1);
        }

    }

    @Override
    public void doBusiness() {
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {
        // Teardown on destroy: disconnects the client, removes the ongoing notification id 3
        // posted by initNotice, dismisses the credits dialog, and stops ringing and vibration.
        // This also covers exits that skip disconnect, such as the deny button of
        // showCancelPermissionDialog.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (mTelnyxClient != null) {
                mTelnyxClient.disconnect();
            }
            if (notificationManager != null) {
                notificationManager.cancel(3);
            }
            if (null!=mCallCreditsEnoughDialog){
                mCallCreditsEnoughDialog.dismiss();
            }
            SoundPoolManager.getInstance(this).stopRinging();
            AppConfigurationUtils.virateCancle(mActivity);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        SPStaticUtils.getString("USE_ID");
        SPStaticUtils.getString("BIND_DEVICE_TOKEN");

        // A restored bundle with a callInfo string is parsed, and both the page panel and the
        // caller info are shown. Otherwise the intent's action decides how the payload is handled.
        if (null != savedInstanceState) {
            String string2 = savedInstanceState.getString("callInfo");
            if (!StringUtils.isEmpty(string2)) {
                dealInfo(string2);
                toShowPageInfo();
                toShowAnswerInfo();
            } else {
                handleCallNotification(getIntent());
            }
        } else {
            handleCallNotification(getIntent());
        }

        // Must run after the payload is parsed, since a new row copies the numbers, rate and
        // callId.
        saveAcceptInfo();
        String format = String.format(getString(R.string.per_price), rate);
        tvCallPrice.setText(format);
        //用户可拨打分钟数
        BigDecimal userCredits = UserUtils.getUserCredits();
        // Minutes the user can afford: credits divided by creditsTransform(rate), rounded down to
        // whole minutes. A quotient of 130 shows as 2 hours 10 minutes, and 45 shows as 45minutes.
        // Exactly 60 takes the minutes branch.
        BigDecimal divide = userCredits.divide(AppConfigurationUtils.creditsTransform(rate), 0, BigDecimal.ROUND_DOWN);
        String permin;
        if (divide.intValue() > 60) {
            permin = String.format(getString(R.string.per_min), divide.intValue() / 60 + " hours " + divide.intValue() % 60 + " minutes");
        } else {
            permin = String.format(getString(R.string.per_min), divide.toString() + "minutes");
        }
        tvCallPriceTime.setText(permin);
        // The token request comes last, so its callback finds callId and the numbers already set.
        getAccessToken();
    }

    private void getAccessToken() {
        // Single-flight token request. The presenter answers through getCallAccessToken or
        // getAccessTokenFail.
        if (tokenRequested) {
            return;
        }
        tokenRequested = true;
        mAcceptCallPresenter.getAcceptCallToken(null, null);
    }

    private void saveAcceptInfo() {
        // Looks the row up by callId, using an empty string when callId is null. When a row
        // exists, its pid is adopted so every later saveCallState and updateAll targets that row.
        // Otherwise a new inbound row (direction 2) is inserted with zero time and cost.
        List<CallPhoneInfoBean> all = LitePal.where("callId = ?", callId != null ? callId.toString() : "").find(CallPhoneInfoBean.class);
        if (null != all && all.size() > 0) {
            pid = all.get(0).getPid();
        } else {
            CallPhoneInfoBean mCallPhoneInfoBean = new CallPhoneInfoBean();
            if (TextUtils.isPhoneNumber(destinationNumber)) {
                //获取电话号码
                String realNumber = TextUtils.getRealNumber(destinationNumber);
                String realNumberAreaCode = "+";
                realNumberAreaCode = realNumberAreaCode + realNumber;
                //去除区号
                String s = realNumberAreaCode.replace("+" + countryCode, "");
                // For a phone number, the stored call phone drops the country code while the
                // answer phone keeps the full real number. With real number 447700900123 and
                // countryCode 44, "+447700900123" becomes "7700900123".
                mCallPhoneInfoBean.setAnswerPhone(TextUtils.getRealNumber(destinationNumber));
                mCallPhoneInfoBean.setCallPhone(s);
            } else {
                mCallPhoneInfoBean.setAnswerPhone(destinationNumber);
                mCallPhoneInfoBean.setCallPhone(destinationNumber);
            }
            mCallPhoneInfoBean.setCallPrice(rate);
            mCallPhoneInfoBean.setCallCountryName(countryName);
            mCallPhoneInfoBean.setUserId(SPStaticUtils.getString("USE_ID"));
            mCallPhoneInfoBean.setCallCountryCode(countryCode);
            mCallPhoneInfoBean.setDirection(2);
            mCallPhoneInfoBean.setCallDate(System.currentTimeMillis());
            mCallPhoneInfoBean.setPid(pid);
            mCallPhoneInfoBean.setCallId(callId.toString());
            mCallPhoneInfoBean.setSessionId(sessionId);
            mCallPhoneInfoBean.setCallUsePrice("0");
            mCallPhoneInfoBean.setCallTime(0L);
            mCallPhoneInfoBean.save();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent for the running page is handled with the same fields, client and presenter
        // as the first launch.
        super.onNewIntent(intent);
        handleCallNotification(intent);
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void initEvent() {
        imgOpenKeyboard.setOnClickListener(this);
        imgHideKeyboard.setOnClickListener(this);
        btnPhoneOne.setOnClickListener(this);
        btnPhoneTwo.setOnClickListener(this);
        btnPhoneThree.setOnClickListener(this);
        btnPhoneFour.setOnClickListener(this);
        btnPhoneFive.setOnClickListener(this);
        btnPhoneSix.setOnClickListener(this);
        btnPhoneSeven.setOnClickListener(this);
        btnPhoneEight.setOnClickListener(this);
        btnPhoneNine.setOnClickListener(this);
        btnPhoneAsterisk.setOnClickListener(this);
        btnPhoneZero.setOnClickListener(this);
        btnPhoneWell.setOnClickListener(this);
        imgCallClose.setOnClickListener(this);
        imgCloseSound.setOnClickListener(this);
        imgExpansionSound.setOnClickListener(this);
        // The reject path records state 23 before dealRejectCall, which ends the call and closes
        // the page. The debouncing listener drops repeat clicks that come in quick succession.
        vRejectCall.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AppConfigurationUtils.sendLog("accept_call_reject");
                saveCallState(23);
                AppConfigurationUtils.virateCancle(mActivity);
                dealRejectCall();
            }
        });
        // acceptCallState must be 24 before the INVITE handler reaches toAcceptCallPhone, or that
        // handler takes the abnormal path.
        vAnswerCall.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AppConfigurationUtils.sendLog("accept_call_answer");
                AppConfigurationUtils.virateCancle(mActivity);
                acceptCallState = 24;
                dealAnswerCall();
            }
        });
    }

    private void dealAnswerCall() {
        //判断用户是否有能够接听电话的费用
        BigDecimal userCredit = UserUtils.getUserCredits();
        BigDecimal callPhone = new BigDecimal(rate);
        if (userCredit.compareTo(callPhone) >= 0) {
            // Order on success: post the ongoing notification, stop the ringing and the
            // incoming-call service, record state 24, and mark the answer as underway. The
            // microphone permission is then secured before the server is asked to answer.
            initNotice();
            SoundPoolManager.getInstance(mContext).stopRinging();
            stopNotificationService();
            saveCallState(24);
            notificationAcceptHandling = true;
            toAnswerCallPermission();
        } else {
            // With too few credits, the dialog is shown with the country, callee number, rate and
            // country name. The call is neither answered nor rejected.
            AcceptCallNeedCreditsDialog mAcceptCallNeedCreditsDialog = new AcceptCallNeedCreditsDialog(mContext, countryCode, TextUtils.getRealNumber(calleeNumber), callPhone, countryName);
            mAcceptCallNeedCreditsDialog.show();
        }
    }

    private void dealRejectCall() {
        // Notifies the server with type 1 and ends any SDK call. disconnect then tears everything
        // down and opens the end page.
        mAcceptCallPresenter.toRejectCall(callId.toString(), destinationNumber, calleeNumber, 1);
        endCall();
        disconnect();
    }

    private void handleCallNotification(Intent intent) {
        // Reset to 0 on every intent, including ones without an action.
        SPStaticUtils.put("HAVE_ACCEPT_CALLING", 0);
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            LogUtils.d("handleCallNotification : action " + action);
            String callInfo = intent.getStringExtra("INCOMING_CALL_INVITE");
            // ACTION_INCOMING_CALL and its notification variant parse the payload and may handle a
            // hang-up push. ACTION_ACCEPT answers through answerCallNotification, and
            // ACTION_REJECT rejects. Any other action, or none, only refreshes the caller text
            // with the fields already held.
            switch (action) {
                case "ACTION_INCOMING_CALL":
                case "ACTION_INCOMING_CALL_NOTIFICATION":
                    incomingCall(callInfo);
                    break;
                case "ACTION_ACCEPT":
                    answerType = 2;
                    answerCallNotification(callInfo);
                    break;
                case "ACTION_REJECT":
                    notificationAcceptHandling = false;
                    rejectCallNotification(callInfo);
                    break;
                default:
                    break;
            }
        }

        toShowAnswerInfo();
    }

    private void incomingCall(String callInfo) {
        LogUtils.d("incomingCall ： " + callInfo);
        try {
            Type type = new TypeToken<PushDataBean>() {
            }.getType();

            Gson gson = new Gson();
            PushDataBean mCallingBean = gson.fromJson(callInfo, type);
            // Fields are filled from the payload in order. rate is taken with toString, so a null
            // rate throws, the catch logs it, and callId is then not updated.
            String cid = mCallingBean.getCall_id();
            destinationNumber = mCallingBean.getCaller_number();
            calleeNumber = mCallingBean.getCallee_number();
            callName = mCallingBean.getCaller_name();
            sessionId = mCallingBean.getCall_session_id();
            countryName = mCallingBean.getCountry_name();
            countryCode = mCallingBean.getCountry_code();
            rate = mCallingBean.getRate().toString();

            // Status 1 is a new call. Status 2 is a hang-up, which records the outcome and closes
            // the page. Any other value is only logged.
            int call_status = mCallingBean.getCall_status();
            if (1 == call_status) {
                LogUtils.d("新电话");
            } else if (2 == call_status) {
                LogUtils.d("挂断电话");
                toDealMessageReject();
            } else {
                LogUtils.d("其他情况 ：" + call_status);
            }

            LogUtils.d(" cid " + cid);
            // callId is assigned only after the status branch. A hang-up push is therefore handled
            // by toDealMessageReject with the callId held before this payload.
            callId = cid;
            LogUtils.d(" callId : " + callId.toString() + " destinationNumber :" + destinationNumber);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void toDealMessageReject() {
        // A stored row picks the final state from its current one. State 21, written by callingUI
        // once the call is accepted, becomes 27. Anything else becomes 28, which also stamps
        // callingEndDate.
        List<CallPhoneInfoBean> all = LitePal.where("callId = ?", callId != null ? callId.toString() : "").find(CallPhoneInfoBean.class);
        if (null != all && all.size() > 0) {
            CallPhoneInfoBean mCallPhonePushBean = all.get(0);
            int callState = mCallPhonePushBean.getCallState();
            pid = mCallPhonePushBean.getPid();
            if (callState == 21) {
                saveCallState(27);
            } else {
                saveCallState(28);
            }
        } else {
            // Without a row, a new one is inserted directly at state 28 with a fresh pid; this
            // path writes no callingEndDate.
            CallPhoneInfoBean mCallPhoneInfoBean = new CallPhoneInfoBean();
            if (TextUtils.isPhoneNumber(destinationNumber)) {
                //获取电话号码
                String realNumber = TextUtils.getRealNumber(destinationNumber);
                String realNumberAreaCode = "+";
                realNumberAreaCode = realNumberAreaCode + realNumber;
                //去除区号
                String s = realNumberAreaCode.replace("+" + countryCode, "");
                mCallPhoneInfoBean.setAnswerPhone(TextUtils.getRealNumber(destinationNumber));
                mCallPhoneInfoBean.setCallPhone(s);
            } else {
                mCallPhoneInfoBean.setAnswerPhone(destinationNumber);
                mCallPhoneInfoBean.setCallPhone(destinationNumber);
            }

            pid = AppConfigurationUtils.getCallUid();
            mCallPhoneInfoBean.setCallPrice(rate);
            mCallPhoneInfoBean.setCallCountryName(countryName);
            mCallPhoneInfoBean.setUserId(SPStaticUtils.getString("USE_ID"));
            mCallPhoneInfoBean.setCallCountryCode(countryCode);
            mCallPhoneInfoBean.setDirection(2);
            mCallPhoneInfoBean.setCallState(28);
            mCallPhoneInfoBean.setCallDate(System.currentTimeMillis());
            mCallPhoneInfoBean.setPid(pid);
            mCallPhoneInfoBean.setCallId(callId.toString());
            mCallPhoneInfoBean.setSessionId(sessionId);
            mCallPhoneInfoBean.setCallUsePrice("0");
            mCallPhoneInfoBean.setCallTime(0L);
            mCallPhoneInfoBean.save();
        }
        // The SDK call is ended before disconnect, because disconnect stops and drops the client.
        endCall();

        disconnect();
    }

    private void rejectCallNotification(String callInfo) {
        // Notification reject: parse, record state 23, reject with the server and tear down, then
        // show a toast.
        dealInfo(callInfo);
        saveCallState(23);
        dealRejectCall();
        showToast("电话结束");
    }

    private void toRejectCall() {
        // Common exit, reached from disconnect and toAbnormalAnswering. It refreshes the call
        // history, opens AcceptCallEndActivity with pid and finishes this page.
        CallUtils.updateCallHistory();
        Bundle mBundle = new Bundle();
        mBundle.putString("pid", pid);
        startActivity(mBundle, AcceptCallEndActivity.class);
        finish();
    }

    /**
     * Parses the push, then fetches a token unless one is already held. Without a token, the
     * answer starts in getCallAccessToken, because answerType is 2.
     */
    private void answerCallNotification(String callInfo) {
        dealInfo(callInfo);
        // When notificationAcceptHandling is true, getAccessToken returns at once because
        // tokenRequested is still set, so a repeated accept does nothing.
        if (null != accessToken && !notificationAcceptHandling) {
            acceptCallState = 24;
            dealAnswerCall();
        } else {
            getAccessToken();
        }
        toShowAnswerInfo();
        toShowPageInfo();
    }

    private void dealInfo(String callInfo) {
        // Parses the push JSON into the call fields and sets callId directly; unlike incomingCall,
        // it ignores call_status. A parse error is logged and leaves the field that failed and
        // those after it unchanged.
        try {
            Type type = new TypeToken<PushDataBean>() {
            }.getType();

            Gson gson = new Gson();
            PushDataBean mCallingBean = gson.fromJson(callInfo, type);
            callId = mCallingBean.getCall_id();
            destinationNumber = mCallingBean.getCaller_number();
            calleeNumber = mCallingBean.getCallee_number();
            callName = mCallingBean.getCaller_name();
            sessionId = mCallingBean.getCall_session_id();
            countryName = mCallingBean.getCountry_name();
            countryCode = mCallingBean.getCountry_code();
            rate = mCallingBean.getRate().toString();
            LogUtils.d(" callId : " + callId.toString() + " destinationNumber :" + destinationNumber);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void toShowPageInfo() {
        LogUtils.d("toShowPageInfo : " + notificationAcceptHandling);
        if (notificationAcceptHandling) {
            vAnswerInfo.setVisibility(View.VISIBLE);
            vAccept.setVisibility(View.GONE);
        } else {
            vAnswerInfo.setVisibility(View.GONE);
            vAccept.setVisibility(View.VISIBLE);
        }
    }


    private void toShowAnswerInfo() {
        // Builds the caller text shown on both panels. A phone number with countryCode "1" is
        // formatted by TextUtils.formatNumber. Any other code shows as "+code rest", so
        // 447700900123 with code 44 gives "+44 7700900123". Anything that is not a phone number
        // shows destinationNumber as it is. countryCode must be non-null in the numeric branch.
        String realNumber = TextUtils.getRealNumber(destinationNumber);
        if (!StringUtils.isEmpty(realNumber) && TextUtils.isPhoneNumber(realNumber)) {
            String showCallIng;
            if (countryCode.equals("1")) {
                //格式化 美国电话号码
                showCallIng = TextUtils.formatNumber(realNumber);
            } else {
                String s = "+";
                String fg = s + realNumber;
                String s1 = fg.replace("+" + countryCode, "");
                showCallIng = "+" + countryCode + " " + s1;
            }
            tvAnswerPhone.setText(showCallIng);
            tvAcceptStates.setText(R.string.call_type_ing);
            tvAcceptPhone.setText(showCallIng);
            tvCountryName.setText(countryName);
        } else {
            tvAnswerPhone.setText(destinationNumber);
            tvAcceptStates.setText(R.string.call_type_ing);
            tvAcceptPhone.setText(destinationNumber);
            tvCountryName.setText(countryName);
        }
    }

    @Override
    public void showLivData() {

        // Lifecycle-bound bus observers. call_time refreshes the timer, cut_off_call records state
        // 29 and tears the call down, and no_enough_credits shows the credits dialog.
        LiveEventBus.get("call_time", CallTimeEvent.class)
                .observe(this, new Observer<CallTimeEvent>() {
                    @Override
                    public void onChanged(@Nullable CallTimeEvent s) {
                        showCallingTime(s);
                    }
                });
        LiveEventBus.get("cut_off_call", CutOffEvent.class).observe(this, new Observer<CutOffEvent>() {
            @Override
            public void onChanged(@Nullable CutOffEvent mCutOffEvent) {
                LogUtils.d("Accept Call is cutOffEvent");
                saveCallState(29);
                endCall();
                disconnect();
            }
        });

        LiveEventBus.get("no_enough_credits", NoEnoughCreditsEvent.class).observe(this, new Observer<NoEnoughCreditsEvent>() {
            @Override
            public void onChanged(@Nullable NoEnoughCreditsEvent mNoEnoughCreditsEvent) {
                toShowNoEnoughDialog();
            }
        });
    }

    private void toShowNoEnoughDialog() {
        // Skipped entirely when NO_ENOUGH_CREDITS is stored as true. Otherwise it vibrates with
        // 100L and shows the dialog, creating it if needed and never showing it twice at once.
        boolean b = SPStaticUtils.getBoolean("NO_ENOUGH_CREDITS", false);
        if (!b) {
            AppConfigurationUtils.vibrate(mActivity, 100L);
            if (mCallCreditsEnoughDialog == null) {
                mCallCreditsEnoughDialog = new CallCreditsEnoughDialog(mContext);
            }

            if (!mCallCreditsEnoughDialog.isShowing()) {
                mCallCreditsEnoughDialog.show();
            }
        }
    }

    private void showCallingTime(CallTimeEvent mEvnet) {
        // Events can arrive after the views are unbound, hence the null check.
        if (null != chronometer) {
            chronometer.setText(TimeUtil.getStringTime(mEvnet.getTotalTime()));
        }
    }


    private void observeSocketResponses() {
        // Registers a new lifecycle-bound observer on the client's socket LiveData. It is called
        // from getCallAccessToken, so each token response adds one more observer.
        mTelnyxClient.getSocketResponse().observe(this, new SocketObserver<ReceivedMessageBody>() {
            @Override
            public void onError(String message) {
                LogUtils.e("call message error : " + message);
                showError(message);
            }

            @Override
            public void onLoading() {
                // Loading
                LogUtils.d("Call Phone Loading");
            }

            @Override
            public void onMessageReceived(ReceivedMessageBody data) {
                LogUtils.d("onMessageReceived from SDK " + data.getMethod() + " === " + data.getResult());
                // Messages are matched by method name, and a message with an empty method is
                // ignored.
                if (!StringUtils.isEmpty(data.getMethod())) {
                    if (data.getMethod().equals(SocketMethod.LOGIN.getMethodName())) {
                        isAutomaticLogin = true;
                    }

                    if (data.getMethod().equals(SocketMethod.INVITE.getMethodName())) {
                        // you received an incoming call!
                        // you can now answer or decline the call
                        if (data.getResult() != null) {
                            // The INVITE supplies the caller number and the call UUID;
                            // setCurrentCall then picks that call from the client's active calls.
                            InviteResponse inviteResponse = (InviteResponse) data.getResult();
                            destinationNumber = inviteResponse.getCallerIdNumber();
                            nowCallId = inviteResponse.getCallId();
                            setCurrentCall(inviteResponse.getCallId());
                            // A worker thread waits one second before toAcceptCallPhone, which
                            // sends handler messages instead of touching views. An interrupt skips
                            // the accept.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        isCallingState = true;
                                        toAcceptCallPhone();
                                    } catch (InterruptedException e) {
                                        LogUtils.e(e.getMessage(), e);
                                    }
                                }
                            }).start();

                        }
                    }

                    if (data.getMethod().equals(SocketMethod.ANSWER.getMethodName())) {
                        if (data.getResult() != null) {
                            AnswerResponse result = (AnswerResponse) data.getResult();
                        }
                    }

                    if (data.getMethod().equals(SocketMethod.RINGING.getMethodName())) {
                        // nothing to do while ringing
                    }
                    // BYE from the other side. A non-200 SIP code in the bye info is reported and
                    // shown. callBye then closes everything, whether or not a result was attached.
                    if (data.getMethod().equals(SocketMethod.BYE.getMethodName())) {
                        // The call was ended by the other party, you can clean up the call and
                        // return to
                        // the inactive call state
                        LogUtils.d("telnyx_rtc.bye :" + data.getResult());
                        if (data.getResult() != null) {
                            AppConfigurationUtils.sendLog("call_by_bye");
                            ByeResponse result = (ByeResponse) data.getResult();
                            if (null != result) {
                                String byeInfo = result.getByeInfo();
                                toShowByeInfo(byeInfo);
                            }
                        }
                        callBye();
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
            public void onConnectionEstablished() {
                LogUtils.d("onConnectionEstablished :");
                try {
                    // The first connection logs in with the token; after a LOGIN message has been
                    // seen, later connections use the SIP credentials. Login errors are logged,
                    // not thrown.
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

    private void toShowByeInfo(String byeInfo) {
        // Parses the bye info JSON as CallByeResponse. A 200 code stays silent; any other code,
        // such as 486, goes to addError and its SIP reason is shown as a toast. Empty or
        // unparsable input is only logged.
        try {
            if (!StringUtils.isEmpty(byeInfo)) {
                Type type = new TypeToken<CallByeResponse>() {
                }.getType();
                Gson gson = new Gson();
                CallByeResponse mCallByeResponse = gson.fromJson(byeInfo, type);
                if (null != mCallByeResponse) {
                    if (null != mCallByeResponse.getParams()) {
                        int sipCode = mCallByeResponse.getParams().getSipCode();
                        if (sipCode != 200) {
                            addError(byeInfo, sipCode);
                            showError(mCallByeResponse.getParams().getSipReason());
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void showError(String error) {
        showToastLong(error);
    }

    private void addError(String errorDetails, int errorType) {
        // Builds the error report. callSessionId is sent only when sessionId is non-empty, and a
        // default text stands in for empty details. errorType carries the SIP code, and the callId
        // field carries tokenId.
        HttpParams mHttpParams = new HttpParams();
        if (!StringUtils.isEmpty(sessionId)) {
            mHttpParams.put("callSessionId", sessionId, new boolean[0]);
        }
        mHttpParams.put("errorDetails", StringUtils.isEmpty(errorDetails) ? "No error message was returned" : errorDetails, new boolean[0]);
        mHttpParams.put("errorType", errorType, new boolean[0]);
        mHttpParams.put("callId", tokenId, new boolean[0]);
        AppConfigurationUtils.addLogMsg(mHttpParams);
    }

    private void callBye() {
        // Reports BYE with the role caller, unlike the callee role used by toHangUpCall, then
        // tears down.
        CallUtils.updateCallInfo(mContext, tokenId, sessionId, SocketMethod.BYE.getMethodName(), "caller");
        disconnect();
    }

    private void endCall() {
        // Prefers the INVITE's UUID and otherwise uses the SDK call's own id. Nothing is sent when
        // the client or its call is missing, and exceptions are logged so teardown goes on.
        try {
            if (mTelnyxClient != null && mTelnyxClient.getCall() != null) {
                if (nowCallId != null) {
                    LogUtils.d("accept call end info nowCallId : " + nowCallId);
                    mTelnyxClient.getCall().endCall(nowCallId);
                } else {
                    if (null != mTelnyxClient.getCall() && mTelnyxClient.getCall().getCallId() != null) {
                        UUID callId = mTelnyxClient.getCall().getCallId();
                        LogUtils.d("accept call end info id : " + callId);
                        mTelnyxClient.getCall().endCall(callId);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * 显示 UI 进行通话
     */
    private void callingUI(String callId) {
        // Posted from a worker thread, so it may run after the page has started finishing; in that
        // case it does nothing.
        if (isFinishing()) {
            return;
        }
        // Removes the ongoing notification posted by initNotice once the call is accepted.
        if (null != notificationManager) {
            notificationManager.cancel(3);
        }
        imgOpenKeyboard.setClickable(true);
        imgCloseSound.setClickable(true);
        chronometer.setVisibility(View.VISIBLE);
        imgCloseSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_sound_open));
        imgOpenKeyboard.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_call_keyboard));

        // Reports ANSWER, then marks the row as accepted: state 21, start time now, the rate as
        // cost, and callTime 1000.
        CallUtils.updateCallInfo(mContext, tokenId, sessionId, SocketMethod.ANSWER.getMethodName(), null);

        ContentValues mContentValues = new ContentValues();
        mContentValues.put("callTime", 1000);
        mContentValues.put("callingDate", System.currentTimeMillis());
        mContentValues.put("callState", 21);
        mContentValues.put("callUsePrice", rate);
        LitePal.updateAll(CallPhoneInfoBean.class, mContentValues, "pid = ?", pid);
        tvAcceptStates.setVisibility(View.GONE);
        chronometer.setText(TimeUtil.getStringTime(0));
        // Starts AcceptCallService. The status observers below attach only when setCurrentCall
        // found the call.
        start();

        getIsMuteStatus();
        getIsOnHoldStatus();
        getIsOnLoudSpeakerStatus();
    }

    private void start() {
        // Snapshots USER_CREDITS into USER_CALLING_CREDITS and hands pid to AcceptCallService both
        // as an extra and as a preference. From API 26 a foreground-service start is used.
        SPStaticUtils.put("USER_CALLING_CREDITS", SPStaticUtils.getString("USER_CREDITS", "0"));
        Intent intent = new Intent(mContext, AcceptCallService.class);
        intent.putExtra("pid", pid);
        SPStaticUtils.put("ACCEPT_CALL_PID", pid);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    private void setCurrentCall(UUID currentCallId) {
        // Replaces calls with the client's active calls. previousCall keeps the old current call
        // when more than one is active, and currentCall becomes null when the id is not in the
        // map.
        if (mTelnyxClient != null) {
            calls = mTelnyxClient.getActiveCalls();

            if (calls.size() > 1) {
                previousCall = currentCall;
            }

            currentCall = calls.get(currentCallId);
        }
    }

    private void getIsMuteStatus() {
        // The icon follows the SDK's mute state, not mUserIsMute.
        if (currentCall != null) {
            currentCall.getIsMuteStatus().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isMute) {
                    if (!isMute) {
                        imgCloseSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_sound_open));
                    } else {
                        imgCloseSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_close_sound));
                    }
                }
            });

        }
    }

    private void getIsOnHoldStatus() {
        if (currentCall != null) {
            currentCall.getIsOnHoldStatus().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isOnHold) {

                }
            });

        }
    }

    private void getIsOnLoudSpeakerStatus() {
        if (currentCall != null) {
            currentCall
                    .getIsOnLoudSpeakerStatus()
                    .observe(
                            this,
                            new Observer<Boolean>() {
                                @Override
                                public void onChanged(@Nullable Boolean isOnLoudSpeaker) {
                                    isCallSoundType = isOnLoudSpeaker;
                                }
                            });
        }
    }

    /**
     * 同意接听电话
     */
    private void toAcceptCallPhone() {
        // Only an answer (button or notification) sets acceptCallState to 24. An INVITE that
        // reaches this point without it goes through message 58 to toAbnormalAnswering, which
        // records state 30 and closes the page.
        if (acceptCallState == 24) {
            // Needs a context and an SDK call; without a call, nothing is accepted and no message
            // is sent. The accept uses the SDK call's id and a SIP URI built from sipUserName,
            // then message 56 shows the in-call UI.
            if (null != mContext && mTelnyxClient.getCall() != null) {
                LogUtils.d(" toAcceptCallPhone : " + mTelnyxClient.getCall().getSessionId());
                mTelnyxClient.getCall().acceptCall(mTelnyxClient.getCall().callId, "sip:" + sipUserName + "@sip.telnyx.com");
                sendMessage(56);
            }
        } else {
            // Message 58 reaches toAbnormalAnswering on the handler's thread.
            sendMessage(58);
        }
    }

    private void toAbnormalAnswering() {
        // Records state 30, disconnects and unregisters the client, stops both services and leaves
        // through toRejectCall. Unlike disconnect, it keeps mTelnyxClient set and does not cancel
        // notification id 3 itself.
        LogUtils.d("toAbnormalAnswering");
        saveCallState(30);
        if (null != mTelnyxClient) {
            mTelnyxClient.disconnect();
            BaseApplication.getInstance().setmTelnyxClient(null);
        }
        Intent intent = new Intent(mContext, AcceptCallService.class);
        stopService(intent);
        stopNotificationService();
        toRejectCall();
    }

    //登录sdk
    private void callPhone() {
        try {
            LogUtils.d("callPhone");
            // TokenConfig carries the access token, sipUserName, calleeNumber, the stored
            // GOOGLE_DEVICE_TOKEN (empty when absent), the incoming and ringback sounds, full
            // logging and a final true flag.
            mTokenConfig = new TokenConfig(accessToken, sipUserName, calleeNumber,
                    SPStaticUtils.getString("GOOGLE_DEVICE_TOKEN", ""),
                    R.raw.incoming_call, R.raw.ringback_tone, LogLevel.ALL, true);

            if (mTelnyxClient != null) {
                mTelnyxClient.tokenLogin(mTokenConfig);
            } else {
                showToast(getString(R.string.call_phone_failed));
            }
        } catch (Exception e) {
            LogUtils.e(e);
            showToast(getString(R.string.call_phone_failed));
        }
    }

    private void callPhoneAgain() {
        try {
            LogUtils.d(" callPhoneAgain ");
            // Credential login with sipUserName and sipPassword, with calleeNumber filling both
            // caller fields. It runs only when a TokenConfig exists, that is, only after
            // callPhone.
            mCredentialConfig = new CredentialConfig(sipUserName,
                    sipPassword, calleeNumber, calleeNumber,
                    SPStaticUtils.getString("GOOGLE_DEVICE_TOKEN", ""),
                    R.raw.incoming_call, R.raw.ringback_tone, LogLevel.ALL, true);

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

    @Override
    public void getCallAccessToken(int code, String msg, AccessTokenBean mAccessTokenBean) {
        // Stores the SIP credentials and token id, and writes a non-blank tokenId to the row for
        // pid. Login and the socket observer then start. tokenRequested stays true, so no second
        // token is fetched.
        accessToken = mAccessTokenBean.getAccessToken();
        sipUserName = mAccessTokenBean.getSipUsername();
        sipPassword = mAccessTokenBean.getSipPassword();
        tokenId = mAccessTokenBean.getTokenId();
        if (!StringUtils.isTrimEmpty(tokenId)) {
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("tokenId", tokenId);
            LitePal.updateAll(CallPhoneInfoBean.class, mContentValues, "pid = ?", pid);
        }

        callPhone();
        observeSocketResponses();

        // answerType 2 comes from accepting in the notification. In that case the answer starts
        // here, once SIP credentials exist, through the same credits check as the answer button.
        if (answerType == 2) {
            acceptCallState = 24;
            dealAnswerCall();
        }
    }

    @Override
    public void getAccessTokenFail(int code, String msg) {
        // Clears the guard so a later accept intent can request again.
        tokenRequested = false;
    }

    private void toSearchNumber(String num) {
        // Appends the digit to the shown string. It is sent as DTMF only when the SDK holds a call
        // and the INVITE's UUID is known.
        callNumCode += num;
        tvAcceptCallNum.setText(callNumCode);
        if (null != mTelnyxClient.getCall() && null != nowCallId) {
            mTelnyxClient.getCall().dtmf(nowCallId, num);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: digits go to toSearchNumber; the others handle keypad show and
        // hide, hang-up, mute and speaker.
        int i = view.getId();
        if (i == R.id.btn_phone_one) {
            toSearchNumber("1");
        } else if (i == R.id.btn_phone_two) {
            toSearchNumber("2");
        } else if (i == R.id.btn_phone_three) {
            toSearchNumber("3");
        } else if (i == R.id.btn_phone_four) {
            toSearchNumber("4");
        } else if (i == R.id.btn_phone_five) {
            toSearchNumber("5");
        } else if (i == R.id.btn_phone_six) {
            toSearchNumber("6");
        } else if (i == R.id.btn_phone_seven) {
            toSearchNumber("7");
        } else if (i == R.id.btn_phone_eight) {
            toSearchNumber("8");
        } else if (i == R.id.btn_phone_nine) {
            toSearchNumber("9");
        } else if (i == R.id.btn_phone_zero) {
            toSearchNumber("0");
        } else if (i == R.id.btn_phone_well) {
            toSearchNumber("#");
        } else if (i == R.id.btn_phone_asterisk) {
            toSearchNumber("*");
        } else if (i == R.id.img_accept_keyboard) {
            showCallKeyboard(1);
        } else if (i == R.id.tv_hide_keyboard) {
            showCallKeyboard(0);
        } else if (i == R.id.img_calling_close) {
            toHangUpCall();
        } else if (i == R.id.img_accept_close_sound) {
            closeCallSound();
        } else if (i == R.id.img_accept_sound) {
            changePhoneSound();
        }
    }

    private void closeCallSound() {
        // Does nothing until an INVITE has set currentCall. The local flag picks the toast, while
        // the SDK toggles the actual mute.
        if (null != currentCall) {
            mUserIsMute = !mUserIsMute;

            if (mUserIsMute) {
                showToast(getString(R.string.mute_on));
            } else {
                showToast(getString(R.string.mute_off));
            }

            currentCall.onMuteUnmutePressed();

        }
    }

    private void changePhoneSound() {
        // Flips between loudspeaker and earpiece, starting from the earpiece on the first press,
        // and updates the toast and icon. Nothing happens once stop has cleared the client.
        if (null != mTelnyxClient) {
            isExpansion = !isExpansion;

            if (isExpansion) {
                mTelnyxClient.setAudioOutputDevice(AudioDevice.LOUDSPEAKER);
            } else {
                mTelnyxClient.setAudioOutputDevice(AudioDevice.PHONE_EARPIECE);
            }

            if (isExpansion) {
                showToast(getString(R.string.speak_on));
                imgExpansionSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_change_sound));
            } else {
                showToast(getString(R.string.speak_off));
                imgExpansionSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_loud_speaker_close));
            }
        }
    }

    private void toHangUpCall() {
        // Hang-up order: report BYE as callee, grey the controls, end the SDK call, then
        // disconnect, which finishes the page. The server is told one second later on a worker
        // thread, using callId from the fields.
        AppConfigurationUtils.sendLog("accept_call_hang_up");
        CallUtils.updateCallInfo(mContext, tokenId, sessionId, SocketMethod.BYE.getMethodName(), "callee");
        callEndUI();
        endCall();
        disconnect();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    mAcceptCallPresenter.toHangUpCall(callId.toString(), destinationNumber, calleeNumber, 1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void stop() {
        // Drops the client from both this field and BaseApplication, so later endCall or speaker
        // presses skip it. It also stops the call service and the incoming-notification service.
        LogUtils.d("accept call end info callId : " + callId);
        if (null != mTelnyxClient) {
            mTelnyxClient.disconnect();
        }
        BaseApplication.getInstance().setmTelnyxClient(null);
        mTelnyxClient = null;
        Intent intent = new Intent(mContext, AcceptCallService.class);
        stopService(intent);
        stopNotificationService();
    }

    private void disconnect() {
        // Shared teardown for reject, hang-up, BYE, cut-off and hung-up pushes: cancel
        // notification 3, stop the client and services, then leave through toRejectCall.
        if (null != notificationManager) {
            notificationManager.cancel(3);
        }
        stop();
        toRejectCall();
    }

    private void saveCallState(int type) {
        // Updates callState of the row that matches pid; a pid with no row changes nothing. Only
        // state 28 also stamps callingEndDate with the current time.
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("callState", type);
        if (type == 28) {
            mContentValues.put("callingEndDate", System.currentTimeMillis());
        }
        LitePal.updateAll(CallPhoneInfoBean.class, mContentValues, "pid = ?", pid);
    }

    private void stopNotificationService() {
        Intent intent = new Intent(mContext, IncomingCallNotificationService.class);
        stopService(intent);
    }

    private void callEndUI() {
        // Greys out every control after a hang-up, and returns early once the page is finishing.
        if (isFinishing()) {
            return;
        }
        tvAcceptStates.setText("Calling End");

        imgCloseSound.setClickable(false);
        imgExpansionSound.setClickable(false);
        imgOpenKeyboard.setClickable(false);
        imgCallClose.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_call_end));
        imgCallClose.setClickable(false);

        btnPhoneOne.setBackground(ContextCompat.getDrawable(mContext, R.drawable.call_phone_end_item_background));
        btnPhoneOne.setClickable(false);
        btnPhoneTwo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.call_phone_end_item_background));
        btnPhoneTwo.setClickable(false);
        btnPhoneThree.setBackground(ContextCompat.getDrawable(mContext, R.drawable.call_phone_end_item_background));
        btnPhoneThree.setClickable(false);
        btnPhoneFour.setBackground(ContextCompat.getDrawable(mContext, R.drawable.call_phone_end_item_background));
        btnPhoneFour.setClickable(false);
        btnPhoneFive.setBackground(ContextCompat.getDrawable(mContext, R.drawable.call_phone_end_item_background));
        btnPhoneFive.setClickable(false);
        btnPhoneSix.setBackground(ContextCompat.getDrawable(mContext, R.drawable.call_phone_end_item_background));
        btnPhoneSix.setClickable(false);
        btnPhoneSeven.setBackground(ContextCompat.getDrawable(mContext, R.drawable.call_phone_end_item_background));
        btnPhoneSeven.setClickable(false);
        btnPhoneEight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.call_phone_end_item_background));
        btnPhoneEight.setClickable(false);
        btnPhoneNine.setBackground(ContextCompat.getDrawable(mContext, R.drawable.call_phone_end_item_background));
        btnPhoneNine.setClickable(false);
        btnPhoneZero.setBackground(ContextCompat.getDrawable(mContext, R.drawable.call_phone_end_item_background));
        btnPhoneZero.setClickable(false);
        btnPhoneAsterisk.setBackground(ContextCompat.getDrawable(mContext, R.drawable.call_phone_end_item_background));
        btnPhoneAsterisk.setClickable(false);
        btnPhoneWell.setBackground(ContextCompat.getDrawable(mContext, R.drawable.call_phone_end_item_background));
        btnPhoneWell.setClickable(false);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(3);
    }

    private void backPage() {
    }

    private void showCallKeyboard(int status) {
        if (status == 1) {
            imgOpenKeyboard.setVisibility(View.GONE);
            imgHideKeyboard.setVisibility(View.VISIBLE);
            vPhoneKeyboard.setVisibility(View.VISIBLE);
        } else {
            imgOpenKeyboard.setVisibility(View.VISIBLE);
            imgHideKeyboard.setVisibility(View.GONE);
            vPhoneKeyboard.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs backPage, which is empty, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPage();
        }
        return false;
    }

    @Override
    public void answerCallSuccess(int code, String msg, int type) {
        // Presenter result of answerCall. 200 keeps the call, since the SDK accept happens when
        // the INVITE arrives, and 515 ends it. 516 with type 1 retries with toAnswerNum 2: a first
        // request sends 1, the server replies 516 type 1, and the second request sends 2. 516 with
        // any other type ends the call, and other codes change nothing.
        if (code == 200) {
            if (null != mTelnyxClient) {
                mTelnyxClient.getCall();
            }
        } else if (code == 515) {
            endCall();
            disconnect();
        } else if (code == 516) {
            if (type == 1) {
                toAnswerNum = 2;
                toAnswerCallPermission();
            } else {
                endCall();
                disconnect();
            }
        }
    }

    @Override
    public void answerCallFail(int code, String msg) {
    }


    private void toAnswerCallPermission() {
        // Answers right away when RECORD_AUDIO is granted; otherwise it requests the permission.
        // Only a permanent denial shows the settings dialog, and a one-time denial leaves the page
        // waiting.
        if (XXPermissions.isGranted(mContext, Manifest.permission.RECORD_AUDIO)) {
            toAnswerCallInfo();
        } else {
            XXPermissions.with(mContext)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                toAnswerCallInfo();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                toPermissionSetting();
                            }
                        }
                    });
        }
    }

    private void toAnswerCallInfo() {
        // Asks the server to answer with the current attempt number, then refreshes the caller
        // text and the panel, which shows in-call info when notificationAcceptHandling is true.
        mAcceptCallPresenter.answerCall(callId.toString(), destinationNumber, calleeNumber, toAnswerNum);
        toShowAnswerInfo();
        toShowPageInfo();
    }

    private void toPermissionSetting() {
        // Non-cancelable dialog. Not now rejects the call. The settings button opens the app's
        // permission page through XXPermissions, and the return from that page arrives in
        // onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.string_help_text2);
        builder.setNegativeButton(R.string.notnow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dealRejectCall();
            }
        });
        builder.setPositiveButton(R.string.gotosettints, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> mNoPermissions = new ArrayList<>();
                mNoPermissions.add(Manifest.permission.RECORD_AUDIO);
                XXPermissions.startPermissionActivity(mActivity, mNoPermissions);
            }
        });
        builder.setCancelable(false);
        if (!mActivity.isFinishing()) {
            builder.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For XXPermissions.REQUEST_CODE, a still-missing grant shows the cancel dialog. There, deny
            // finishes the page and try-again repeats the request.
            case XXPermissions.REQUEST_CODE:
                if (!XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
                    LogUtils.d("isGranted");
                    showCancelPermissionDialog();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant under the matching code answers, a missing grant shows the settings dialog, and
        // a grant under any other code shows the cancel dialog.
        if (PERMISSION_REQUEST_CODE == requestCode && XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            toAnswerCallInfo();
        } else if (!XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            List<String> mNoPermissions = new ArrayList<>();
            mNoPermissions.add(Manifest.permission.RECORD_AUDIO);
            toPermissionSetting();
        } else {
            showCancelPermissionDialog();
        }
    }

    private void showCancelPermissionDialog() {
        // Framework AlertDialog, non-cancelable. Deny only finishes the page, leaving teardown to
        // lifecycleInfo on destroy, and try again repeats the permission request.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setMessage(R.string.string_areyousure);
        builder.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.finish();
            }
        });
        builder.setPositiveButton(R.string.tryagain, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toGetRecordAudioPermission();
            }
        });
        builder.setCancelable(false);
        if (!mActivity.isFinishing()) {
            builder.show();
        }
    }

    private void toGetRecordAudioPermission() {
        // Same flow as toAnswerCallPermission, used by the try-again button.
        if (XXPermissions.isGranted(mContext, Manifest.permission.RECORD_AUDIO)) {
            toAnswerCallInfo();
        } else {
            XXPermissions.with(mContext)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                toAnswerCallInfo();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                toPermissionSetting();
                            }
                        }
                    });
        }
    }

    /**
     * Static handler that holds the activity weakly, so queued messages do not keep a finished
     * page alive; once the activity is collected, messages are ignored. 56 shows the in-call UI,
     * and 58 takes the abnormal path.
     */
    static class AcceptCallingHandler extends Handler {

        WeakReference<AcceptCallActivity> hActivity;

        public AcceptCallingHandler(Looper looper, AcceptCallActivity activity) {
            super(looper);
            this.hActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AcceptCallActivity activity = hActivity.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 56:
                    activity.callingUI(activity.callId);
                    break;
                case 58:
                    activity.toAbnormalAnswering();
                    break;
            }
        }
    }

    private void sendMessage(int status) {
        // Only what is set; the handler queues the message on its looper.
        Message message = new Message();
        message.what = status;
        callingHandler.sendMessage(message);
    }

    private void initNotice() {
        // Posts the ongoing call notification id 3, which reopens this activity when tapped. On
        // API 26 and later, channel call_phone_id is created with low importance and no badge,
        // lights or vibration. The last setAutoCancel call wins, so a tap does not remove it, and
        // FLAG_NO_CLEAR keeps it through clear-all. callingUI, disconnect, callEndUI and destroy
        // cancel it.
        PendingIntent resultPendingIntent;
        Intent launcherIntent = new Intent(this, AcceptCallActivity.class);
        resultPendingIntent = PendingIntent.getActivity(this, 0, launcherIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent actionActivityIntent = new Intent(this, CallHangUpReceiver.class);
        actionActivityIntent.putExtra("code", 1);
        PendingIntent.getBroadcast(this, HANG_UP, actionActivityIntent, PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("call_phone_id", "Call Notification", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(false);       //不显示角标
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this, "call_phone_id");
        } else {
            builder = new NotificationCompat.Builder(this, "call_phone_id");
        }
        builder.setDefaults(8);
        //设置标题
        builder.setSmallIcon(R.drawable.img_notification_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("CallNow Call")
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(false)
                .build();
        Notification notify = builder.build();
        notify.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(3, notify);
    }

}
