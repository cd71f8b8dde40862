/*
 * Runs one outgoing internet voice call through the Twilio Voice SDK and keeps its row in the
 * LitePal table `CallPhoneInfoBean` up to date. `initData` reads the call target from the saved
 * bundle, then `getCallInfo` loads the row by `pid`, shows the price and affordable minutes and
 * posts an ongoing notification. `registerToken` then registers a stored or freshly fetched access
 * token. SDK callbacks post numbered messages to `TwCallingHandler`, so UI work and the later
 * steps run on the activity's looper: message 1 places the call, 4 marks ringing, 3 marks
 * connected and starts `TwCallService`, and 5 shows the end screen. Every path out (hang-up,
 * cut-off, failure, remote bye) ends in `stopCall`, which stops the service and posts message 5.
 */
package com.evbezo.callphone.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.model.HttpParams;
import com.telnyx.webrtc.sdk.model.SocketMethod;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.event.CallTimeEvent;
import com.evbezo.callphone.event.CutOffEvent;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.CallingPriceBean;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.evbezo.callphone.present.ITwCallingPresenter;
import com.evbezo.callphone.present.impl.TwCallingPresenterImpl;
import com.evbezo.callphone.service.TwCallService;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CallUtils;
import com.evbezo.callphone.utils.ContactUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.TimeUtil;
import com.evbezo.callphone.utils.UserUtils;
import com.evbezo.callphone.view.TwCallingView;
import com.evbezo.callphone.widget.CallPhoneNumberView;
import com.evbezo.callphone.widget.SoundPoolManager;
import com.evbezo.callphone.widget.TemplateView;
import com.twilio.audioswitch.AudioDevice;
import com.twilio.audioswitch.AudioSwitch;
import com.twilio.voice.Call;
import com.twilio.voice.CallException;
import com.twilio.voice.ConnectOptions;
import com.twilio.voice.RegistrationException;
import com.twilio.voice.RegistrationListener;
import com.twilio.voice.Voice;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Unit;

import org.litepal.LitePal;

/**
 * Implements `TwCallingView` so the presenter can return access-token results to
 * `getAccessTokenSuccess` and `getAccessTokenFail`.
 */
public class TwCallingActivity extends BaseActivity implements TwCallingView {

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
     * Fetches access tokens; created in `initView`, before `initData` first calls `registerToken`.
     */
    private ITwCallingPresenter twCallingPresenter;

    /**
     * Routes call audio between earpiece, speaker and headsets; started on resume, activated on
     * connect, deactivated on failure or disconnect, and stopped on destroy.
     */
    private AudioSwitch audioSwitch;

    /**
     * Kept so notification id 3 can be cancelled once the call connects or ends, or the screen is
     * destroyed.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    private MediaRecorder mRecorder;

    private File soundFile;

    /**
     * Full dial string in E.164 form, built in `initData` as "+" + `phoneCode` + `phone`; `toCall`
     * sends it as the "to" parameter.
     */
    private String phoneNumber;
    private String phone = "";
    private String phoneCode = "";

    /**
     * Primary key of this call's `CallPhoneInfoBean` row; each LitePal update in this class
     * filters on "pid = ?" with it.
     */
    private String pid;

    /**
     * Read from the saved bundle; `callEndUI` shows `errorMessage` in a dialog only when this is
     * 2000 and the message is non-empty.
     */
    private int errorCode = 0;
    private String errorMessage = "";

    /**
     * Caller-id number, read and sent only when `fromNumberType` is 2.
     */
    private String fromPhone;

    /**
     * Guard for `registerToken`: the value 1 allows one token fetch, and any larger value makes an
     * empty token end the call.
     */
    private int accessTokenNum = 1;

    private String accessToken;

    /**
     * Created during construction, so it is bound to the UI thread's looper; SDK callbacks reach
     * the views only through it.
     */
    TwCallingHandler twCallingHandler = new TwCallingHandler(Looper.myLooper(), this);

    private Call activeCall;
    /**
     * One listener instance is shared by every `Voice.connect` made from this screen.
     */
    Call.Listener callListener = callListener();

    /**
     * Custom parameters passed to the call; `toCall` overwrites the same keys on each use.
     */
    HashMap<String, String> params = new HashMap<>();

    private String callNumCode = "";

    private CallPhoneInfoBean mCallPhoneInfoBean;

    /**
     * 2 means the call uses `fromPhone` as caller id; any other value sends no "from" parameter.
     */
    private int fromNumberType = 1;

    RegistrationListener registrationListener = registrationListener();

    private String ringStartTime;

    private boolean isCallingLoaded = false; // 通话是否开始，判断计费操作

    private long callStartTime = 0L;

    /**
     * Volume stream that was active before `initView` switched it; it is restored on destroy so
     * other screens get their own volume keys back.
     */
    private int savedVolumeControlStream;

    private int HANG_UP = 23333;

    @OnClick(value = {R.id.img_call_keyboard, R.id.img_close_sound, R.id.img_change_sound, R.id.img_calling_close, R.id.btn_phone_one, R.id.btn_phone_two, R.id.btn_phone_three, R.id.btn_phone_four, R.id.btn_phone_five, R.id.btn_phone_six,
            R.id.btn_phone_seven, R.id.btn_phone_eight, R.id.btn_phone_nine, R.id.btn_phone_zero, R.id.btn_phone_well, R.id.btn_phone_asterisk, R.id.tv_hide_keyboard})
    void onClick(View view) {
        // Digit buttons send tones only through `addPhoneNumbers`; "#" and "*" pass 0 as the
        // unused code argument.
        switch (view.getId()) {
            case R.id.tv_hide_keyboard:
                hideCallKeyboard();
                break;
            case R.id.img_call_keyboard:
                showCallKeyboard();
                break;
            case R.id.img_close_sound:
                closeCallSound();
                break;
            case R.id.img_change_sound:
                changePhoneSound();
                break;
            case R.id.img_calling_close:
                hangUpCalling();
                break;
            case R.id.btn_phone_one:
                addPhoneNumbers(String.valueOf(1), 1);
                break;
            case R.id.btn_phone_two:
                addPhoneNumbers(String.valueOf(2), 2);
                break;
            case R.id.btn_phone_three:
                addPhoneNumbers(String.valueOf(3), 3);
                break;
            case R.id.btn_phone_four:
                addPhoneNumbers(String.valueOf(4), 4);
                break;
            case R.id.btn_phone_five:
                addPhoneNumbers(String.valueOf(5), 5);
                break;
            case R.id.btn_phone_six:
                addPhoneNumbers(String.valueOf(6), 6);
                break;
            case R.id.btn_phone_seven:
                addPhoneNumbers(String.valueOf(7), 7);
                break;
            case R.id.btn_phone_eight:
                addPhoneNumbers(String.valueOf(8), 8);
                break;
            case R.id.btn_phone_nine:
                addPhoneNumbers(String.valueOf(9), 9);
                break;
            case R.id.btn_phone_zero:
                addPhoneNumbers(String.valueOf(0), 0);
                break;
            case R.id.btn_phone_well:
                addPhoneNumbers("#", 0);
                break;
            case R.id.btn_phone_asterisk:
                addPhoneNumbers("*", 0);
                break;

        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_calling;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Light navigation bar so dark nav icons show on the light layout; the flag exists
            // only from API 26.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        setSupportActionBar(mTopBar);
        getSupportActionBar().setTitle("Call Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        twCallingPresenter = new TwCallingPresenterImpl(this);
        audioSwitch = new AudioSwitch(getApplicationContext());
        savedVolumeControlStream = getVolumeControlStream();
        // Hardware volume keys now adjust in-call volume instead of media volume while this screen
        // is shown.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The call target and error fields are filled only from this bundle; without it they keep
        // their field defaults.
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString("phone");
            phoneCode = savedInstanceState.getString("numberCode");
            // For example, phoneCode "44" and phone "7700900123" give "+447700900123".
            phoneNumber = "+" + phoneCode + phone;
            pid = savedInstanceState.getString("pid");
            errorCode = savedInstanceState.getInt("errorCode", 0);
            errorMessage = savedInstanceState.getString("errorMsg");
            fromNumberType = savedInstanceState.getInt("fromNumberType", 1);
            if (fromNumberType == 2) {
                fromPhone = savedInstanceState.getString("fromPhone", "");
            }

        }
        String userCredits = SPStaticUtils.getString("USER_CALLING_CREDITS", "0");
        // Must run before `registerToken`: `getCallInfo` loads `mCallPhoneInfoBean`, which every
        // later state update and callback reads.
        getCallInfo();
        registerToken();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves silently during a call: `isStopCall` decides between finishing at once
        // and asking to hang up first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isStopCall) {
                finish();
            } else {
                backPage();
            }
        }
        // Returns false for every key, including back, which is handled here by hand.
        return false;
    }

    /**
     * Confirmation shown when back is pressed during a call; "YES" is wired to the negative button
     * and hangs up, and "NO" only closes the dialog.
     */
    private void backPage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.tips));
        builder.setMessage(getString(R.string.back_calling));
        // 设置对话框的按钮
        builder.setNegativeButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hangUpCalling();
            }

        });
        builder.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // 创建并显示对话框
        builder.show();
    }



    private boolean isStopCall = false;



    /**
     * Records the microphone as AMR narrowband to "sound.amr" in the external storage root; any
     * failure in setup or start is only logged.
     */
    private void startRecord() {
        try {
            soundFile = new File(Environment.getExternalStorageDirectory().getCanonicalFile() + "/sound.amr");
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(soundFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Loads the call row and shows the per-minute price and how long the user's credits last at
     * that price, then sets the calling state and posts the notification.
     */
    private void getCallInfo() {
        List<CallPhoneInfoBean> list = LitePal.where("pid = ?", pid).find(CallPhoneInfoBean.class);
        // Assumes a row for `pid` already exists; an empty result makes `get(0)` throw.
        mCallPhoneInfoBean = list.get(0);
        String deviceId = DeviceUtils.getUniqueDeviceId();
        String useId = SPStaticUtils.getString("USE_ID");
        String bindDeviceToken = SPStaticUtils.getString("BIND_DEVICE_TOKEN");
        String priceTextNotDollar = String.format(getString(R.string.per_price), mCallPhoneInfoBean.getCallPrice());
        tvPerPrice.setText(priceTextNotDollar);
        BigDecimal userCredits = UserUtils.getUserCredits();
        BigDecimal perMinPrice = AppConfigurationUtils.creditsTransform(mCallPhoneInfoBean.getCallPrice());
        // Whole minutes affordable, rounded down; for example, 150 credits at 2 credits per minute
        // give 75.
        BigDecimal min = userCredits.divide(perMinPrice, 0, BigDecimal.ROUND_DOWN);
        String callPeriodTimeNotice = "";
        // More than 60 minutes splits into hours and minutes, so 75 becomes "1 hours 15 minutes";
        // exactly 60 stays "60minutes", with no space before "minutes".
        if (min.intValue() > 60) {
            int hours = min.intValue() / 60;//小时
            int min1 = min.intValue() % 60;//分钟
            callPeriodTimeNotice = hours + " hours " + min1 + " minutes";
            callPeriodTimeNotice = String.format(getString(R.string.per_min), callPeriodTimeNotice);
        } else {
            callPeriodTimeNotice = min.toString() + "minutes";
            callPeriodTimeNotice = String.format(getString(R.string.per_min), callPeriodTimeNotice);
        }
        tvCallMin.setText(callPeriodTimeNotice);
        callUI(null);
        initNotice();
    }

    /**
     * The argument is ignored; the state label is always set to "Calling...".
     */
    private void callUI(String errorMsg) {
        tvCallState.setText("Calling...");
    }

    @Override
    public void doBusiness() {
        // The formatted number is the first title; if a contact matches, the name takes its place
        // and the number moves to the second line.
        String callPhone = TextUtils.formatNumber(phoneCode,phone,phoneCode + phone);
        tvCallPhone.setText(callPhone);
        PersonPhoneBean personByPhone = ContactUtils.getPhoneName(phone,phoneCode);
        if (personByPhone!=null){
            tvCallPhone.setText(personByPhone.getName());
            tvCallPhoneOther.setText(callPhone);
            tvCallPhoneOther.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {
        // Audio routing starts on every resume; only ON_DESTROY releases resources.
        if (event == Lifecycle.Event.ON_RESUME) {
            startAudioSwitch();
        } else if (event == Lifecycle.Event.ON_STOP) {
            LogUtils.d("停止");
        } else if (event == Lifecycle.Event.ON_PAUSE) {

        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (notificationManager != null) {
                // Id 3 is the ongoing-call notification posted by `initNotice`.
                notificationManager.cancel(3);
            }
            if (audioSwitch!=null){
                audioSwitch.stop();
            }
            setVolumeControlStream(savedVolumeControlStream);
        }
    }

    private void startAudioSwitch() {
        // The callback runs whenever the device list or the selection changes, so the speaker icon
        // follows routing done outside this screen too.
        audioSwitch.start((audioDevices, audioDevice) -> {
            LogUtils.d("startAudioSwitch",audioDevice.getName());
            toShowOutPut(audioDevice);
            return Unit.INSTANCE;
        });
    }

    private boolean isOutputSound = false;

    /**
     * Keeps `isOutputSound` and the speaker icon in line with the selected route; a wired or
     * Bluetooth headset leaves both unchanged.
     */
    private void toShowOutPut(AudioDevice audioDevice) {
        if (audioDevice instanceof AudioDevice.BluetoothHeadset
                || audioDevice instanceof AudioDevice.WiredHeadset) {
        } else if (audioDevice instanceof AudioDevice.Earpiece) {
            isOutputSound = false;
            imgChangeSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_loud_speaker_close));
        } else if (audioDevice instanceof AudioDevice.Speakerphone) {
            isOutputSound = true;
            imgChangeSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_change_sound));
        }
    }

    @Override
    protected boolean isSupportEvent(){
        return false;
    }

    @Override
    public void showLivData() {
        // "call_time" events carry the running total, which is redrawn on the timer label.
        LiveEventBus
                .get("call_time", CallTimeEvent.class)
                .observe(this, new Observer<CallTimeEvent>() {
                    @Override
                    public void onChanged(@Nullable CallTimeEvent callTimeEvent) {
                        showCallingTime(callTimeEvent);
                    }
                });

        // A "cut_off_call" event marks the row with state 11 before ending the call, so the
        // hang-up state logic in `saveCallPhoneBye` leaves 11 in place.
        LiveEventBus
                .get("cut_off_call", CutOffEvent.class)
                .observe(this, new Observer<CutOffEvent>() {
                    @Override
                    public void onChanged(@Nullable CutOffEvent callEvent) {
                        toSaveNoCredits();
                        disconnect();
                    }
                });

    }

    /**
     * Writes state 11 to both the in-memory bean and the stored row, so later state checks see it.
     */
    private void toSaveNoCredits() {
        ContentValues values = new ContentValues();
        mCallPhoneInfoBean.setCallState(11);
        values.put("callState",11);
        LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?",pid);
    }


    private void showCallingTime(CallTimeEvent callEvent) {
        if (tvChronometer!=null){
            tvChronometer.setText(TimeUtil.getStringTime(callEvent.getTotalTime()));
        }
    }

    /**
     * Sends the key as in-call tones only while a call object exists; with no call the press does
     * nothing.
     */
    private void addPhoneNumbers(String number, int numberCode) {
        if (activeCall != null) {
            activeCall.sendDigits(number);
        }
    }

    private void closeCallSound() {
        if (activeCall != null) {
            // Flips the current mute state and picks the toast and icon from the new value.
            boolean isSilence = !activeCall.isMuted();
            activeCall.mute(isSilence);
            if (isSilence) {
                showToast(getString(R.string.mute_on));
                imgCloseSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_sound_open));
            } else {
                showToast(getString(R.string.mute_off));
                imgCloseSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_microphone_un));
            }
        }
    }

    /**
     * Toggles between speakerphone and a wired-headset route, only while a call exists and a
     * device is currently selected.
     */
    private void changePhoneSound() {
        if (activeCall != null) {
            if (audioSwitch != null) {
                AudioDevice selectedDevice = audioSwitch.getSelectedAudioDevice();
                List<AudioDevice> audioDevices = audioSwitch.getAvailableAudioDevices();
                if (selectedDevice != null) {
                    ArrayMap<String, Integer> audioDeviceMap = new ArrayMap<>();
                    for (int i = 0; i < audioDevices.size(); i++) {
                        audioDeviceMap.put(audioDevices.get(i).getName(), i);
                    }
                    // The flag is flipped before the device is chosen, so true now means the
                    // speaker is being switched on.
                    isOutputSound = !isOutputSound;
                    Integer eraPiece = audioDeviceMap.get("Earpiece");
                    AudioDevice changeSelectedDevice = new AudioDevice.WiredHeadset();
                    if (isOutputSound) {
                        Integer speaker = audioDeviceMap.get("Speakerphone");
                        changeSelectedDevice = new AudioDevice.Speakerphone();
                    }
                    audioSwitch.selectDevice(changeSelectedDevice);
                    if (isOutputSound) {
                        showToast(getString(R.string.speak_on));
                        imgChangeSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_change_sound));
                    } else {
                        showToast(getString(R.string.speak_off));
                        imgChangeSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_loud_speaker_close));
                    }
                }
            }
        }
    }

    private void hangUpCalling() {
        LogUtils.d("hangUpCalling");
        ContentValues values = new ContentValues();
        // A hang-up after ringing (3) or after connect (6) is stored as 7; any earlier hang-up is
        // stored as 8, with the end time in both cases.
        if (mCallPhoneInfoBean.getCallState() == 6) {
            values.put("callState", 7);
            mCallPhoneInfoBean.setCallState(7);
        } else if (mCallPhoneInfoBean.getCallState() == 3) {
            values.put("callState", 7);
            mCallPhoneInfoBean.setCallState(7);
        } else {
            values.put("callState", 8);
            mCallPhoneInfoBean.setCallState(8);
        }
        values.put("callingEndDate", System.currentTimeMillis());
        imgHangUp.setClickable(false);
        imgHangUp.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_call_end));
        tvCallState.setText("Calling End");
        // The state is saved before disconnecting, so `saveCallPhoneBye` in `onDisconnected` sees
        // 7 or 8 and keeps it.
        LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?",pid);
        // With a live call, the listener's `onDisconnected` runs `stopCall`; with none, it is
        // called directly, so the end screen appears either way.
        if (activeCall != null) {
            activeCall.disconnect();
            activeCall = null;
        } else {
            stopCall();
        }
    }


    private void showCallKeyboard() {
        vPhone.setVisibility(View.VISIBLE);
        tvHideKeyboard.setVisibility(View.VISIBLE);
    }

    private void hideCallKeyboard() {
        vPhone.setVisibility(View.GONE);
        tvHideKeyboard.setVisibility(View.GONE);
    }

    /**
     * A missing token gets exactly one fetch: accessTokenNum goes from 1 to 2 and the stored token
     * is cleared. If the token is still empty on the next call, which is the case after
     * getAccessTokenFail or a second registration error, the call ends instead. The counter only
     * grows on this empty-token path.
     */
    private void registerToken() {
        accessToken = SPStaticUtils.getString("TW_ACCESS_TOKEN");
        if (StringUtils.isEmpty(accessToken)) {
            if (accessTokenNum > 1) {
                disconnect();
            } else {
                accessTokenNum = accessTokenNum + 1;
                SPStaticUtils.put("TW_ACCESS_TOKEN", "");
                twCallingPresenter.getCallAccessToken();
            }
        } else {
            // The FCM device token is sent with the access token so the registration is tied to
            // this device's push channel.
            String fcmToken =SPStaticUtils.getString("GOOGLE_DEVICE_TOKEN");
            Voice.register(accessToken, Voice.RegistrationChannel.FCM,fcmToken,
                    registrationListener);
        }

    }

    /**
     * Registration results go through the handler so that placing the call or retrying runs on the
     * looper thread.
     */
    private RegistrationListener registrationListener() {
        return new RegistrationListener() {
            @Override
            public void onRegistered(String accessToken, String fcmToken) {
                LogUtils.d("RegistrationListener", "Successfully registered FCM " + fcmToken);
                Message message = new Message();
                // Message 1 leads to `toCall`, unless the activity is finishing.
                message.what = 1;
                twCallingHandler.sendMessage(message);
            }

            @Override
            public void onError(RegistrationException registrationException, String s, String s1) {
                // Message 2 drops the refused token and calls registerToken, which fetches a new one
                // once; a token refused after that fetch ends the call.
                Message message = new Message();
                message.what = 2;
                twCallingHandler.sendMessage(message);
                String message1 = String.format(
                        Locale.US,
                        "Registration Error: %d, %s",
                        registrationException.getErrorCode(),
                        registrationException.getMessage());
                LogUtils.e("RegistrationListener", message1);
            }
        };
    }

    /**
     * Builds the custom call parameters and dials with the token that was just registered; the
     * returned `Call` becomes `activeCall`, which the buttons and hang-up act on.
     */
    private void toCall() {
        params.put("to", phoneNumber);
        if (fromNumberType == 2) {
            params.put("from", fromPhone);
        }
        params.put("user_id", SPStaticUtils.getString("USE_ID"));
        params.put("phone_device_id", DeviceUtils.getUniqueDeviceId());
        params.put("voice_device_id", SPStaticUtils.getString("BIND_DEVICE_TOKEN",""));
        // Fixed type codes sent as strings, alongside the user and device ids and the request time
        // in milliseconds.
        params.put("app_type", String.valueOf(9));
        params.put("call_type", String.valueOf(2));
        long times = System.currentTimeMillis();
        params.put("request_time", String.valueOf(times));
        ConnectOptions connectOptions = new ConnectOptions
                .Builder(accessToken)
                .params(params)
                .build();
        activeCall = Voice.connect(mContext, connectOptions, callListener);
    }

    /**
     * Ends the call the same way as hang-up but writes no state, leaving any state already stored
     * (such as 11) in place.
     */
    private void disconnect() {
        if (activeCall != null) {
            activeCall.disconnect();
            activeCall = null;
        } else {
            stopCall();
        }
    }

    /**
     * On ringing, stores the call sid as both call id and session id, in memory and in the row, so
     * later steps can read them.
     */
    private void callRingUI(String callId) {
        if (activeCall != null) {
            tvCallState.setText("Calling...");
            tvChronometer.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(callId)) {
                mCallPhoneInfoBean.setCallId(callId);
                mCallPhoneInfoBean.setSessionId(callId);
                ContentValues values = new ContentValues();
                values.put("callId", callId);
                values.put("sessionId", callId);
                LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?",pid);
            }
        }
    }

    /**
     * Sets the state on the in-memory bean and on the stored row together, keeping the two in
     * step.
     */
    private void saveCallState(int type) {
        mCallPhoneInfoBean.setCallState(type);
        ContentValues values = new ContentValues();
        values.put("callState", type);
        LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?",pid);
    }

    /**
     * Runs when the callee answers: enables the keypad and mute controls, swaps the status text
     * for the timer, stores state 6 and the call details, removes the notification and starts the
     * billing service.
     */
    private void callingUI(String callId) {
        imgCallingKeyboard.setClickable(true);
        imgCloseSound.setClickable(true);
        imgCloseSound.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_sound_open));
        imgCallingKeyboard.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_call_keyboard));
        tvCallState.setVisibility(View.GONE);
        tvChronometer.setVisibility(View.VISIBLE);
        isCallingLoaded = true;
        BigDecimal perMinPrice = AppConfigurationUtils.creditsTransform(mCallPhoneInfoBean.getCallPrice());
        // Runs before the bean's session id is set below, so the price record takes the session id
        // written earlier by `callRingUI`.
        saveCallingPriceInfo();
        mCallPhoneInfoBean.setCallUsePrice(perMinPrice.toString());
        mCallPhoneInfoBean.setCallId(callId);
        mCallPhoneInfoBean.setSessionId(callId);
        // A starting call time of 1000 ms is stored in both the bean and the row.
        mCallPhoneInfoBean.setCallTime(1000L);
        mCallPhoneInfoBean.setCallingDate(System.currentTimeMillis());
        mCallPhoneInfoBean.setCallState(6);
        ContentValues values = new ContentValues();
        values.put("callId", callId);
        values.put("callTime",1000);
        values.put("sessionId", callId);
        values.put("callUsePrice", perMinPrice.toString());
        values.put("callingDate", System.currentTimeMillis());
        values.put("callState", 6);
        LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?",pid);
        tvCallState.setVisibility(View.GONE);
        if (notificationManager != null) {
            notificationManager.cancel(3);
        }
        start();
        getIsOnLoudSpeakerStatus();
    }

    /**
     * Copies the current credit balance into "USER_CALLING_CREDITS" and starts `TwCallService` for
     * this `pid`; API 26 and later require a foreground-service start.
     */
    private void start(){
        SPStaticUtils.put("USER_CALLING_CREDITS",SPStaticUtils.getString("USER_CREDITS","0"));
        Intent intent = new Intent(mContext, TwCallService.class);
        intent.putExtra("pid", pid);
        intent.putExtra("realtime", callStartTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        isCallingLoaded = true;
    }



    /**
     * Adds a fresh price row for this call with zero time used and the per-minute price from the
     * call row.
     */
    private void saveCallingPriceInfo() {
        CallingPriceBean callingPriceBean = new CallingPriceBean();
        callingPriceBean.setLegId(mCallPhoneInfoBean.getLegId());
        callingPriceBean.setSessionId(mCallPhoneInfoBean.getSessionId());
        callingPriceBean.setPid(pid);
        callingPriceBean.setUpdateType(0);
        callingPriceBean.setUseTime(0l);
        callingPriceBean.setNeedPrice(mCallPhoneInfoBean.getCallPrice());
        callingPriceBean.save();
    }

    /**
     * Shared end path: stops the service, refreshes call history, and posts message 5 so the end
     * screen is built on the looper thread.
     */
    private void stopCall() {
        Intent intent = new Intent(mContext, TwCallService.class);
        stopService(intent);
        CallUtils.updateCallHistoryTw();
        Message message = new Message();
        message.what = 5;
        twCallingHandler.sendMessage(message);
    }

    /**
     * Disables every control and keypad button, then leaves for `CallEndActivity`; the only
     * exception is when `errorCode` is 2000 and there is a message, in which case a blocking
     * dialog is shown first.
     */
    private void callEndUI() {
        if (notificationManager != null) {
            notificationManager.cancel(3);
        }
        if (!isFinishing()) {
            tvCallState.setText("Calling End");
            imgCloseSound.setClickable(false);
            imgChangeSound.setClickable(false);
            imgCallingKeyboard.setClickable(false);
            imgHangUp.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_call_end));
            imgHangUp.setClickable(false);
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
            // A second lookup of the notification service cancels id 3 again, even when the field
            // was never set.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(3);
            if (errorCode == 2000) {
                if (StringUtils.isEmpty(errorMessage)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pid", pid);
                    startActivity(bundle, CallEndActivity.class);
                    ActivityUtils.finishActivity(TwCallingActivity.class);
                } else {
                    showTokenErrorHave(errorMessage);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("pid", pid);
                startActivity(bundle, CallEndActivity.class);
                ActivityUtils.finishActivity(TwCallingActivity.class);
            }
        }
    }

    private void showTokenErrorHave(String errorMsg){
        if (alertDialog == null) {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(false);
                builder.setMessage(errorMsg);
                builder.setNegativeButton("I got it", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("pid", pid);
                        startActivity(bundle, CallEndActivity.class);
                        ActivityUtils.finishActivity(TwCallingActivity.class);
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
            }
        } else {
            if (!alertDialog.isShowing()) {
            }
        }
    }


    /**
     * Sends an error report through `AppConfigurationUtils.addLogMsg`, with the call sid as id and
     * session id when a call exists and a default text when the message is empty.
     */
    private void addError(Call call, String errorMsg,int errorType) {
        HttpParams httpParams = new HttpParams();
        if (call!=null){
            httpParams.put("callId", call.getSid(), new boolean[0]);
            httpParams.put("callSessionId", call.getSid(), new boolean[0]);
        }
        if (StringUtils.isEmpty(errorMsg)) {
            errorMsg = "No error message was returned";
        }
        httpParams.put("errorDetails", errorMsg, new boolean[0]);
        httpParams.put("errorType", errorType, new boolean[0]);
        AppConfigurationUtils.addLogMsg(httpParams);
    }

    /**
     * Maps a disconnect onto the stored state: 7 and 8 from a hang-up stay as they are, connected
     * (6) becomes 10, ringing (3) becomes 4, and any other state is left alone.
     */
    private void saveCallPhoneBye(){
        ContentValues values = new ContentValues();
        if (mCallPhoneInfoBean.getCallState() == 7
                || mCallPhoneInfoBean.getCallState() == 8) {

        } else {
            if (mCallPhoneInfoBean.getCallState() == 6) {
                mCallPhoneInfoBean.setCallState(10);
                values.put("callState", 10);
                LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?",pid);
            } else if (mCallPhoneInfoBean.getCallState() == 3) {
                mCallPhoneInfoBean.setCallState(4);
                values.put("callState", 4);
                LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?",pid);
            }
        }
    }

    private boolean isCalling = false;
    private Call.Listener callListener() {
        return new Call.Listener() {
            @Override
            public void onRinging(
                    Call call) {
                // Ends in "-", so `onConnected` can append the answer time to get "start-end" in
                // milliseconds.
                ringStartTime = System.currentTimeMillis() + "-";
                // Plays the local ringback sound; it is stopped on connect, on failure and on
                // disconnect.
                SoundPoolManager.getInstance(TwCallingActivity.this).playCallRinging();
                LogUtils.d("callListener","Ringing : " + call.getSid() +  " ---- " + call.getFrom()  + " to : " + call.getTo());
                Message message = new Message();
                message.what = 4;
                message.obj = call.getSid();
                twCallingHandler.sendMessage(message);
            }

            @Override
            public void onConnectFailure(Call call, CallException error) {
                // Releases the audio route, since no call will follow.
                audioSwitch.deactivate();
                SoundPoolManager.getInstance(TwCallingActivity.this).stopRinging();
                String message = String.format(Locale.US,"Call Error: %d, %s",error.getErrorCode(), error.getMessage());
                showToastLong(error.getMessage());
                ContentValues values = new ContentValues();
                values.put("callErrorStr",error.getMessage());
                LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?",pid);
                int errorCode = error.getErrorCode();
                // These two codes are saved as state 4 without an error report; every other code
                // is reported with type 1.
                if(errorCode == 31480 || errorCode == 31603){
                    saveCallState(4);
                } else {
                    addError(call,message,1);
                }
                CallUtils.updateCallInfo(mContext,mCallPhoneInfoBean,"OnConnectFailure : " + errorCode);
                // Ends through the shared path, so the end screen appears after a failed connect
                // too.
                stopCall();
                LogUtils.e("callListener",message);
            }

            @Override
            public void onConnected(Call call) {
                // Takes audio focus and applies the selected route now that there is live audio.
                audioSwitch.activate();
                String ringEndTime = System.currentTimeMillis() + "";
                String callTime = ringStartTime + ringEndTime;
                SoundPoolManager.getInstance(TwCallingActivity.this).stopRinging();
                CallUtils.updateCallInfo(mContext,mCallPhoneInfoBean,SocketMethod.ANSWER.getMethodName(),callTime);
                LogUtils.d("callListener","Connected ");
                // `onConnected` does no state or UI work itself; message 3 runs `callingUI` on the
                // looper.
                isCalling = true;
                Message message = new Message();
                message.what = 3;
                message.obj = call.getSid();
                twCallingHandler.sendMessage(message);
            }

            @Override
            public void onReconnecting(@NonNull Call call, @NonNull CallException callException) {
                LogUtils.d("callListener","onReconnecting");
            }

            @Override
            public void onReconnected(@NonNull Call call) {
                LogUtils.d("callListener","onReconnected");
            }

            @Override
            public void onDisconnected(Call call, CallException error) {
                audioSwitch.deactivate();
                SoundPoolManager.getInstance(TwCallingActivity.this).stopRinging();
                LogUtils.d("callListener","Disconnected");
                // Must come before `updateCallInfo`, so the bean already holds the final state
                // when it is passed on.
                saveCallPhoneBye();
                CallUtils.updateCallInfo(mContext,mCallPhoneInfoBean,SocketMethod.BYE.getMethodName());
                // Runs for every disconnect, whether local or remote, so the end screen always
                // follows.
                stopCall();
                if (error != null) {
                    String message = String.format(
                            Locale.US,
                            "Call Error: %d, %s",
                            error.getErrorCode(),
                            error.getMessage());
                    showToast(message);
                    LogUtils.e("callListener",message);
                }
            }

            @Override
            public void onCallQualityWarningsChanged(Call call, Set<Call.CallQualityWarning> currentWarnings, Set<Call.CallQualityWarning> previousWarnings) {
                // When there were at least two previous warnings, the sets are cut down to the
                // changes; for example, previous {A,B} and current {B,C} report C as raised and A
                // as cleared. The SDK's sets are modified in place.
                if (previousWarnings.size() > 1) {
                    Set<Call.CallQualityWarning> intersection = new HashSet<>(currentWarnings);
                    currentWarnings.removeAll(previousWarnings);
                    intersection.retainAll(previousWarnings);
                    previousWarnings.removeAll(intersection);
                }
                String message = "Newly raised warnings: " + currentWarnings + " Clear warnings " + previousWarnings;
                // Each change in quality warnings is reported as an error of type 1.
                addError(call,message,1);
                LogUtils.e("callListener",message);
            }
        };
    }

    /**
     * Posts ongoing notification 3 on a low-importance channel that has no lights, vibration or
     * badge; tapping it reopens this activity, and `FLAG_NO_CLEAR` keeps it from being swiped
     * away.
     */
    private void initNotice(){
        Intent intent = new Intent(this, TwCallingActivity.class);
        Bundle bundle = new Bundle();
        // Request code 0 with an immutable flag; API 31 and later require a mutability flag here.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_IMMUTABLE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        String channelId= "call_phone_id";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Call Notification";
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Creating a channel that already exists does nothing, so calling this on every screen
            // start is harmless.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
            builder =  new NotificationCompat.Builder(this, channelId);
        } else {
            builder =  new NotificationCompat.Builder(this, channelId);
        }
        builder.setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE);
        builder.setSmallIcon(R.drawable.img_notification_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("CallNow Call")
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .build();
        notification = builder.build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(3,notification);
    }

    private void getIsOnLoudSpeakerStatus(){

    }

    private void mute() {
    }

    /**
     * Stores the new token and goes through `registerToken` again, which now registers it with the
     * SDK.
     */
    @Override
    public void getAccessTokenSuccess(String accessToken) {
        SPStaticUtils.put("TW_ACCESS_TOKEN",accessToken);
        registerToken();
    }

    @Override
    public void getAccessTokenFail(int code, String msg) {
        // Clears the token, so the next `registerToken` ends the call after the one allowed fetch.
        SPStaticUtils.put("TW_ACCESS_TOKEN", "");
        registerToken();
    }


    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive; messages that arrive after it has been collected are dropped.
     */
    static class TwCallingHandler extends Handler {

        WeakReference<TwCallingActivity> hActivity;

        public TwCallingHandler(Looper looper, TwCallingActivity activity) {
            super(looper);
            hActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            TwCallingActivity activity = hActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    //注册响应
                    if (!activity.isFinishing()) {
                        activity.toCall();
                    }
                    break;
                case 2:
                    // Drops the refused token, so `registerToken` fetches a new one or ends the
                    // call.
                    SPStaticUtils.put("TW_ACCESS_TOKEN", "");
                    activity.registerToken();
                    break;
                case 3:
                    if (!activity.isFinishing()) {
                        activity.callingUI((String) msg.obj);
                    }
                    break;
                case 4:
                    // Stores the call ids, then state 3, then reports ringing; `saveCallPhoneBye`
                    // and `hangUpCalling` rely on state 3 to detect ringing.
                    activity.callRingUI((String) msg.obj);
                    activity.saveCallState(3);
                    CallUtils.updateCallInfo(activity.mContext,activity.mCallPhoneInfoBean,SocketMethod.RINGING.getMethodName());
                    break;
                case 5:
                    // The finishing check keeps `callEndUI` from touching views or starting
                    // activities during teardown.
                    if (!activity.isFinishing()) {
                        activity.callEndUI();
                    }
                    break;
            }
        }
    }
}
