/*
 * Shows the phone lines offered for one dialled number, pre-selects the line type the user last
 * called with, and, for type 1 entries, counts down and dials by itself. A tap or the end of the
 * countdown leads to toCallPhone, which checks network, number, login and lock state, then reads
 * the user's balance from Firebase. The balance is stored in preferences and handed to
 * CountryLineHandler, which calls toCredits on the activity's looper. toCredits compares it with
 * the selected line's rate, saves a call record and asks the presenter to verify the number.
 * verifyPhoneBack then opens a calling screen, locks the account or shows a message, depending on
 * the code. The fields position, phoneNumber, numberCode, countryId and pid carry this state from
 * step to step.
 */
package com.evbezo.callphone.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.CountryLineAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.PhoneLineBean;
import com.evbezo.callphone.present.ICountryLinePresenter;
import com.evbezo.callphone.present.impl.CountryLinePresenter;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.MobAdUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.UserUtils;
import com.evbezo.callphone.view.CountryLineView;
import com.evbezo.callphone.widget.TemplateView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/*
 *   用来显示每个国家对应的线路
 * */
public class CountryLineActivity extends BaseActivity implements CountryLineView, CountryLineAdapter.OnLineItemClickListener {
    @BindView(R.id.v_country_line_bar)
    Toolbar mTopBar;
    @BindView(R.id.rcy_line)
    RecyclerView rcyLine;
    @BindView(R.id.v_call_phone)
    ConstraintLayout vCallPhone;
    @BindView(R.id.tv_phone_number)
    TextView tvCallPhone;
    @BindView(R.id.tv_call_time)
    TextView tvCallTime;
    @BindView(R.id.v_ad)
    RelativeLayout vAd;

    /**
     * Lines passed in under the "lineInfo" extra; position indexes into this list, and
     * toCallPhone, toCredits and verifyPhoneBack all read the selected entry from it.
     */
    private ArrayList<PhoneLineBean> callLineBeans;
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * True once the lock dialog's title already shows an ad, so a later ad load neither replaces
     * nor fills that view.
     */
    private boolean adShown = false;
    /**
     * Value 1 makes changeViewInfo show the seconds and start the auto-dial countdown; any other
     * value waits for a tap.
     */
    private int toLineType = 1;
    private ProgressDialog mProgressDialog;
    private String[] PERMISSION = new String[]{Manifest.permission.RECORD_AUDIO};
    private ICountryLinePresenter mCountryLinePresenter;
    private AlertDialog mAlertDialog;
    /**
     * Index of the selected line, first set from the saved channel type in initData and then by
     * item taps in onClickItem.
     */
    private int position = 0;
    /**
     * Call id made in toCredits, stored on the saved call record and passed to the calling screen
     * in verifyPhoneBack.
     */
    private String pid;
    private int contactType = 0;
    private String contactId;
    private String phoneNumber;
    private String numberCode;
    private int countryId;
    private String countryName;
    private CountryLineAdapter mCountryLineAdapter;
    /**
     * Last loaded native ad, kept so a later lock dialog can show it at once; it is destroyed when
     * replaced or on ON_DESTROY.
     */
    private UnifiedNativeAd unifiedNativeAd;
    private TemplateView templateView;
    /**
     * Built on the looper of the thread that constructs the activity, so the balance result posted
     * from the Firebase callback runs toCredits there.
     */
    private CountryLineHandler countryLineHandler = new CountryLineHandler(Looper.myLooper(), this);

    /**
     * Auto-dial countdown of 3.5 s with 1 s ticks; when it ends it dials without the microphone
     * permission check that a tap goes through.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so a remaining time near 3500 ms shows "3",
            // then about 2 and 1 as ticks arrive.
            String text = String.valueOf((int) (millisUntilFinished / 1000));
            tvCallTime.setText(text);
        }

        @Override
        public void onFinish() {
            AppConfigurationUtils.sendLog("country_line_to_call_by_time");
            toCallPhone();
        }
    };

    /**
     * Works as a short delay: it ticks to no effect and, when done, starts the 3.5 s countdown.
     */
    private CountDownTimer countTimer = new CountDownTimer(1500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            countDownTimer.start();
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_country_line;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        // Shows an up button in the toolbar with no title; onOptionsItemSelected handles the
        // button as android.R.id.home.
        setSupportActionBar(mTopBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Empty list that initData replaces with the lines from the extras.
        callLineBeans = new ArrayList<>();
        mCountryLinePresenter = new CountryLinePresenter(this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The timers are cancelled and nulled before finishing so neither can dial after the
        // screen closes; the null checks elsewhere rely on this nulling.
        if (item.getItemId() == android.R.id.home) {
            if (countTimer != null) {
                countTimer.cancel();
                countTimer = null;
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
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
        // All values come from the launch extras; numberCode and phoneNumber are later rewritten
        // in toCallPhone to match the selected line.
        phoneNumber = bundle.getString("number");
        numberCode = bundle.getString("numberCode");
        countryId = bundle.getInt("countryId", 0);
        countryName = bundle.getString("countryName");
        callLineBeans = bundle.getParcelableArrayList("lineInfo");
        toLineType = bundle.getInt("type", 1);
        contactType = bundle.getInt("contactType", 0);
        // Falls back to a fixed default when no contact id is passed.
        contactId = bundle.getString("contactId", "sampleco");
        // The country code is shown with a plus in blue, followed by the number as TextUtils
        // formats it; for numberCode "1" the blue part reads "+1".
        String text = "<font color=\"#0072F9\">" + "+" + numberCode + "</font> " + TextUtils.formatNumberWrite(numberCode, phoneNumber);
        tvCallPhone.setText(Html.fromHtml(text));
        //选中用户上次使用的线路类型
        int channelType = SPStaticUtils.getInt("USER_CHANNEL_TYPE", 1);
        // The last matching line wins and position stays 0 when none match; for line types [1, 2,
        // 2] and a saved type 2, position becomes 2.
        for (int i = 0; i < callLineBeans.size(); i++) {
            if (callLineBeans.get(i).getLineType() == channelType) {
                position = i;
            }
        }
        // Starts the countdown only for type 1 entries.
        changeViewInfo();
        MobAdUtils.showBannerAd(vAd, mActivity, 2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same timer cleanup as the up button before the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (countTimer != null) {
                countTimer.cancel();
                countTimer = null;
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            finish();
        }
        return false;
    }

    @Override
    public void doBusiness() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rcyLine.setLayoutManager(manager);
        mCountryLineAdapter = new CountryLineAdapter(mContext);
        // The adapter receives the index chosen in initData so the previously used line type
        // appears selected.
        mCountryLineAdapter.initData(callLineBeans, position);
        // Taps on a row come back through onClickItem.
        mCountryLineAdapter.setOnLineItemClickListener(this);
        rcyLine.setAdapter(mCountryLineAdapter);
    }

    private void changeViewInfo() {
        // Shows the remaining seconds and starts auto-dial; other types hide the text and dial
        // only on a tap.
        if (toLineType == 1) {
            tvCallTime.setVisibility(View.VISIBLE);
            countDownTimer.start();
        } else {
            tvCallTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        // The debounced listener drops rapid repeat taps, so one tap starts the permission and
        // call flow once.
        vCallPhone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                AppConfigurationUtils.sendLog("country_line_to_call");
                toPermission();
            }
        });
    }

    private void initCallClient() {
    }

    @Override
    public void showLivData() {
    }

    @Override
    public void lifecycleInfo(@NonNull Lifecycle.Event event) {
        // On destroy, the held native ad is released and both timers are stopped so no dial fires
        // for a screen that is gone.
        if (event.equals(Lifecycle.Event.ON_DESTROY)) {
            if (unifiedNativeAd != null) {
                unifiedNativeAd.destroy();
                unifiedNativeAd = null;
            }
            if (countTimer != null) {
                countTimer.cancel();
                countTimer = null;
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    //判断动态申请权限
    private void toPermission() {
        // Stopping both timers first keeps the countdown from dialling a second time while the
        // login or permission step is pending.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        // An empty number ends the flow with a toast before any login or permission check.
        if (StringUtils.isEmpty(phoneNumber)) {
            showToast(getString(R.string.correct_phone));
            return;
        }
        if (!UserUtils.userIsLogin()) {
            UserUtils.showLoginDialog(mContext);
        } else {
            //用户以登录 判断权限
            if (XXPermissions.isGranted(mContext, Manifest.permission.RECORD_AUDIO)) {
                toCallPhone();
            } else {
                XXPermissions.with(mContext)
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    toCallPhone();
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
    }

    /**
     * Requests the microphone permission like toPermission, without clearing timers or checking
     * the number and login; the retry button of showCancelPermissionDialog uses it.
     */
    private void toGetRecordAudioPermission() {
        if (XXPermissions.isGranted(mContext, Manifest.permission.RECORD_AUDIO)) {
            toCallPhone();
        } else {
            //申请录音权限
            XXPermissions.with(mContext)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all){
                                toCallPhone();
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
     * "Not now" finishes the activity and the other button opens the app's permission settings;
     * the dialog cannot be dismissed any other way and is skipped when the activity is finishing.
     */
    private void toPermissionSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.string_help_text2);
        builder.setNegativeButton(R.string.notnow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.finish();
            }
        });
        builder.setPositiveButton(R.string.gotosettints, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> permissionLists = new ArrayList<>();
                permissionLists.add(Manifest.permission.RECORD_AUDIO);
                XXPermissions.startPermissionActivity(mActivity, permissionLists);
            }
        });
        builder.setCancelable(false);
        if (!mActivity.isFinishing()) {
            builder.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从权限设置页返回后仍缺少录音权限
        if (requestCode == XXPermissions.REQUEST_CODE && !XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            LogUtils.d("isGranted");
            showCancelPermissionDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 with the permission granted dials; otherwise a missing permission leads
        // to the settings dialog and a granted one to the cancel dialog.
        if (requestCode == PERMISSION_REQUEST_CODE && XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            toCallPhone();
        } else {
            if (!XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
                List<String> permissionLists = new ArrayList<>();
                permissionLists.add(Manifest.permission.RECORD_AUDIO);
                toPermissionSetting();
            } else {
                showCancelPermissionDialog();
            }
        }
    }

    /**
     * Same dialog as toPermissionSetting, but built with the framework AlertDialog and opening
     * settings for the permission list passed in.
     */
    private void showMissingPermissionDialog(final List<String> permissions) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setMessage(R.string.string_help_text2);
        builder.setNegativeButton(R.string.notnow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.finish();
            }
        });
        builder.setPositiveButton(R.string.gotosettints, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                XXPermissions.startPermissionActivity(mActivity, permissions);
            }
        });
        builder.setCancelable(false);
        if (!mActivity.isFinishing()) {
            builder.show();
        }
    }

    //拒绝权限 弹出框
    private void showCancelPermissionDialog() {
        // "Deny" finishes the activity; "try again" requests the microphone permission again
        // through toGetRecordAudioPermission.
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

    //检查拨打条件后查询余额
    private void toCallPhone() {
        //判断网络是否可用
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.not_internet));
            return;
        }
        if (StringUtils.isEmpty(phoneNumber)) {
            showToast(getString(R.string.call_phone_none));
            return;
        }
        //检查登录状态
        if (!UserUtils.userIsLogin()) {
            UserUtils.showLoginDialog(mContext);
        } else {
            //检查账号是否被锁定
            final int lockType = SPStaticUtils.getInt("USER_STATE_TYPE", 1);
            if (lockType == 2) {
                MobAdUtils.showInterstitialAd(mContext, "ca-app-pub-0000000000000000/1111111111");
                showLockDialog();
            } else {
                //查询余额
                String userKey = SPStaticUtils.getString("USE_ID");
                // Rebuilds the number around the selected line's country code; with numberCode "1"
                // and phoneNumber "2025550123", allPhone is "+12025550123", and a line code of "1"
                // gives back "2025550123". If "+" plus the line code does not occur, replace
                // changes nothing and phoneNumber keeps the full string with the plus.
                String allPhone = "+" + numberCode + phoneNumber;
                countryName = callLineBeans.get(position).getCountryName();
                numberCode = callLineBeans.get(position).getCountryCode();
                phoneNumber = allPhone.replace("+" + numberCode, "");
                countryId = callLineBeans.get(position).getCountryId();
                // This loading dialog stays up until a failed balance read, a shortage in
                // toCredits or verifyPhoneBack hides it.
                showDialog(null, getString(R.string.loading));
                // Reads user_balance/<user id> once; on success the value, or "0" when absent,
                // goes into USER_CREDITS, and message 1 sends the work to the handler, which skips
                // toCredits when the activity is gone or finishing.
                FirebaseDatabase.getInstance().getReference("user_balance").child(userKey).get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DataSnapshot> task) {
                        if (task.isSuccessful()) {
                            LogUtils.d(" CountryLine onComplete : " + task.getResult().getValue());
                            if (task.getResult().getValue() != null) {
                                SPStaticUtils.put("USER_CREDITS", String.valueOf(task.getResult().getValue()));
                            } else {
                                SPStaticUtils.put("USER_CREDITS", String.valueOf(0));
                            }
                            Message message = new Message();
                            message.what = 1;
                            countryLineHandler.sendMessage(message);
                        } else {
                            LogUtils.e(" CountryLine onComplete : " + task.getException());
                            hideDialog();
                            showToast(getString(R.string.call_phone_failed));
                        }
                    }
                });
            }
        }
    }

    private void toCredits() {

        String userKey = SPStaticUtils.getString("USE_ID");
        // The rate of the selected line is compared with the stored balance; equality is enough,
        // so 0.20 of credit against a 0.20 rate proceeds, while 0.10 opens the buy dialog.
        BigDecimal phoneCost = callLineBeans.get(position).getRate();
        String userCredits = SPStaticUtils.getString("USER_CREDITS", "0");
        BigDecimal credits = AppConfigurationUtils.creditsTransform(userCredits);
        // The answering number is the code and number joined without a plus, e.g. "1" and
        // "2025550123" give "12025550123".
        String phone = numberCode + phoneNumber;
        //校验余额
        LogUtils.d(" toCredits : " + credits + " ==== " + phoneCost);
        if (credits.compareTo(phoneCost) >= 0) {
            //计费准备
            pid = AppConfigurationUtils.getCallUid();
            CallPhoneInfoBean callPhoneInfoBean = new CallPhoneInfoBean();
            callPhoneInfoBean.setPid(pid);
            // The record starts with zero time and used price and keeps the line's rate as its
            // price; its state and type values are set for the calling flow.
            callPhoneInfoBean.setCallState(1);
            callPhoneInfoBean.setCallCountryCode(numberCode);
            callPhoneInfoBean.setCallPhone(phoneNumber);
            callPhoneInfoBean.setAnswerPhone(phone);
            callPhoneInfoBean.setCallUsePrice("0");
            callPhoneInfoBean.setCallTime(0L);
            callPhoneInfoBean.setDirection(1);
            callPhoneInfoBean.setCallDate(System.currentTimeMillis());
            callPhoneInfoBean.setSendState(0);
            callPhoneInfoBean.setCountryId(countryId);
            callPhoneInfoBean.setCallCountryName(countryName);
            callPhoneInfoBean.setCallPrice(phoneCost.toString());
            callPhoneInfoBean.setUserId(userKey);
            callPhoneInfoBean.setCallType(2);
            callPhoneInfoBean.setContactType(contactType);
            // Line type 2 is recorded as channel 2 and every other type as channel 1, the same
            // split verifyPhoneBack uses to pick the calling screen.
            if (callLineBeans.get(position).getLineType() == 2) {
                callPhoneInfoBean.setChannelType(2);
            } else {
                callPhoneInfoBean.setChannelType(1);
            }
            //保存到数据库
            callPhoneInfoBean.save();
            //准备拨打电话的清道 线路的鉴权
            mCountryLinePresenter.verifyNumber(numberCode, phoneNumber);
        } else {
            // Too little credit: the loading dialog closes and the buy dialog gets the number,
            // code, rate and country name.
            hideDialog();
            UserUtils.showBuyCreditDialog(mContext, numberCode, phoneNumber, phoneCost, countryName);
        }
    }

    /**
     * The native ad load starts before the dialog is built. If an ad from an earlier load is
     * already held, it is shown at once and adShown is set so the load callback leaves the view
     * alone. Otherwise the view stays hidden until that callback fills it.
     */
    private void showLockDialog() {
        showNativeDialog();
        templateView = (TemplateView) LayoutInflater.from(mContext).inflate(R.layout.layout_native_ad, null);
        if (unifiedNativeAd != null) {
            adShown = true;
            templateView.setNativeAd(unifiedNativeAd);
            templateView.setVisibility(View.VISIBLE);
        } else {
            templateView.setVisibility(View.GONE);
        }

        // The dialog can only be closed with OK, which stops any remaining timer so a locked
        // account is not dialled automatically.
        mAlertDialog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(getString(R.string.accountdataerror))
                .setCustomTitle(templateView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (countTimer != null) {
                            countTimer.cancel();
                            countTimer = null;
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }
                }).create();
        // Clearing templateView and adShown on dismiss keeps a late ad callback from touching a
        // view that is no longer shown.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                templateView = null;
                adShown = false;
            }
        });
        mAlertDialog.show();
    }

    /**
     * Loads one native ad with muted video, a single image and the AdChoices mark at top left.
     */
    private void showNativeDialog() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .setRequestMultipleImages(false)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                .setReturnUrlsForImageAssets(false)
                .build();
        AdLoader adLoader = new AdLoader.Builder(mContext, "ca-app-pub-0000000000000000/2222222222").
                forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                        // A new ad is discarded when the activity is destroyed or the open lock
                        // dialog already shows an ad.
                        if (CountryLineActivity.this.isDestroyed() || (mAlertDialog != null && mAlertDialog.isShowing() && adShown)) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // Otherwise the new ad becomes the held one; it fills the dialog only when
                        // the dialog is open with an empty title view, and the replaced ad is
                        // destroyed.
                        UnifiedNativeAd previousAd = CountryLineActivity.this.unifiedNativeAd;
                        CountryLineActivity.this.unifiedNativeAd = unifiedNativeAd;
                        if (mAlertDialog != null && mAlertDialog.isShowing() && templateView != null && !adShown) {
                            templateView.setNativeAd(CountryLineActivity.this.unifiedNativeAd);
                            templateView.setVisibility(View.VISIBLE);
                        }
                        if (previousAd != null && previousAd != unifiedNativeAd) {
                            previousAd.destroy();
                        }
                    }
                }).
                        withAdListener(new AdListener() {
                            // A failed load only calls the base listener, so the title view stays
                            // hidden and any earlier held ad is kept.
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                            }
                        }).withNativeAdOptions(nativeAdOptions).
                        build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClickItem(int i) {
        // Re-initialising the adapter with the new index moves the highlight to the tapped row.
        position = i;
        mCountryLineAdapter.initData(callLineBeans, i);
    }

    @Override
    public void verifyPhoneBack(int code, String answer) {
        hideDialog();
        // A screen the user has left opens no calling screen.
        if (isFinishing() && (code == 200 || code == 2000)) {
            return;
        }
        // From here on the countdown text is hidden for every code that gets past the check above.
        if (tvCallTime != null) {
            tvCallTime.setVisibility(View.GONE);
        }
        // Code 200 opens a calling screen with no error, 2000 opens it with the code and message,
        // 501 locks the account, 2001 shows the server message, and any other code shows a generic
        // API error.
        if (code == 200) {
            //可以计费  可以拨打电话
            //返回 无错误码
            Bundle bundle = new Bundle();
            PhoneLineBean lineBean = callLineBeans.get(position);
            int fromNumberType = lineBean.getFromNumberType();
            String fromNumber = lineBean.getFromNumber();
            // A line of number type 2 with a non-empty from-number passes it on; in every other
            // case the calling screen is told type 1 without a number.
            if (fromNumberType == 2 && !StringUtils.isEmpty(fromNumber)) {
                bundle.putInt("fromNumberType", 2);
                bundle.putString("fromPhone", fromNumber);
            } else {
                bundle.putInt("fromNumberType", 1);
            }
            bundle.putString("phone", phoneNumber);
            bundle.putString("numberCode", numberCode);
            bundle.putString("pid", pid);
            bundle.putInt("type", 0);
            bundle.putInt("errorCode", 0);
            bundle.putString("errorMsg", "error");
            // Saving the line type makes the next visit pre-select this type in initData.
            SPStaticUtils.put("USER_CHANNEL_TYPE", callLineBeans.get(position).getLineType());
            // Line type 2 uses TwCallingActivity and other types use CallingActivity; this screen
            // then finishes.
            if (callLineBeans.get(position).getLineType() == 2) {
                startActivity(bundle, TwCallingActivity.class);
            } else {
                startActivity(bundle, CallingActivity.class);
            }
            ActivityUtils.finishActivity(mActivity);
        } else if (code == 501) {
            //账户数据异常 锁定账号
            FirebaseDatabase.getInstance().getReference("user_enable").child(SPStaticUtils.getString("USE_ID")).setValue(2);
            SPStaticUtils.put("USER_STATE_TYPE", 2);
            MobAdUtils.showInterstitialAd(mContext, "ca-app-pub-0000000000000000/1111111111");
            showLockDialog();
            showToastLong(answer);
        } else if (code == 2001) {
            showToastLong(answer);
        } else if (code == 2000) {
            Bundle bundle = new Bundle();
            PhoneLineBean lineBean = callLineBeans.get(position);
            int fromNumberType = lineBean.getFromNumberType();
            String fromNumber = lineBean.getFromNumber();
            if (fromNumberType == 2 && !StringUtils.isEmpty(fromNumber)) {
                bundle.putInt("fromNumberType", 2);
                bundle.putString("fromPhone", fromNumber);
            } else {
                bundle.putInt("fromNumberType", 1);
            }
            bundle.putString("phone", phoneNumber);
            bundle.putString("numberCode", numberCode);
            bundle.putString("pid", pid);
            bundle.putInt("type", 0);
            // This branch differs from code 200 only in passing the server code and message
            // instead of 0 and a fixed text.
            bundle.putInt("errorCode", code);
            bundle.putString("errorMsg", answer);
            SPStaticUtils.put("USER_CHANNEL_TYPE", callLineBeans.get(position).getLineType());
            if (callLineBeans.get(position).getLineType() == 2) {
                startActivity(bundle, TwCallingActivity.class);
            } else {
                startActivity(bundle, CallingActivity.class);
            }
            ActivityUtils.finishActivity(mActivity);
        } else {
            showToastLong(getString(R.string.api_error));
        }
    }

    /**
     * One ProgressDialog is created and reused; a null or empty title or content leaves the text
     * from any earlier call in place.
     */
    private void showDialog(String title, String content) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        if (!StringUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        if (!StringUtils.isEmpty(content)) {
            mProgressDialog.setMessage(content);
        }
        mProgressDialog.show();
    }

    private void hideDialog() {
        // Dismisses only a dialog that is showing, so calling this more than once, or before
        // showDialog, has no effect.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Holds the activity through a weak reference so a pending message does not keep it alive;
     * messages are dropped once it is collected or finishing, and what 1 runs toCredits.
     */
    static class CountryLineHandler extends Handler {
        WeakReference<CountryLineActivity> hActivity;

        public CountryLineHandler(Looper mainLooper, CountryLineActivity countryLineActivity) {
            super(mainLooper);
            this.hActivity = new WeakReference<>(countryLineActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            CountryLineActivity activity = hActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (msg.what == 1) {
                activity.toCredits();
            }
        }
    }


}
