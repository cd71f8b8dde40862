/*
 * Drives one outgoing call from the moment the screen opens to the hand-off to CallEndActivity.
 * initData reads the extras and the stored call record, doBusiness starts the socket, and the
 * socket observer then walks the token fetch, login and invite, turning each call event into a UI
 * change plus a callState write. The record is changed in two places at once, the in-memory
 * mCallPhoneInfoBean and the LitePal row, so later branches can read the state without a query.
 * isCalling and isStopCall gate late callbacks: once the call is connected or ended, socket errors
 * and token replies are ignored, and stopCall does its work a single time.
 */
package com.evbezo.callphone.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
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
import com.telnyx.webrtc.sdk.Call;
import com.telnyx.webrtc.sdk.CredentialConfig;
import com.telnyx.webrtc.sdk.TelnyxClient;
import com.telnyx.webrtc.sdk.TokenConfig;
import com.telnyx.webrtc.sdk.model.AudioDevice;
import com.telnyx.webrtc.sdk.model.LogLevel;
import com.telnyx.webrtc.sdk.model.SocketMethod;
import com.telnyx.webrtc.sdk.model.TxServerConfiguration;
import com.telnyx.webrtc.sdk.verto.receive.ByeResponse;
import com.telnyx.webrtc.sdk.verto.receive.ReceivedMessageBody;
import com.telnyx.webrtc.sdk.verto.receive.SocketObserver;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.event.CallTimeEvent;
import com.evbezo.callphone.event.CutOffEvent;
import com.evbezo.callphone.model.AccessTokenBean;
import com.evbezo.callphone.model.CallByeResponse;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.CallingPriceBean;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.evbezo.callphone.service.CallService;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CallUtils;
import com.evbezo.callphone.utils.ContactUtils;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.TimeUtil;
import com.evbezo.callphone.utils.UserUtils;
import com.evbezo.callphone.widget.CallPhoneNumberView;
import com.evbezo.callphone.widget.SoundPoolManager;
import com.evbezo.callphone.widget.TemplateView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;

/**
 * Screen for one outgoing call on every line but the Twilio one (TwCallingActivity). It follows
 * TwCallingActivity step by step on the Telnyx SDK: it connects a TelnyxClient (shared through
 * BaseApplication, which CallService disconnects), fetches the Telnyx token, logs in, places the
 * call once the client is ready, and mirrors RINGING, ANSWER and BYE into the LitePal record keyed
 * by pid. CallService runs while the call is connected; CallEndActivity follows.
 */
public class CallingActivity extends BaseActivity {

    @BindView(R.id.img_call_state)
    ImageView imgCallState;

    @BindView(R.id.v_call_end_info)
    ConstraintLayout vCallEndInfo;

    @BindView(R.id.tv_call_price)
    TextView tvCallPrice;

    @BindView(R.id.v_native_ad)
    TemplateView vAds;

    @BindView(R.id.img_call_country)
    ImageView imgCountry;

    @BindView(R.id.tv_call_phone)
    AppCompatTextView tvCallPhone;

    @BindView(R.id.tv_call_phone_other)
    AppCompatTextView tvCallPhoneOther;

    @BindView(R.id.tv_call_per_price)
    TextView tvPerPrice;

    @BindView(R.id.tv_call_min)
    TextView tvCallMin;

    @BindView(R.id.tv_call_time)
    TextView tvCallTime;

    @BindView(R.id.v_call_ad)
    RelativeLayout vAd;

    @BindView(R.id.img_change_sound)
    ImageButton imgChangeSound;

    @BindView(R.id.img_close_sound)
    ImageButton imgCloseSound;

    @BindView(R.id.img_call_keyboard)
    ImageButton imgCallingKeyboard;

    @BindView(R.id.img_calling_close)
    ImageButton imgHangUp;

    @BindView(R.id.tv_call_number)
    TextView tvCallNumber;

    @BindView(R.id.v_phone)
    ConstraintLayout vPhone;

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

    @BindView(R.id.btn_phone_zero)
    CallPhoneNumberView btnPhoneZero;

    @BindView(R.id.btn_phone_asterisk)
    CallPhoneNumberView btnPhoneAsterisk;

    @BindView(R.id.btn_phone_well)
    CallPhoneNumberView btnPhoneWell;

    @BindView(R.id.v_calling_info)
    ConstraintLayout vCallingInfo;

    @BindView(R.id.tv_hide_keyboard)
    ImageView tvHideKeyboard;

    @BindView(R.id.tv_call_num)
    AppCompatTextView tvCallNum;

    @BindView(R.id.v_top_bar)
    Toolbar mTopBar;

    @BindView(R.id.tv_call_state)
    AppCompatTextView tvCallState;

    @BindView(R.id.tv_chronometer)
    TextView tvChronometer;

    /**
     * Created fresh in initView for each screen and registered in BaseApplication so code outside
     * this screen can reach it.
     */
    private TelnyxClient mTelnyxClient;
    /**
     * Set by toCall and cleared on BYE or a local hang-up; while it is non-null, the DTMF, mute
     * and speaker buttons act on it.
     */
    private Call activeCall;
    /**
     * Used for endCall and dtmf, and stored as both callId and sessionId in the record and in
     * error logs.
     */
    private UUID callId;

    private String accessToken;
    private String sipUserName;
    private String sipPassword;
    /**
     * Becomes true at the first LOGIN reply; from then on login switches from the token to the SIP
     * username and password.
     */
    private boolean isAutomaticLogin = false;

    /**
     * The dialled destination with a leading plus, built from the country code and number in
     * initData.
     */
    private String phoneNumber;
    private String phone = "";
    private String phoneCode = "";
    private String pid;
    /**
     * Both come from the extras; only code 2000 together with a non-empty message shows the
     * blocking dialog at the end of the call.
     */
    private int errorCode = 0;
    private String errorMessage = "";
    /**
     * 2 means a chosen caller number (fromPhone) is sent; any other value leaves the caller number
     * empty.
     */
    private int fromNumberType = 1;
    private String fromPhone;

    /**
     * Loaded once by getCallInfo; its callState mirrors the LitePal row and decides how hang-up
     * and BYE map to end states.
     */
    private CallPhoneInfoBean mCallPhoneInfoBean;
    private NotificationManager notificationManager;
    private AlertDialog alertDialog;
    /**
     * Set to the ring time followed by a dash when RINGING arrives, so ANSWER can append the
     * answer time to form a range.
     */
    private String ringStartTime;
    /**
     * True once the call is answered; socket errors are ignored from then on, and mute only works
     * while it is set.
     */
    private boolean isCalling = false;
    /**
     * Set by stopCall before anything else, so a second BYE, error or hang-up finds it and does
     * nothing.
     */
    private boolean isStopCall = false;
    /**
     * Tracked here, not read back from the SDK; each press of the mute button flips it.
     */
    private boolean isMute = false;
    private boolean isOutputSound = false;
    /**
     * The stream the volume keys controlled before this screen, restored on destroy.
     */
    private int savedVolumeControlStream;

    @OnClick(value = {R.id.img_call_keyboard, R.id.img_close_sound, R.id.img_change_sound, R.id.img_calling_close, R.id.btn_phone_one, R.id.btn_phone_two, R.id.btn_phone_three, R.id.btn_phone_four, R.id.btn_phone_five, R.id.btn_phone_six,
            R.id.btn_phone_seven, R.id.btn_phone_eight, R.id.btn_phone_nine, R.id.btn_phone_zero, R.id.btn_phone_well, R.id.btn_phone_asterisk, R.id.tv_hide_keyboard})
    void onClick(View view) {
        int id = view.getId();
        // The keypad overlay and its hide button are always shown and hidden together.
        if (id == R.id.tv_hide_keyboard) {
            vPhone.setVisibility(View.GONE);
            tvHideKeyboard.setVisibility(View.GONE);
        } else if (id == R.id.img_call_keyboard) {
            vPhone.setVisibility(View.VISIBLE);
            tvHideKeyboard.setVisibility(View.VISIBLE);
        } else if (id == R.id.img_close_sound) {
            closeCallSound();
        } else if (id == R.id.img_change_sound) {
            changePhoneSound();
        } else if (id == R.id.img_calling_close) {
            hangUpCalling();
        } else if (id == R.id.btn_phone_well) {
            addPhoneNumbers("#");
        } else if (id == R.id.btn_phone_asterisk) {
            addPhoneNumbers("*");
        } else {
            // The index in this array is the digit sent, so btn_phone_seven at index 7 sends "7";
            // tones only go out once a call exists.
            int[] keys = {R.id.btn_phone_zero, R.id.btn_phone_one, R.id.btn_phone_two, R.id.btn_phone_three, R.id.btn_phone_four,
                    R.id.btn_phone_five, R.id.btn_phone_six, R.id.btn_phone_seven, R.id.btn_phone_eight, R.id.btn_phone_nine};
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] == id) {
                    addPhoneNumbers(String.valueOf(i));
                }
            }
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_calling;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        // The light navigation bar flag exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        setSupportActionBar(mTopBar);
        getSupportActionBar().setTitle(R.string.screen_calling_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // CallService disconnects the shared client when the call ends.
        mTelnyxClient = new TelnyxClient(getApplicationContext());
        // lifecycleInfo clears this shared reference only if it still points at this client.
        BaseApplication.getInstance().setmTelnyxClient(mTelnyxClient);
        // Volume keys adjust the call stream while this screen is in front; the previous stream is
        // saved first so lifecycleInfo can restore it.
        savedVolumeControlStream = getVolumeControlStream();
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * The extras are CountryLineActivity's: phone, numberCode, pid, errorCode, errorMsg,
     * fromNumberType and, for type 2, fromPhone.
     */
    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            phone = bundle.getString("phone");
            phoneCode = bundle.getString("numberCode");
            pid = bundle.getString("pid");
            errorCode = bundle.getInt("errorCode", 0);
            errorMessage = bundle.getString("errorMsg");
            fromNumberType = bundle.getInt("fromNumberType", 1);
            // fromPhone is read only for type 2 and defaults to an empty string, which
            // callerNumber treats as no caller number.
            if (fromNumberType == 2) {
                fromPhone = bundle.getString("fromPhone", "");
            }
        }
        // For example code "44" and phone "2071234567" give "+442071234567"; with a null bundle
        // both fields keep their empty defaults and the number is just "+".
        phoneNumber = "+" + phoneCode + phone;
        // getCallInfo needs pid set above, since it looks up the stored record by it.
        getCallInfo();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during a call asks before hanging up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Once the call has ended, back just closes; otherwise the dialog's YES (its negative
            // button) hangs up and NO only dismisses it.
            if (isStopCall) {
                finish();
            } else {
                new AlertDialog.Builder(mContext)
                        .setTitle(getString(R.string.tips))
                        .setMessage(getString(R.string.back_calling))
                        .setNegativeButton("YES", (dialog, which) -> hangUpCalling())
                        .setPositiveButton("NO", null)
                        .show();
            }
        }
        return false;
    }

    /**
     * Reads the record CountryLineActivity stored for pid and shows the rate and the minutes the
     * credits cover, as TwCallingActivity does.
     */
    private void getCallInfo() {
        // The first row matching pid is used; with no row, get(0) throws, so the record must exist
        // before this screen opens.
        List<CallPhoneInfoBean> list = LitePal.where("pid = ?", "" + pid).find(CallPhoneInfoBean.class);
        mCallPhoneInfoBean = list.get(0);
        tvPerPrice.setText(String.format(getString(R.string.per_price), mCallPhoneInfoBean.getCallPrice()));
        BigDecimal userCredits = UserUtils.getUserCredits();
        BigDecimal perMinPrice = AppConfigurationUtils.creditsTransform(mCallPhoneInfoBean.getCallPrice());
        // Minutes are the credits divided by the per-minute credits, rounded down: 250 credits at
        // 2 per minute give 125, and a zero or negative rate gives 0 instead of dividing by zero.
        int min = perMinPrice.signum() > 0 ? userCredits.divide(perMinPrice, 0, BigDecimal.ROUND_DOWN).intValue() : 0;
        // Above 60 minutes the text splits into hours and minutes, so 125 reads "2 hours 5
        // minutes"; 60 or fewer stay in minutes only.
        String callPeriodTimeNotice = min > 60 ? (min / 60) + " hours " + (min % 60) + " minutes" : min + "minutes";
        tvCallMin.setText(String.format(getString(R.string.per_min), callPeriodTimeNotice));
        tvCallState.setText("Calling...");
        // The ongoing notification goes up as soon as the call details are shown, before the
        // socket connects.
        initNotice();
    }

    @Override
    public void doBusiness() {
        String callPhone = TextUtils.formatNumber(phoneCode, phone, phoneCode + phone);
        tvCallPhone.setText(callPhone);
        // A saved contact's name takes the main line, and the formatted number moves to the second
        // line.
        PersonPhoneBean personByPhone = ContactUtils.getPhoneName(phone, phoneCode);
        if (personByPhone != null) {
            tvCallPhone.setText(personByPhone.getName());
            tvCallPhoneOther.setText(callPhone);
            tvCallPhoneOther.setVisibility(View.VISIBLE);
        }
        // The observer is attached before connect, so the connection callback that starts the
        // token fetch is delivered to it.
        observeSocketResponses();
        mTelnyxClient.connect(new TxServerConfiguration());
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (notificationManager != null) {
                notificationManager.cancel(3);
            }
            SoundPoolManager.getInstance(this).stopRinging();
            if (mTelnyxClient != null) {
                mTelnyxClient.disconnect();
                // Clears the shared reference only when it still points at this client, so a
                // client registered by a later screen is left alone.
                if (BaseApplication.getInstance().getmTelnyxClient() == mTelnyxClient) {
                    BaseApplication.getInstance().setmTelnyxClient(null);
                }
            }
            setVolumeControlStream(savedVolumeControlStream);
        }
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void showLivData() {
        LiveEventBus.get("call_time", CallTimeEvent.class).observe(this, new Observer<CallTimeEvent>() {
            @Override
            public void onChanged(@Nullable CallTimeEvent callTimeEvent) {
                if (tvChronometer != null && callTimeEvent != null) {
                    // Each event's total time is formatted by TimeUtil; the null checks skip
                    // events without a payload or after the view is gone.
                    tvChronometer.setText(TimeUtil.getStringTime(callTimeEvent.getTotalTime()));
                }
            }
        });
        // The no-credits state is saved before disconnecting, so saveCallPhoneBye keeps it.
        LiveEventBus.get("cut_off_call", CutOffEvent.class).observe(this, new Observer<CutOffEvent>() {
            @Override
            public void onChanged(@Nullable CutOffEvent cutOffEvent) {
                saveCallState(11);
                // disconnect ends the call and moves to the end screen like a user hang-up, but
                // the state stays 11 rather than 7 or 8.
                disconnect();
            }
        });
    }

    /**
     * Socket flow: established → token → login → CLIENT_READY → invite; then RINGING, ANSWER and
     * BYE of the call. An error before the call is answered ends the call as failed.
     */
    private void observeSocketResponses() {
        mTelnyxClient.getSocketResponse().observe(this, new SocketObserver<ReceivedMessageBody>() {
            @Override
            public void onConnectionEstablished() {
                // The first connection has no token yet and fetches one, which then logs in; a
                // later reconnection reuses the token it already holds and logs in directly.
                if (StringUtils.isEmpty(accessToken)) {
                    getCallAccessToken();
                } else {
                    login();
                }
            }

            @Override
            public void onMessageReceived(ReceivedMessageBody data) {
                String method = data.getMethod();
                LogUtils.d("onMessageReceived from SDK " + method);
                if (SocketMethod.LOGIN.getMethodName().equals(method)) {
                    isAutomaticLogin = true;
                } else if (SocketMethod.CLIENT_READY.getMethodName().equals(method)) {
                    // CLIENT_READY can come again after a reconnection; toCall's guards keep it
                    // from sending a second invite.
                    toCall();
                } else if (SocketMethod.RINGING.getMethodName().equals(method)) {
                    callRingUI();
                } else if (SocketMethod.ANSWER.getMethodName().equals(method)) {
                    SoundPoolManager.getInstance(CallingActivity.this).stopRinging();
                    // The timing text is "ringStart-answer" in milliseconds; if RINGING never
                    // came, both halves are the answer time.
                    CallUtils.updateCallInfo(mContext, mCallPhoneInfoBean, SocketMethod.ANSWER.getMethodName(),
                            (ringStartTime == null ? System.currentTimeMillis() + "-" : ringStartTime) + System.currentTimeMillis());
                    callingUI();
                } else if (SocketMethod.BYE.getMethodName().equals(method)) {
                    if (data.getResult() instanceof ByeResponse) {
                        toShowByeInfo(((ByeResponse) data.getResult()).getByeInfo());
                    }
                    SoundPoolManager.getInstance(CallingActivity.this).stopRinging();
                    // The far side has already ended the call, so activeCall is cleared before any
                    // later disconnect could end it again; the state is saved before stopCall
                    // uploads the history.
                    activeCall = null;
                    saveCallPhoneBye();
                    CallUtils.updateCallInfo(mContext, mCallPhoneInfoBean, SocketMethod.BYE.getMethodName());
                    stopCall();
                }
            }

            @Override
            public void onLoading() {
                LogUtils.d("Call Phone Loading");
            }

            @Override
            public void onError(String message) {
                LogUtils.e("call message error : " + message);
                // Once the call is connected or ended, errors are only logged, so a socket drop
                // mid-call or after hang-up does not mark the call as failed.
                if (isCalling || isStopCall) {
                    return;
                }
                showToastLong(StringUtils.isEmpty(message) ? getString(R.string.call_phone_failed) : message);
                ContentValues values = new ContentValues();
                // The raw message is stored on the row, logged as error type 1, and then
                // disconnect ends the call as failed.
                values.put("callErrorStr", message);
                LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?", pid);
                addError(message, 1);
                CallUtils.updateCallInfo(mContext, mCallPhoneInfoBean, "OnConnectFailure : " + message);
                disconnect();
            }
        });
    }

    /**
     * The Telnyx token and SIP credentials for this destination (the endpoint
     * BaseFragmentActivity.getCallAccessToken uses). Without them the call ends.
     */
    private void getCallAccessToken() {
        // Sends the user, the bound device ids and the destination; the reply is a BaseBean
        // wrapping an AccessTokenBean.
        OkGo.<String>get("https://api.callservice.example/token/accessToken_v5")
                .headers(HttpUtils.httpHeader())
                .params("userId", SPStaticUtils.getString("USE_ID"))
                .params("voiceDeviceId", SPStaticUtils.getString("BIND_DEVICE_TOKEN"))
                .params("phoneDeviceId", DeviceUtils.getUniqueDeviceId())
                .params("appType", 9)
                .params("phoneNumber", phone)
                .params("countryCode", phoneCode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        AccessTokenBean data = null;
                        try {
                            Type type = new TypeToken<BaseBean<AccessTokenBean>>() {
                            }.getType();
                            // Malformed JSON is caught and logged, leaving data null so the
                            // failure path runs; a reply without a token also counts as a failure.
                            BaseBean<AccessTokenBean> resultBean = new Gson().fromJson(response.body(), type);
                            if (resultBean != null) {
                                data = resultBean.getData();
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                        if (data != null && !StringUtils.isEmpty(data.getAccessToken())) {
                            getAccessTokenSuccess(data);
                        } else {
                            getAccessTokenFail();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        getAccessTokenFail();
                    }
                });
    }

    private void getAccessTokenSuccess(AccessTokenBean data) {
        // A reply that arrives after the call has ended is dropped, so it cannot log in on a
        // stopped screen.
        if (isStopCall) {
            return;
        }
        accessToken = data.getAccessToken();
        sipUserName = data.getSipUsername();
        sipPassword = data.getSipPassword();
        // tokenId is written only when the reply has one; otherwise the row is left unchanged.
        if (!StringUtils.isEmpty(data.getTokenId())) {
            ContentValues values = new ContentValues();
            values.put("tokenId", data.getTokenId());
            LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?", pid);
        }
        login();
    }

    private void getAccessTokenFail() {
        if (!isStopCall) {
            showToast(getString(R.string.call_phone_failed));
            disconnect();
        }
    }

    /**
     * The first login uses the token; once a LOGIN reply has been seen, a reconnection logs in with
     * the SIP credentials, as BaseFragmentActivity and AcceptCallActivity do.
     */
    private void login() {
        // An unset push token is sent as an empty string.
        String fcmToken = SPStaticUtils.getString("GOOGLE_DEVICE_TOKEN", "");
        if (isAutomaticLogin) {
            // Both configs carry the same caller number, push token, ring sounds and LogLevel.ALL;
            // only the credentials differ.
            mTelnyxClient.credentialLogin(new CredentialConfig(sipUserName, sipPassword, sipUserName, callerNumber(),
                    fcmToken, R.raw.incoming_call, R.raw.ringback_tone, LogLevel.ALL, true));
        } else {
            mTelnyxClient.tokenLogin(new TokenConfig(accessToken, sipUserName, callerNumber(),
                    fcmToken, R.raw.incoming_call, R.raw.ringback_tone, LogLevel.ALL, true));
        }
    }

    private String callerNumber() {
        // Type 2 with fromPhone set gives that number; type 1, or type 2 with an empty fromPhone,
        // gives "".
        return fromNumberType == 2 && !StringUtils.isEmpty(fromPhone) ? fromPhone : "";
    }

    /**
     * Places the call once. The client state carries the params TwCallingActivity connects with
     * (JSON, Base64).
     */
    private void toCall() {
        // Skips when the call has ended, when an invite is already out, or when the client has no
        // call object yet.
        if (isStopCall || activeCall != null || mTelnyxClient.getCall() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("to", phoneNumber);
        // "from" is put in the state only for type 2; newInvite gets its caller number from
        // callerNumber instead.
        if (fromNumberType == 2) {
            params.put("from", fromPhone);
        }
        params.put("user_id", SPStaticUtils.getString("USE_ID"));
        params.put("phone_device_id", DeviceUtils.getUniqueDeviceId());
        params.put("voice_device_id", SPStaticUtils.getString("BIND_DEVICE_TOKEN", ""));
        params.put("app_type", String.valueOf(9));
        params.put("call_type", String.valueOf(2));
        params.put("request_time", String.valueOf(System.currentTimeMillis()));
        // The map becomes JSON, then UTF-8 bytes, then Base64 without line breaks, so the state
        // travels as a single token.
        String clientState = Base64.encodeToString(new Gson().toJson(params).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        activeCall = mTelnyxClient.getCall().newInvite(sipUserName, callerNumber(), phoneNumber, clientState);
        // callId stays null if newInvite returns null, and every later use checks it.
        if (activeCall != null) {
            callId = activeCall.getCallId();
        }
    }

    /**
     * Ringing is saved as state 3 with the call id as callId and sessionId.
     */
    private void callRingUI() {
        // The trailing dash lets ANSWER append its own time directly to make the range.
        ringStartTime = System.currentTimeMillis() + "-";
        SoundPoolManager.getInstance(this).playCallRinging();
        tvCallState.setText("Calling...");
        tvChronometer.setVisibility(View.GONE);
        ContentValues values = new ContentValues();
        // Without a call id only the state is written, and callId and sessionId keep their old
        // values.
        if (callId != null) {
            mCallPhoneInfoBean.setCallId(callId.toString());
            mCallPhoneInfoBean.setSessionId(callId.toString());
            values.put("callId", callId.toString());
            values.put("sessionId", callId.toString());
        }
        mCallPhoneInfoBean.setCallState(3);
        values.put("callState", 3);
        // The bean and the row get the same values, so both agree before CallUtils reads the bean.
        LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?", pid);
        CallUtils.updateCallInfo(mContext, mCallPhoneInfoBean, SocketMethod.RINGING.getMethodName());
    }

    /**
     * Connected: state 6, callTime 1000 and the first minute's price as callUsePrice, then
     * CallService takes over the timer and billing.
     */
    private void callingUI() {
        // An ANSWER can still arrive while the screen is closing or after the call ended; it is
        // ignored then.
        if (isFinishing() || isStopCall) {
            return;
        }
        isCalling = true;
        imgCallingKeyboard.setClickable(true);
        imgCloseSound.setClickable(true);
        imgCloseSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_sound_open));
        imgCallingKeyboard.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_call_keyboard));
        tvCallState.setVisibility(View.GONE);
        tvChronometer.setVisibility(View.VISIBLE);
        // callUsePrice gets the converted per-minute rate, while saveCallingPriceInfo below stores
        // the unconverted callPrice as needPrice.
        BigDecimal perMinPrice = AppConfigurationUtils.creditsTransform(mCallPhoneInfoBean.getCallPrice());
        saveCallingPriceInfo();
        mCallPhoneInfoBean.setCallUsePrice(perMinPrice.toString());
        mCallPhoneInfoBean.setCallTime(1000L);
        mCallPhoneInfoBean.setCallingDate(System.currentTimeMillis());
        mCallPhoneInfoBean.setCallState(6);
        ContentValues values = new ContentValues();
        values.put("callTime", 1000);
        values.put("callUsePrice", perMinPrice.toString());
        values.put("callingDate", System.currentTimeMillis());
        values.put("callState", 6);
        LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?", pid);
        if (notificationManager != null) {
            notificationManager.cancel(3);
        }
        start();
    }

    private void saveCallingPriceInfo() {
        // A new row is saved on each connection, with use time 0 and update type 0, carrying the
        // legId and sessionId already on the record.
        CallingPriceBean callingPriceBean = new CallingPriceBean();
        callingPriceBean.setLegId(mCallPhoneInfoBean.getLegId());
        callingPriceBean.setSessionId(mCallPhoneInfoBean.getSessionId());
        callingPriceBean.setPid(pid);
        callingPriceBean.setUpdateType(0);
        callingPriceBean.setUseTime(0L);
        callingPriceBean.setNeedPrice(mCallPhoneInfoBean.getCallPrice());
        callingPriceBean.save();
    }

    /**
     * The credits are copied into USER_CALLING_CREDITS before CallService starts with the pid.
     */
    private void start() {
        // USER_CREDITS defaults to "0" when it is unset.
        SPStaticUtils.put("USER_CALLING_CREDITS", SPStaticUtils.getString("USER_CREDITS", "0"));
        Intent intent = new Intent(mContext, CallService.class);
        intent.putExtra("pid", pid);
        // realtime is the start time in milliseconds, passed to the service alongside the pid.
        intent.putExtra("realtime", System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a service started this way must call startForeground itself soon after
            // starting.
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Remote hang-up: 6 (connected) becomes 10 and 3 (ringing) becomes 4; a state written by the
     * user's hang-up or the credit cut-off is kept.
     */
    private void saveCallPhoneBye() {
        // Only states 6 and 3 are mapped, so 7 or 8 from hangUpCalling and 11 from the cut-off
        // survive a BYE that follows them.
        if (mCallPhoneInfoBean.getCallState() == 6) {
            saveCallState(10);
        } else if (mCallPhoneInfoBean.getCallState() == 3) {
            saveCallState(4);
        }
    }

    private void saveCallState(int type) {
        // The bean and the row change together, as with every state write here.
        mCallPhoneInfoBean.setCallState(type);
        ContentValues values = new ContentValues();
        values.put("callState", type);
        LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?", pid);
    }

    /**
     * A user hang-up while ringing or connected is stored as 7, any earlier one as 8, with the end
     * time.
     */
    private void hangUpCalling() {
        int state = mCallPhoneInfoBean.getCallState();
        // For example state 3 or 6 gives 7, while any other state, such as a hang-up before
        // RINGING, gives 8.
        int endState = state == 6 || state == 3 ? 7 : 8;
        mCallPhoneInfoBean.setCallState(endState);
        ContentValues values = new ContentValues();
        values.put("callState", endState);
        values.put("callingEndDate", System.currentTimeMillis());
        LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?", pid);
        // The button is disabled at once so a second tap cannot write a new end state.
        imgHangUp.setClickable(false);
        imgHangUp.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_call_end));
        tvCallState.setText("Calling End");
        disconnect();
    }

    /**
     * Ends the call on the socket (the SDK reports no BYE for a local hang-up, so it is reported
     * here) and moves on; without a call it only moves on.
     */
    private void disconnect() {
        // endCall needs both the call and its id; once activeCall is nulled, a later BYE or a
        // second call here skips this block.
        if (activeCall != null && callId != null) {
            activeCall.endCall(callId);
            activeCall = null;
            CallUtils.updateCallInfo(mContext, mCallPhoneInfoBean, SocketMethod.BYE.getMethodName());
        }
        stopCall();
    }

    /**
     * Runs once: stops CallService, uploads the finished call and shows the end of the call.
     */
    private void stopCall() {
        if (isStopCall) {
            return;
        }
        // Set before the service stops and the history uploads, so any callback these trigger
        // finds the call already stopped.
        isStopCall = true;
        SoundPoolManager.getInstance(this).stopRinging();
        // Stopping a service that never started has no effect, as in a call that failed before it
        // was answered.
        stopService(new Intent(mContext, CallService.class));
        CallUtils.updateCallHistory();
        callEndUI();
    }

    private void callEndUI() {
        // The notification is cancelled even when the screen is finishing; the view changes and
        // the hand-off are not.
        if (notificationManager != null) {
            notificationManager.cancel(3);
        }
        if (isFinishing()) {
            return;
        }
        tvCallState.setText("Calling End");
        imgCloseSound.setClickable(false);
        imgChangeSound.setClickable(false);
        imgCallingKeyboard.setClickable(false);
        imgHangUp.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_call_end));
        imgHangUp.setClickable(false);
        CallPhoneNumberView[] keys = {btnPhoneOne, btnPhoneTwo, btnPhoneThree, btnPhoneFour, btnPhoneFive, btnPhoneSix,
                btnPhoneSeven, btnPhoneEight, btnPhoneNine, btnPhoneZero, btnPhoneAsterisk, btnPhoneWell};
        // Every key gets the ended background and stops taking taps.
        for (CallPhoneNumberView key : keys) {
            key.setBackground(ContextCompat.getDrawable(mContext, R.drawable.call_phone_end_item_background));
            key.setClickable(false);
        }
        // Error code 2000 with a message shows it in a blocking dialog before leaving.
        if (errorCode == 2000 && !StringUtils.isEmpty(errorMessage)) {
            // The null check keeps a repeated end from stacking dialogs; the dialog cannot be
            // cancelled, so leaving goes through its button.
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(mContext)
                        .setCancelable(false)
                        .setMessage(errorMessage)
                        .setNegativeButton("I got it", (dialog, which) -> toCallEnd())
                        .create();
                alertDialog.show();
            }
        } else {
            toCallEnd();
        }
    }

    private void toCallEnd() {
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        startActivity(bundle, CallEndActivity.class);
        // The call screen is finished after the end screen starts, so back from CallEndActivity
        // does not return to an ended call.
        ActivityUtils.finishActivity(CallingActivity.class);
    }

    private void toShowByeInfo(String byeInfo) {
        try {
            CallByeResponse bye = new Gson().fromJson(byeInfo, CallByeResponse.class);
            // Only a BYE with a SIP code other than 200 counts as an error: the code becomes the
            // error type and the reason is shown; byeInfo that fails to parse is only logged.
            if (bye != null && bye.getParams() != null && bye.getParams().getSipCode() != 200) {
                addError(byeInfo, bye.getParams().getSipCode());
                showToastLong(bye.getParams().getSipReason());
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void addError(String errorMsg, int errorType) {
        HttpParams httpParams = new HttpParams();
        // Call ids are attached only once an invite has produced one; an error before that is
        // logged without them.
        if (callId != null) {
            httpParams.put("callId", callId.toString(), new boolean[0]);
            httpParams.put("callSessionId", callId.toString(), new boolean[0]);
        }
        // A null or empty message is replaced with fixed text, so errorDetails is never blank.
        httpParams.put("errorDetails", StringUtils.isEmpty(errorMsg) ? "No error message was returned" : errorMsg, new boolean[0]);
        httpParams.put("errorType", errorType, new boolean[0]);
        AppConfigurationUtils.addLogMsg(httpParams);
    }

    private void addPhoneNumbers(String number) {
        // Tones are sent only while an invite exists; taps before that are ignored.
        if (activeCall != null && callId != null) {
            activeCall.dtmf(callId, number);
        }
    }

    private void closeCallSound() {
        // Mute works only after ANSWER; the SDK toggles the microphone and isMute follows each
        // press.
        if (activeCall != null && isCalling) {
            activeCall.onMuteUnmutePressed();
            isMute = !isMute;
            if (isMute) {
                showToast(getString(R.string.mute_on));
                imgCloseSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_sound_open));
            } else {
                showToast(getString(R.string.mute_off));
                imgCloseSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_microphone_un));
            }
        }
    }

    private void changePhoneSound() {
        if (activeCall != null && mTelnyxClient != null) {
            // The first press switches to the loudspeaker, since isOutputSound starts false; each
            // later press alternates with the earpiece.
            isOutputSound = !isOutputSound;
            mTelnyxClient.setAudioOutputDevice(isOutputSound ? AudioDevice.LOUDSPEAKER : AudioDevice.PHONE_EARPIECE);
            if (isOutputSound) {
                showToast(getString(R.string.speak_on));
                imgChangeSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_change_sound));
            } else {
                showToast(getString(R.string.speak_off));
                imgChangeSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_loud_speaker_close));
            }
        }
    }

    /**
     * Ongoing notification 3 while the call is placed; callingUI and the end of the call cancel
     * it (CallService then shows its own).
     */
    private void initNotice() {
        Intent intent = new Intent(this, CallingActivity.class);
        // REORDER_TO_FRONT brings the running call screen forward instead of opening a second one;
        // FLAG_IMMUTABLE satisfies the mutability flag required from API 31.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; the same "call_phone_id" channel is created on each
        // call, which the platform allows for an existing id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("call_phone_id", "Call Notification", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, "call_phone_id")
                .setSmallIcon(R.drawable.img_notification_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("CallNow Call")
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .build();
        // FLAG_NO_CLEAR stops the user from swiping it away, so it stays until one of the
        // cancel(3) calls.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // Id 3 is the one cancelled in callingUI, callEndUI and on destroy.
        notificationManager.notify(3, notification);
    }
}
