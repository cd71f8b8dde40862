/*
 * Drives the account tab of a calling app. It shows the signed-in user, the credit balance and the
 * state of the purchased phone number, runs the daily check-in and rewarded-ad credit offers, and
 * opens the related screens. Most state lives in SharedPreferences through SPStaticUtils (user id,
 * name, icon, credits, NUMBER_SUB_TYPE, the bought number), plus one LitePal CheckUserBean row;
 * each show/toShow method re-reads that state and sets view visibility. LiveEventBus observers,
 * presenter callbacks through the UserView methods and UserHandler messages all lead back to those
 * redraw methods. Check-in runs toCheck, the presenter, checkVerification, the handler, then
 * checkDay.
 */
package com.evbezo.callphone.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.SuperTextView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.ActivityNumberSubDetails;
import com.evbezo.callphone.activity.AddBindNumberActivity;
import com.evbezo.callphone.activity.BillRecordActivity;
import com.evbezo.callphone.activity.BuyCreditsActivity;
import com.evbezo.callphone.activity.CallPriceActivity;
import com.evbezo.callphone.activity.CallRecordingListActivity;
import com.evbezo.callphone.activity.CallSettingActivity;
import com.evbezo.callphone.activity.CheckSuccessActivity;
import com.evbezo.callphone.activity.LoginActivity;
import com.evbezo.callphone.activity.NumberTimeOutActivity;
import com.evbezo.callphone.activity.SettingActivity;
import com.evbezo.callphone.activity.ToSelectNumberActivity;
import com.evbezo.callphone.activity.UserInfoActivity;
import com.evbezo.callphone.base.BaseFragment;
import com.evbezo.callphone.dialog.NumberSubFailDialog;
import com.evbezo.callphone.dialog.UnitSubNumberDialog;
import com.evbezo.callphone.event.LoginEvent;
import com.evbezo.callphone.event.LoginOutEvent;
import com.evbezo.callphone.event.NumberSubEvent;
import com.evbezo.callphone.event.RefreshEvent;
import com.evbezo.callphone.event.UserCreditsEvent;
import com.evbezo.callphone.event.WatchAdResultEvent;
import com.evbezo.callphone.model.CheckUserBean;
import com.evbezo.callphone.model.SubNumberResponse;
import com.evbezo.callphone.present.IUserPresenter;
import com.evbezo.callphone.present.impl.UserPresenterImpl;
import com.evbezo.callphone.retention.AppType;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CreditsUtils;
import com.evbezo.callphone.utils.MobAdUtils;
import com.evbezo.callphone.utils.NumberUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;
import com.evbezo.callphone.utils.UserUtils;
import com.evbezo.callphone.view.UserView;
import com.evbezo.callphone.widget.TemplateView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.litepal.LitePal;

/**
 * Acts as the presenter's view: UserPresenterImpl reports check-in and number-binding results back
 * through the overridden UserView methods. The onPurchasesUpdated override has an empty body; the
 * subscription lookup uses its own BillingClient in getSubInfo.
 */
public class UserFragment extends BaseFragment implements UserView, PurchasesUpdatedListener {
    @BindView(R.id.sp_call_recording)
    SuperTextView spCallRecording;
    @BindView(R.id.sp_number_setting)
    SuperTextView spCallSetting;
    @BindView(R.id.sp_user_balance)
    SuperTextView spUserBalance;
    @BindView(R.id.sp_day_check)
    SuperTextView spDayCheck;
    @BindView(R.id.sp_watch_video)
    SuperTextView spWatchVideo;
    @BindView(R.id.sp_number_rate)
    SuperTextView spNumberRate;
    @BindView(R.id.sp_user_sub)
    SuperTextView spUserSub;
    @BindView(R.id.sp_user_buy)
    SuperTextView spUserBuy;
    @BindView(R.id.sp_faqs)
    SuperTextView spFaqs;
    @BindView(R.id.sp_share_app)
    SuperTextView spShareApp;
    @BindView(R.id.sp_settings)
    SuperTextView spSettings;

    @BindView(R.id.v_me_bar)
    Toolbar mTopBar;
    @BindView(R.id.img_sms)
    AppCompatImageView imgSms;
    @BindView(R.id.img_voice)
    AppCompatImageView imgVoice;
    @BindView(R.id.tv_check)
    TextView tvCheck;

    @BindView(R.id.img_user)
    ImageView imgUser;
    @BindView(R.id.tv_user_login)
    TextView tvUserLogin;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.img_close_notification)
    ImageView imgCloseNotification;

    @BindView(R.id.tv_open_notification)
    TextView tvOpenNotification;
    @BindView(R.id.tv_login_out)
    TextView tvLoginOut;
    @BindView(R.id.tv_user_balance)
    TextView tvUserBalance;
    @BindView(R.id.tv_recharge)
    TextView tvUserRecharge;
    @BindView(R.id.tv_watch)
    TextView tvWatch;
    @BindView(R.id.v_notification)
    LinearLayoutCompat vNotification;

    @BindView(R.id.tv_user_number_fail)
    TextView tvUserNumberFail;

    @BindView(R.id.tv_version_code)
    TextView tvVersionCode;

    @BindView(R.id.v_user_number_empty)
    ConstraintLayout vUserNumberEmpty;
    @BindView(R.id.v_number_sub_details)
    ConstraintLayout vNumberSubDetails;
    @BindView(R.id.v_number_sub_diff)
    ConstraintLayout vNumberSubDiff;
    @BindView(R.id.tv_sub_number_diff_info)
    TextView tvSubNumberDiffInfo;
    @BindView(R.id.v_user_number)
    ConstraintLayout vUserNumber;
    @BindView(R.id.v_user_login)
    ConstraintLayout vUserLogin;
    @BindView(R.id.tv_user_number)
    TextView tvUserNumber;
    @BindView(R.id.tv_renew_number)
    TextView tvRenewNumber;
    @BindView(R.id.v_user_sub_time_out)
    ConstraintLayout vUserSubTimeOut;
    @BindView(R.id.v_ad)
    RelativeLayout vAd;
    /**
     * Holds the rewarded ad most recently requested by watchAd; its load callback shows the ad
     * through this field, passing adCallback.
     */
    private RewardedAd rewardedAd;
    /**
     * True while the checked-in dialog already displays a native ad, so a later load in
     * showNativeDialog does not replace it; the dialog's dismiss listener resets it to false.
     */
    private boolean adShown = false;
    /**
     * One loading dialog shared by every waiting step (check-in, rewarded-ad loading, number
     * binding); showDialog creates it lazily and hideDialog closes it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Device and account text rebuilt by fillinfo and sent as the feedback email body.
     */
    private String info;
    /**
     * Both sign-in clients are built in initBundleData and used only by signOut, which ends the
     * Firebase session and the Google account session.
     */
    private FirebaseAuth mAuth;
    private GoogleSignInClient googleSignInClient;
    /**
     * Most recently loaded native ad, kept across check-in dialogs so the next dialog can show it
     * at once; destroyed in onDestroy.
     */
    private UnifiedNativeAd unifiedNativeAd;
    /**
     * Ad view of the currently open checked-in dialog; set to null on dismissal, which the ad-load
     * callback checks before touching it.
     */
    private TemplateView templateView;
    private AlertDialog mAlertDialog;
    /**
     * Assigned in initBundleData, so every click and callback path that calls the presenter
     * depends on that method having run first.
     */
    private IUserPresenter mUserPresenter;
    /**
     * Built when the fragment object is constructed and bound to that thread's Looper.
     * Looper.myLooper() returns null on a thread without a looper, and Handler then fails, so the
     * fragment must be created on a looper thread such as the main thread.
     */
    private UserHandler mUserHandler = new UserHandler(Looper.myLooper(),this);

    /**
     * Subscription purchase found by getSubInfo; it stays null until that asynchronous query
     * finishes or when nothing matches. toAddNoBindNumber and toShowSubFailure do nothing without
     * it, and toSubInfo switches panels on it.
     */
    private Purchase subPur;
    /**
     * Callbacks for a rewarded ad being shown. Every outcome closes the loading dialog that
     * watchAd opened before the load.
     */
    private RewardedAdCallback adCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            hideDialog();
        }

        @Override
        public void onRewardedAdClosed() {
            hideDialog();
        }

        @Override
        public void onUserEarnedReward(RewardItem reward) {
            hideDialog();
            // The reward is the stored WATCH_AD_CREDITS text, falling back to AppType.WATCH_AD's
            // string. new BigDecimal throws NumberFormatException if that text is not a number.
            BigDecimal bigDecimal = new BigDecimal(SPStaticUtils.getString("WATCH_AD_CREDITS", AppType.WATCH_AD.toString()));
            // Logged-in users are credited through updateUserCredits and guests through
            // updateLocalCredits, with the same amount and the same trailing arguments.
            if (UserUtils.userIsLogin()) {
                CreditsUtils.updateUserCredits(bigDecimal, 0, 2);
            } else {
                CreditsUtils.updateLocalCredits(bigDecimal, 0, 2);
            }
            // Counts rewards for watchAd's switch to an interstitial. From the default 1, three
            // rewards raise it to 4, and the next tap then takes the interstitial branch.
            int size = SPStaticUtils.getInt("WATCH_ADS_CHANGE", 1);
            SPStaticUtils.put("WATCH_ADS_CHANGE", ++size);
        }

        @Override
        public void onRewardedAdFailedToShow(AdError adError) {
            super.onRewardedAdFailedToShow(adError);
            hideDialog();
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_view;
    }

    @Override
    protected void initBundleData(Bundle outState) {
        mAuth = FirebaseAuth.getInstance();
        // Requests an ID token and the email from Google Sign-In; in this class the resulting
        // client is used only to sign out.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(mContext, gso);
        showUserInfo();
        mUserPresenter = new UserPresenterImpl(this);
        // Observers are registered here once. A second call to showLivData would add another
        // observer for each channel, so every event would be handled twice.
        showLivData();

        String versionName = AppUtils.getAppVersionName();
        // The label shows the prefix plus AppUtils' version name.
        versionName = "Version : " + versionName;
        tvVersionCode.setText(versionName);
    }

    @Override
    protected void initView() {
        MobAdUtils.showBannerAd(vAd, mActivity, 1);
        String checkCredits = String.format(getString(R.string.checking_price), SPStaticUtils.getString("CHECK_AD_CREDITS", AppType.CHECK_AD.toString()));
        spDayCheck.setLeftBottomString(checkCredits);
        String watchCredits = String.format(getString(R.string.checking_price), SPStaticUtils.getString("WATCH_AD_CREDITS", AppType.WATCH_AD.toString()));
        spWatchVideo.setLeftBottomString(watchCredits);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void lazyInit() {
        showUserInfo();
        showCheckInfo();
        toShowSubInfo();
        getSubInfo();
        showNotification();
    }

    /**
     * An empty USE_ID means signed out: the login prompt shows, and the name and sign-out link are
     * hidden. Otherwise the stored name and the sign-out link appear and showUserNumberInfo runs.
     * Credits are redrawn in both cases.
     */
    private void showUserInfo() {
        String userId = SPStaticUtils.getString("USE_ID");
        String name = SPStaticUtils.getString("USER_NAME");
        String icon = SPStaticUtils.getString("USER_ICON");
        // With no stored icon URL the placeholder drawable is loaded; otherwise Glide loads the
        // URL with a circle crop.
        if (StringUtils.isEmpty(icon)) {
            Glide.with(mContext).load(ContextCompat.getDrawable(mContext, R.drawable.img_unlogin)).into(imgUser);
        } else {
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
            Glide.with(mContext).applyDefaultRequestOptions(requestOptions).load(icon).into(imgUser);
        }
        showUserCredits();
        if (StringUtils.isEmpty(userId)) {
            tvLoginOut.setVisibility(View.GONE);
            tvUserLogin.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.GONE);
        } else {
            tvUserLogin.setVisibility(View.GONE);
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText(name);
            tvLoginOut.setVisibility(View.VISIBLE);
            showUserNumberInfo();
        }
    }

    @Override
    public boolean supportEventBus() {
        return false;
    }

    @Override
    protected void lifecycleInfo(Lifecycle.Event event) {
        super.lifecycleInfo(event);
    }

    @OnClick({R.id.sp_call_recording, R.id.sp_number_setting, R.id.sp_user_balance, R.id.sp_day_check, R.id.sp_watch_video,
            R.id.sp_number_rate, R.id.sp_user_sub, R.id.sp_user_buy, R.id.sp_faqs, R.id.sp_share_app, R.id.sp_settings,
            R.id.sp_send_back, R.id.v_user_balance, R.id.v_user_login, R.id.tv_login_out, R.id.tv_watch, R.id.img_close_notification,
            R.id.tv_open_notification, R.id.tv_recharge, R.id.v_user_number, R.id.v_notification, R.id.tv_check})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.sp_call_recording:
                //通话记录
                callRecordHistory();
                break;
            case R.id.sp_number_setting:
                //通话设置
                toCallSetting();
                break;
            case R.id.sp_user_balance:
            case R.id.v_user_balance:
            case R.id.tv_recharge:
                //充值
                buyCredits();
                break;
            case R.id.sp_day_check:
            case R.id.tv_check:
                //签到
                toCheck();
                break;
            case R.id.sp_watch_video:
            case R.id.tv_watch:
                //观看视频
                watchAd();
                break;
            case R.id.sp_number_rate:
                //号码费率
                numberRate();
                break;
            case R.id.sp_user_sub:
                //订阅历史
                subHistory();
                break;
            case R.id.sp_user_buy:
                //购买历史
                buyHistory();
                break;
            case R.id.sp_faqs:
                //FAQs
                faq();
                break;
            case R.id.sp_share_app:
                //分享APP
                shareApp();
                break;
            case R.id.sp_settings:
                //设置
                setting();
                break;
            case R.id.sp_send_back:
                //反馈
                sendFeedback();
                break;
            case R.id.v_user_login:
                loginUser();
                break;
            case R.id.tv_login_out:
                loginOut();
                break;
            case R.id.tv_open_notification:
                toOpenNotification();
                break;
            case R.id.img_close_notification:
                closeNotificationBanner();
                break;
            case R.id.v_notification:
                toOpenNotification();
                break;
            case R.id.v_user_number:
                toSelectNumber();
                break;
            default:
                break;
        }
    }

    private void toCallSetting() {
        startActivity(null, CallSettingActivity.class);
    }

    /**
     * The banner shows only when a user is logged in, notifications are off for the app, and
     * closeNotificationBanner has not set USER_OPEN_NOTIFICATION.
     */
    private void showNotification() {
        if (UserUtils.userIsLogin()) {
            boolean areNotificationsEnabled = false;
            // If the notification check throws, the flag stays false and the app is treated as
            // having notifications off.
            try {
                areNotificationsEnabled = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!areNotificationsEnabled) {
                if (SPStaticUtils.getBoolean("USER_OPEN_NOTIFICATION", false)) {
                    vNotification.setVisibility(View.GONE);
                } else {
                    vNotification.setVisibility(View.VISIBLE);
                }
            } else {
                vNotification.setVisibility(View.GONE);
            }
        } else {
            vNotification.setVisibility(View.GONE);
        }
    }

    /**
     * Binds five LiveEventBus channels with this fragment as lifecycle owner. Credit updates
     * redraw the balance, user-info events redraw the account block, refresh_view reruns initView,
     * number_sub_details redraws the number panels, and watch_ad_result shows its message as a
     * long toast when the message is non-empty.
     */
    public void showLivData() {
        LiveEventBus.get("update_user_credits", UserCreditsEvent.class).observe(this, new Observer<UserCreditsEvent>() {
            @Override
            public void onChanged(UserCreditsEvent userCreditsEvent) {
                updateUserCredits(userCreditsEvent);
            }
        });
        LiveEventBus.get("update_user_info", LoginEvent.class).observe(this, new Observer<LoginEvent>() {
            @Override
            public void onChanged(LoginEvent loginEvent) {
                loginInfo(loginEvent);
            }
        });
        LiveEventBus.get("refresh_view", RefreshEvent.class).observe(this, new Observer<RefreshEvent>() {
            @Override
            public void onChanged(RefreshEvent refreshEvent) {
                initView();
            }
        });
        LiveEventBus.get("number_sub_details", NumberSubEvent.class).observe(this, new Observer<NumberSubEvent>() {
            @Override
            public void onChanged(NumberSubEvent event) {
                toShowSubInfo();
            }
        });
        LiveEventBus.get("watch_ad_result", WatchAdResultEvent.class).observe(this, new Observer<WatchAdResultEvent>() {
            @Override
            public void onChanged(WatchAdResultEvent event) {
                String msgStr = event.getMsgStr();
                if (!StringUtils.isEmpty(msgStr)) {
                    showToastLong(msgStr);
                }
            }
        });
    }

    /**
     * For a logged-in user, picks one number panel from NUMBER_SUB_TYPE: 0 or any unknown value
     * shows the empty panel; 1 the details with the formatted number; 2 and 5 the failure text; 3
     * the different-number panel with a to_buy_number_diff message; 4 the expired panel with the
     * renew number. Signed-out users always get the empty panel.
     */
    private void toShowSubInfo() {
        if (UserUtils.userIsLogin()) {
            int type = SPStaticUtils.getInt("NUMBER_SUB_TYPE", 0);
            if (type == 0) {
                vUserNumberEmpty.setVisibility(View.VISIBLE);
                vNumberSubDetails.setVisibility(View.GONE);
                vNumberSubDiff.setVisibility(View.GONE);
                tvUserNumberFail.setVisibility(View.GONE);
                vUserSubTimeOut.setVisibility(View.GONE);
            } else if (type == 1) {
                vUserNumberEmpty.setVisibility(View.GONE);
                vNumberSubDetails.setVisibility(View.VISIBLE);
                vNumberSubDiff.setVisibility(View.GONE);
                tvUserNumberFail.setVisibility(View.GONE);
                vUserSubTimeOut.setVisibility(View.GONE);
                String num = SPStaticUtils.getString("USER_BUY_NUMBER");
                tvUserNumber.setText(TextUtils.formatNumber(num));
            } else if (type == 2) {
                vUserNumberEmpty.setVisibility(View.GONE);
                vNumberSubDetails.setVisibility(View.GONE);
                vNumberSubDiff.setVisibility(View.GONE);
                tvUserNumberFail.setVisibility(View.VISIBLE);
                vUserSubTimeOut.setVisibility(View.GONE);
            } else if (type == 3) {
                vUserNumberEmpty.setVisibility(View.GONE);
                vNumberSubDetails.setVisibility(View.GONE);
                vNumberSubDiff.setVisibility(View.VISIBLE);
                String num = SPStaticUtils.getString("USER_BUY_NUMBER");
                String showStr = String.format(getString(R.string.to_buy_number_diff), TextUtils.formatNumber(num));
                tvSubNumberDiffInfo.setText(showStr);
                tvUserNumberFail.setVisibility(View.GONE);
                vUserSubTimeOut.setVisibility(View.GONE);
            } else if (type == 4) {
                vUserSubTimeOut.setVisibility(View.VISIBLE);
                vUserNumberEmpty.setVisibility(View.GONE);
                vNumberSubDetails.setVisibility(View.GONE);
                vNumberSubDiff.setVisibility(View.GONE);
                tvUserNumberFail.setVisibility(View.GONE);
                String num = SPStaticUtils.getString("USER_BUY_NUMBER");
                // If the stored number is empty, tvRenewNumber keeps whatever text it held before.
                if (!StringUtils.isEmpty(num)) {
                    tvRenewNumber.setText(TextUtils.formatNumber(num));
                }
            } else if (type == 5) {
                vUserNumberEmpty.setVisibility(View.GONE);
                vNumberSubDetails.setVisibility(View.GONE);
                vNumberSubDiff.setVisibility(View.GONE);
                tvUserNumberFail.setVisibility(View.VISIBLE);
                vUserSubTimeOut.setVisibility(View.GONE);
            } else {
                vUserNumberEmpty.setVisibility(View.VISIBLE);
                vNumberSubDetails.setVisibility(View.GONE);
                vNumberSubDiff.setVisibility(View.GONE);
                tvUserNumberFail.setVisibility(View.GONE);
                vUserSubTimeOut.setVisibility(View.GONE);
            }
            // The voice and SMS icons follow NumberUtils.numberSupportFunction only when a number
            // is stored. With no number they keep their previous visibility, and a null map hides
            // both.
            if (!StringUtils.isEmpty(SPStaticUtils.getString("USER_BUY_NUMBER"))) {
                ArrayMap<String, Boolean> arrayMap = NumberUtils.numberSupportFunction();
                if (arrayMap != null && arrayMap.get("voice")) {
                    imgVoice.setVisibility(View.VISIBLE);
                } else {
                    imgVoice.setVisibility(View.GONE);
                }
                if (arrayMap != null && arrayMap.get("sms")) {
                    imgSms.setVisibility(View.VISIBLE);
                } else {
                    imgSms.setVisibility(View.GONE);
                }
            }
        } else {
            vUserNumberEmpty.setVisibility(View.VISIBLE);
            vNumberSubDetails.setVisibility(View.GONE);
            vNumberSubDiff.setVisibility(View.GONE);
            tvUserNumberFail.setVisibility(View.GONE);
            vUserSubTimeOut.setVisibility(View.GONE);
        }
        // The call-settings row shows only for a logged-in user with a stored number.
        if (UserUtils.userIsLogin()) {
            String number = SPStaticUtils.getString("USER_BUY_NUMBER");
            if (StringUtils.isEmpty(number)) {
                spCallSetting.setVisibility(View.GONE);
            } else {
                spCallSetting.setVisibility(View.VISIBLE);
            }
        } else {
            spCallSetting.setVisibility(View.GONE);
        }

    }

    /**
     * The amount from UserUtils.getUserCredits is formatted once by TextUtils.showPrice and
     * written twice: into the row with a " Credits" suffix and into the balance text without it.
     */
    private void showUserCredits() {
        String su = TextUtils.showPrice(UserUtils.getUserCredits());
        spUserBalance.setLeftString(su + " Credits");
        tvUserBalance.setText(su);
    }

    /**
     * Picks the settings screen by API level. On 26 and above it opens the app's notification
     * settings with EXTRA_APP_PACKAGE. On 21 to 25 it uses the same action with app_package and
     * app_uid extras. Below 21 it opens the app details page, addressed by a package: URI.
     */
    private void toOpenNotification() {
        Intent localIntent = new Intent();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("app_package", mContext.getPackageName());
            localIntent.putExtra("app_uid", mContext.getApplicationInfo().uid);
        } else {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        }
        // NEW_TASK starts the settings screen in its own task.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
    }

    private void closeNotificationBanner() {
        // The stored flag keeps the banner hidden in later showNotification calls even while
        // notifications stay off.
        SPStaticUtils.put("USER_OPEN_NOTIFICATION", true);
        vNotification.setVisibility(View.GONE);
    }

    private void loginUser() {
        // Signed-out users go to the login screen; signed-in users go to their profile screen.
        if (StringUtils.isEmpty(SPStaticUtils.getString("USE_ID"))) {
            startActivity(null, LoginActivity.class);
        } else {
            startActivity(null, UserInfoActivity.class);
        }
    }

    /**
     * signOut runs only on YES; NO just closes the dialog.
     */
    private void loginOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.sign_out)).setMessage(getString(R.string.user_sign_out))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signOut();
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void signOut() {
        // The user id is read before the stored fields are cleared, because the presenter's server
        // sign-out needs it and it is blanked right after.
        String userId = SPStaticUtils.getString("USE_ID", "");
        mUserPresenter.loginOut(userId);
        // Resets every stored account field to its signed-out value. Credits become "0",
        // NUMBER_SUB_TYPE becomes 0 so toShowSubInfo shows the empty panel, and both time markers
        // become 0.
        SPStaticUtils.put("USE_ID", "");
        SPStaticUtils.put("USER_NAME", "");
        SPStaticUtils.put("USER_ICON", "");
        SPStaticUtils.put("USER_CREDITS", "0");
        SPStaticUtils.put("NUMBER_SUB_TYPE", 0);
        SPStaticUtils.put("update_call_history_time", 0L);
        SPStaticUtils.put("USER_BUY_NUMBER", "");
        SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", "");
        SPStaticUtils.put("MSG_UPDATE_TIME",0L);
        // Posting update_user_credits also reaches this fragment's own observer, which redraws the
        // balance. This fragment does not observe login_out.
        UserCreditsEvent userCreditsEvent = new UserCreditsEvent();
        LiveEventBus.get("update_user_credits").post(userCreditsEvent);
        LoginOutEvent loginOutEvent = new LoginOutEvent();
        LiveEventBus.get("login_out").post(loginOutEvent);
        showUserInfo();
        toShowSubInfo();
        // Firebase and Google sessions are ended last, after local state and views are reset; the
        // Google completion listener does nothing.
        mAuth.signOut();
        googleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
    }

    private void buyCredits() {
        // Guests get the login dialog instead of the credit store.
        if (UserUtils.userIsLogin()) {
            startActivity(null, BuyCreditsActivity.class);
        } else {
            UserUtils.showLoginDialog(mContext);
        }
    }

    private void numberRate() {
        // Logs a look_call_price event, then opens the price list with type 0 in its bundle.
        AppConfigurationUtils.sendLog("look_call_price");
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        startActivity(bundle, CallPriceActivity.class);
    }

    private void buyHistory() {
        startActivity(null, BillRecordActivity.class);
    }

    private void subHistory() {
    }

    private void callRecordHistory() {
        startActivity(null, CallRecordingListActivity.class);
    }

    /**
     * Reached only through handler message 23. With a subscription purchase, it shows the number
     * text, or the to_select_number prompt when no number is stored. Without a purchase, the empty
     * panel returns.
     */
    private void toSubInfo() {
        if (subPur != null) {
            vUserNumberEmpty.setVisibility(View.GONE);
            tvUserNumber.setVisibility(View.VISIBLE);
            String userNumber = SPStaticUtils.getString("USER_BUY_NUMBER");
            if (StringUtils.isEmpty(userNumber)) {
                tvUserNumber.setText(getString(R.string.to_select_number));
            } else {
                tvUserNumber.setText(TextUtils.formatNumber(userNumber));
            }
        } else {
            vUserNumberEmpty.setVisibility(View.VISIBLE);
            tvUserNumber.setVisibility(View.GONE);
        }
    }

    private void toCheck() {
        // Asks the server only when the stored check-in is earlier than today's midnight. Midnight
        // comes from formatting now as yyyy_MM_dd and parsing it back. A record stamped yesterday
        // 23:50 is below today's 00:00 and starts a server check; one stamped today 08:00 opens
        // the already-checked dialog.
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.not_internet));
        } else {
            //判断本地数据是否为今日已经签到,未签到参与签到活动，已签到弹窗广告
            long userCheckTime = 0;
            // Only the first CheckUserBean with uid "evbezo" is read. With no row the time stays
            // 0, which is always earlier than today's midnight.
            List<CheckUserBean> checkUserList = LitePal.where("uid = ? ", "evbezo")
                    .find(CheckUserBean.class);
            if (checkUserList != null && checkUserList.size() > 0) {
                CheckUserBean checkUserBean = checkUserList.get(0);
                userCheckTime = checkUserBean.getCheckTime();
            }
            long curTime = System.currentTimeMillis();
            String curData = TimeUtil.formatDate(curTime, TimeConstant.TimeFormat.yyyy_MM_dd);
            curTime = TimeUtil.parseDate2Miliseconds(curData, TimeConstant.TimeFormat.yyyy_MM_dd);
            if (userCheckTime < curTime) {
                showDialog("", getString(R.string.loading));
                // The presenter answers through checkVerification. The loading dialog opened here
                // is closed there or in checkDay.
                mUserPresenter.checkDay(DeviceUtils.getUniqueDeviceId());
            } else {
                initCheckedDialog();
            }
        }
    }

    /**
     * Runs from the handler with the time captured in setCheckedInfo. It compares the stored time
     * with that day's midnight for exact equality, so a record stamped at any other moment counts
     * as new. Example: time 14:05, dayTime 00:00 the same day, stored 14:05 differs, so the record
     * takes 14:05, is saved and CheckSuccessActivity opens. A record holding exactly midnight only
     * closes the dialog.
     */
    private void checkDay(long time) {
        //签到成功
        List<CheckUserBean> checkUserList = LitePal.where("uid = ? ", "evbezo").find(CheckUserBean.class);
        long userCheckTime = 0;
        CheckUserBean checkUserBean = null;
        if (checkUserList != null && checkUserList.size() > 0) {
            checkUserBean = checkUserList.get(0);
            userCheckTime = checkUserBean.getCheckTime();
        }
        long dayTime = TimeUtil.parseDate2Miliseconds(TimeUtil.formatDate(time, TimeConstant.TimeFormat.yyyy_MM_dd), TimeConstant.TimeFormat.yyyy_MM_dd);
        if (userCheckTime != dayTime) {
            // The same time is also kept in USER_CHECK_TIME alongside the LitePal row.
            SPStaticUtils.put("USER_CHECK_TIME", time);
            if (checkUserBean != null) {
                checkUserBean.setCheckTime(time);
            } else {
                checkUserBean = new CheckUserBean();
                checkUserBean.setUid("evbezo");
                checkUserBean.setCheckTime(time);
            }
            checkUserBean.save();
            hideDialog();
            startActivity(null, CheckSuccessActivity.class);
        } else {
            hideDialog();
        }
    }

    /**
     * Captures the current time and hands it to the handler as message 1 instead of calling
     * checkDay directly. checkDay then runs on the handler's looper and is skipped if the fragment
     * is no longer added by then.
     */
    private void setCheckedInfo() {
        long curTime = System.currentTimeMillis();
        Message message = new Message();
        message.what = 1;
        message.obj = curTime;
        mUserHandler.sendMessage(message);
    }

    /**
     * This is the result of the server check-in. On 200 today is recorded and the flow continues
     * in checkDay. Any other code closes the loading dialog and shows the already-checked dialog,
     * and 1009 also stamps the local check-in record with the current time.
     */
    @Override
    public void checkVerification(int code) {
        if (code == 200) {
            setCheckedInfo();
            saveCheckTime();
        } else {
            LogUtils.d("check error");
            if (code == 1009) {
                saveCheckTime();
            }
            hideDialog();
            initCheckedDialog();
        }
    }

    /** Stamps the one local check-in record with the current time, creating it on the first check-in. */
    private void saveCheckTime() {
        List<CheckUserBean> checkUserList = LitePal.where("uid = ? ", "evbezo").find(CheckUserBean.class);
        CheckUserBean checkUserBean = null;
        if (checkUserList != null && checkUserList.size() > 0) {
            checkUserBean = checkUserList.get(0);
        } else {
            checkUserBean = new CheckUserBean();
            checkUserBean.setUid("evbezo");
        }
        checkUserBean.setCheckTime(System.currentTimeMillis());
        checkUserBean.save();
    }

    /**
     * Resets info and rebuilds it on each call. An "Email" line from USER_NAME is added only when
     * that is non-empty; it is followed by the model, OS release and app version, each ending in a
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
        info += "App : " + AppUtils.getAppVersionName() + "\n";
    }

    /**
     * fillinfo must run first, since the intent takes info as its body. The send intent carries a
     * fixed recipient and subject and goes through a chooser with no title.
     */
    private void sendFeedback() {
        fillinfo();
        Intent data = new Intent(Intent.ACTION_SEND);
        data.setType("plain/text");
        String[] tos = {"feedback@vendor.example"};
        data.putExtra(Intent.EXTRA_EMAIL, tos);
        data.putExtra(Intent.EXTRA_SUBJECT, "Call Now Feedback");
        data.putExtra(Intent.EXTRA_TEXT, info);
        startActivity(Intent.createChooser(data, null));
    }

    private void setting() {
        startActivity(null, SettingActivity.class);
    }

    /**
     * The event's contents are not read; any user-info event just redraws the account block.
     */
    public void loginInfo(LoginEvent loginInfo) {
        showUserInfo();
    }

    private void faq() {
        // Opens the FAQ page in whatever app handles ACTION_VIEW for web links.
        Intent data = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/call-now/FAQ.html"));
        startActivity(data);
    }

    /**
     * Shows the already-checked-in dialog with a native ad view as its custom title.
     * showNativeDialog starts a fresh load first. If an earlier ad is cached, it goes into the
     * view at once; otherwise the view stays hidden until the load callback fills it while the
     * dialog is open. setCancelable(false) leaves OK as the only way to close it.
     */
    private void initCheckedDialog() {
        showNativeDialog();
        // Inflated without a parent because the AlertDialog attaches it as the title view.
        templateView = (TemplateView) LayoutInflater.from(getContext()).inflate(R.layout.layout_native_ad, null);
        if (unifiedNativeAd != null) {
            // adShown stops the load callback from replacing an ad that is already set in this
            // dialog.
            adShown = true;
            templateView.setNativeAd(unifiedNativeAd);
            templateView.setVisibility(View.VISIBLE);
        } else {
            templateView.setVisibility(View.GONE);
        }
        mAlertDialog = new AlertDialog.Builder(mContext).setCancelable(false)
                .setMessage(getString(R.string.to_day_has_been)).setCustomTitle(templateView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        // Clearing templateView and adShown on dismiss stops the load callback from writing into a
        // closed dialog's view, and lets the next dialog accept a new ad.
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
     * Builds a native-ad request with video starting muted, a single image, AdChoices at top left,
     * and image assets fetched as drawables rather than URLs. Each call loads a new ad, and the
     * listener stores every loaded ad in unifiedNativeAd even when the ad is not displayed.
     */
    private void showNativeDialog() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setRequestMultipleImages(false)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                .setReturnUrlsForImageAssets(false)
                .build();
        AdLoader adLoader = new AdLoader.Builder(mContext, "YOUR_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        unifiedNativeAd = ad;
                        // Fills the view only while a checked-in dialog is open, its view still
                        // exists, and initCheckedDialog did not already place an ad in it.
                        if (mAlertDialog != null && mAlertDialog.isShowing() && templateView != null && !adShown) {
                            templateView.setNativeAd(unifiedNativeAd);
                            templateView.setVisibility(View.VISIBLE);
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    }

    private void showCheckInfo() {
        List<CheckUserBean> checkUserList = LitePal.where("uid = ? ", "evbezo").find(CheckUserBean.class);
        long curTime = System.currentTimeMillis();
        if (checkUserList != null && checkUserList.size() > 0) {
            CheckUserBean checkUserBean = checkUserList.get(0);
            long userCheckTime = checkUserBean.getCheckTime();
        }
        String curData = TimeUtil.getDateToString(new Date());
        curTime = TimeUtil.parseDate2Miliseconds(curData, TimeConstant.TimeFormat.yyyy_MM_dd);

    }

    @Override
    public void subNumberInfoSuccess(SubNumberResponse subNumberResponse) {

    }

    @Override
    public void uniteBindNumberSuccess(int code, String msgStr) {
        hideDialog();
        showToast(getString(R.string.bind_number_success));
        SPStaticUtils.put("NUMBER_SUB_TYPE", 1);
        NumberSubEvent event = new NumberSubEvent();
        LiveEventBus.get("number_sub_details").post(event);
    }

    @Override
    public void uniteBindNumberFail(int code, String msgStr) {
        hideDialog();
        showToast(getString(R.string.bind_number_failure));
    }

    /**
     * Opens the step that matches NUMBER_SUB_TYPE: 1 the subscription details, 3 the unbind
     * dialogs, 2 the failure dialog, 4 the timeout screen, 5 the bind prompt, and 0 or any unknown
     * value the number picker. Guests get the login dialog. Types 2 and 5 need subPur from
     * getSubInfo, so a tap before that query finishes does nothing.
     */
    private void toSelectNumber() {
        if (UserUtils.userIsLogin()) {
            int type = SPStaticUtils.getInt("NUMBER_SUB_TYPE", 0);
            if (type == 1) {
                startActivity(null, ActivityNumberSubDetails.class);
            } else if (type == 3) {
                toUntieBindNumber();
            } else if (type == 2) {
                //续订异常
                toShowSubFailure();
            } else if (type == 4){
                //续订超时
                startActivity(null, NumberTimeOutActivity.class);
            } else if (type == 5) {
                //未绑定号码
                toAddNoBindNumber();
            } else {
                startActivity(null, ToSelectNumberActivity.class);
            }
        } else {
            UserUtils.showLoginDialog(mContext);
        }
    }

    /**
     * With a subscription and a live activity, shows a non-cancellable failure dialog whose button
     * opens AddBindNumberActivity with the subscription's SKU and purchase token. If the activity
     * is null or finishing, the number picker opens instead. Without subPur nothing happens.
     */
    private void toAddNoBindNumber() {
        String subToken = SPStaticUtils.getString("USER_BUY_SUB_TOKEN");
        if (subPur != null) {
            if (mActivity == null || mActivity.isFinishing()) {
                startActivity(null, ToSelectNumberActivity.class);
            } else {
                NumberSubFailDialog dialog = new NumberSubFailDialog(mContext, subPur,new NumberSubFailDialog.OnToSelectNumberClickListener() {
                    @Override
                    public void toSelectNumber() {
                        Bundle bundle = new Bundle();
                        bundle.putString("subSku", subPur.getSku());
                        bundle.putString("subToken", subPur.getPurchaseToken());
                        startActivity(bundle, AddBindNumberActivity.class);
                    }
                });
                dialog.setCancelable(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * First of two confirmations; the dialog's callback leads to toUniteNumber's YES/NO dialog.
     */
    private void toUntieBindNumber() {
        UnitSubNumberDialog subNumberDialog = new UnitSubNumberDialog(mContext, new UnitSubNumberDialog.ToUniteNumberListener() {
            @Override
            public void toUniteUser() {
                toUniteNumber();
            }
        });
        subNumberDialog.show();
    }

    private void toUniteNumber() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.unite_bind_tips));
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            // On YES, shows loading and sends the stored USER_BUY_SUB_TOKEN to the presenter;
            // uniteBindNumberSuccess or uniteBindNumberFail then closes the loading dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog(null, getString(R.string.loading));
                String token = SPStaticUtils.getString("USER_BUY_SUB_TOKEN");
                mUserPresenter.uniteBindNumber(token);
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void buyNumber() {

    }

    /**
     * Builds a BillingClient with an empty purchase listener and pending purchases enabled,
     * connects, and on an OK setup reads the cached subscription purchases. Each lazyInit call
     * builds a new client.
     */
    private void getSubInfo() {
        BillingClient billingClient = BillingClient.newBuilder(mContext).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

            }
        }).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Purchase.PurchasesResult pur = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (pur != null && pur.getPurchasesList() != null && pur.getPurchasesList().size() > 0) {
                        // When several purchases match the fixed SKU fragment, the loop keeps the
                        // last one in the list. A failed setup or no match leaves subPur as it
                        // was.
                        for (Purchase purchase : pur.getPurchasesList()) {
                            if (purchase.getSku().contains("20211203")) {
                                subPur = purchase;
                            }
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.e("onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Same dialog and button target as toAddNoBindNumber, but without the setCancelable(false)
     * call or the activity check. Nothing happens for a guest or while subPur is null.
     */
    private void toShowSubFailure() {
        if (UserUtils.userIsLogin() && subPur != null) {
            NumberSubFailDialog dialog = new NumberSubFailDialog(mContext, subPur,new NumberSubFailDialog.OnToSelectNumberClickListener() {
                @Override
                public void toSelectNumber() {
                    Bundle bundle = new Bundle();
                    bundle.putString("subSku", subPur.getSku());
                    bundle.putString("subToken", subPur.getPurchaseToken());
                    startActivity(bundle, AddBindNumberActivity.class);
                }
            });
            dialog.show();
        }
    }

    /**
     * Called from showUserInfo for a logged-in user. With no stored number the empty panel shows;
     * with one, the number text shows; the different-number panel is hidden in every case.
     * toShowSubInfo later replaces this choice with the NUMBER_SUB_TYPE one.
     */
    private void showUserNumberInfo() {
        if (UserUtils.userIsLogin()) {
            if (StringUtils.isEmpty(SPStaticUtils.getString("USER_BUY_NUMBER"))) {
                vUserNumberEmpty.setVisibility(View.GONE);
                vUserNumberEmpty.setVisibility(View.VISIBLE);
                vNumberSubDiff.setVisibility(View.GONE);
            } else {
                vUserNumberEmpty.setVisibility(View.GONE);
                tvUserNumber.setVisibility(View.VISIBLE);
                vNumberSubDiff.setVisibility(View.GONE);
            }
        } else {
            tvUserNumber.setVisibility(View.GONE);
            vUserNumberEmpty.setVisibility(View.VISIBLE);
            vNumberSubDiff.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the single ProgressDialog. An empty or null title or message leaves the earlier one
     * in place, so showDialog("", ...) keeps whatever title was set before.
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
        mProgressDialog.show();
    }

    /**
     * Skips dismissal while the host activity is finishing and when the dialog is absent or
     * already hidden, so every ad and presenter callback can call it without checking first.
     */
    private void hideDialog() {
        if (!mActivity.isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    private void watchAd() {
        // After three rewards (counter above 3, see adCallback), a tap shows an interstitial,
        // grants the WATCH_AD_CREDITS amount at once without waiting for an ad callback, and
        // resets the counter to 1. Otherwise it shows loading and loads a rewarded ad from one of
        // four unit ids picked at random.
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.not_internet));
        } else {
            //看过三次激励广告后改为展示插页广告并重置计数
            int watchTime = SPStaticUtils.getInt("WATCH_ADS_CHANGE", 1);
            if (watchTime > 3) {
                String adId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
                MobAdUtils.showInterstitialAd(mContext, adId);
                BigDecimal bigDecimal = new BigDecimal(SPStaticUtils.getString("WATCH_AD_CREDITS", AppType.WATCH_AD.toString()));
                if (UserUtils.userIsLogin()) {
                    CreditsUtils.updateUserCredits(bigDecimal, 0, 14);
                } else {
                    CreditsUtils.updateLocalCredits(bigDecimal, 0, 14);
                }
                SPStaticUtils.put("WATCH_ADS_CHANGE", 1);
            } else {
                showDialog("", getString(R.string.loading));
                String adId = "";
                String[] adIds = new String[]{"YOUR_REWARDED_AD_UNIT_ID_1",
                        "YOUR_REWARDED_AD_UNIT_ID_2",
                        "YOUR_REWARDED_AD_UNIT_ID_3",
                        "YOUR_REWARDED_AD_UNIT_ID_4"};
                Random random = new Random();
                // nextInt(adIds.length) yields 0 to 3, one index per unit id.
                adId = adIds[random.nextInt(adIds.length)];

                rewardedAd = new RewardedAd(mContext, adId);
                RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        // Showing with adCallback is what grants the reward and closes the loading
                        // dialog.
                        rewardedAd.show(getActivity(), adCallback);
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load only logs the error and closes the loading dialog; the
                        // counter and credits are untouched.
                        super.onRewardedAdFailedToLoad(loadAdError);
                        LogUtils.e(loadAdError.toString());
                        hideDialog();
                    }
                };
                rewardedAd.loadAd(new AdRequest.Builder().build(), loadCallback);
            }
        }
    }

    public void updateUserCredits(UserCreditsEvent loginInfo) {
        // The event's contents are not read; any credit event just redraws the balance from
        // storage.
        showUserCredits();
    }

    private void shareApp() {
        // The share text is the share_app_info resource, a blank line, then the Play Store link;
        // the chooser is titled with the share string.
        String message = getString(R.string.share_app_info) + "\n";
        String googleStr = "\n" + "https://play.google.com/store/apps/details?id=com.evbezo.callphone";
        message += googleStr;
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SUBJECT, "Find a free Call Now mobile APP");
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment in
     * memory. Messages are dropped once the fragment is gone or no longer added. What 1 runs
     * checkDay with the time in obj; what 23 runs toSubInfo.
     */
    static class UserHandler extends Handler {
        WeakReference<UserFragment> hFragment;

        public UserHandler(Looper looper, UserFragment fragment) {
            super(looper);
            hFragment = new WeakReference<UserFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserFragment f = hFragment.get();
            if (f != null && f.isAdded()) {
                switch (msg.what) {
                    case 1:
                        // obj is the boxed Long put there by setCheckedInfo; any other type in obj
                        // would fail this cast.
                        long time = (long) msg.obj;
                        f.checkDay(time);
                        break;
                    case 23:
                        f.toSubInfo();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the cached native ad and drops the reference before the fragment is torn down.
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
        super.onDestroy();
    }
}
