/*
 * Main screen of the calling app: a five-page ViewPager driven by a bottom navigation bar, plus
 * the work done once the screen is created. initView runs start-up tasks: presenter requests,
 * seeding default contact groups, clearing notifications, the rate-app prompt, the daily email
 * counter reset, and, for a signed-in user, two Firebase listeners that copy balances into
 * SharedPreferences. initData builds the pager and links it to the tab bar in both directions,
 * then routes the launch intent. Intents, push payloads and LiveEventBus events all end up
 * choosing a page index, so the order recent, message, keypad, contact, me is shared by the
 * adapter, the tab handler and every router. The back key opens a quit dialog whose title is a
 * native ad; the ad loader callback and the dialog share the ad, view and dialog fields.
 */
package com.evbezo.callphone.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.base.BaseFragmentActivity;
import com.evbezo.callphone.base.BasePushBean;
import com.evbezo.callphone.dialog.BackAppDialog;
import com.evbezo.callphone.dialog.HaveAlertWindowDialog;
import com.evbezo.callphone.event.ContactToCallEvent;
import com.evbezo.callphone.event.LoginEvent;
import com.evbezo.callphone.event.MsgToCallEvent;
import com.evbezo.callphone.event.ToPhoneEvent;
import com.evbezo.callphone.event.ToShowOverAppEvent;
import com.evbezo.callphone.event.ToUserEvent;
import com.evbezo.callphone.event.UpdateMsgEvent;
import com.evbezo.callphone.fragment.ContactFragment;
import com.evbezo.callphone.fragment.MessagePhoneFragment;
import com.evbezo.callphone.fragment.PhoneFragment;
import com.evbezo.callphone.fragment.PhoneHistoryFragment;
import com.evbezo.callphone.fragment.UserFragment;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.model.ContactGroupBean;
import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.model.PushDataBean;
import com.evbezo.callphone.present.IMainPresenter;
import com.evbezo.callphone.present.impl.MainPresenterImpl;
import com.evbezo.callphone.service.IncomingCallNotificationService;
import com.evbezo.callphone.service.VoiceFirebaseMessagingService;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CallUtils;
import com.evbezo.callphone.utils.FileUtils;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;
import com.evbezo.callphone.utils.UserUtils;
import com.evbezo.callphone.view.MainView;
import com.evbezo.callphone.widget.TemplateView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class MainActivity extends BaseFragmentActivity implements MainView, BackAppDialog.BackAppYesListener {

    /**
     * Ad unit id passed to the AdLoader in showNativeDialog; every quit-dialog ad request uses it.
     */
    private final static String AD_TEXT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Created in initView with this activity as its MainView.
     */
    private IMainPresenter mainPresenter;

    @BindView(R.id.v_vp)
    ViewPager viewPager;
    @BindView(R.id.tab_menu)
    BottomNavigationView navTab;

    /**
     * Tab item checked most recently by the page listener, so that only one item is unchecked when
     * the page changes; null until the first page change.
     */
    private MenuItem menuItem;
    private BadgeDrawable msgBadge;
    /**
     * Built while the activity is being constructed, so it binds to the looper of that thread; it
     * holds the activity only weakly.
     */
    private MainHandler mMainHandler = new MainHandler(Looper.myLooper(), this);

    private FirebaseDatabase database;

    /**
     * Firebase roots whose per-user children are watched in initView; the ref and listener pairs
     * below are kept so onDestroy can detach exactly what was attached.
     */
    private DatabaseReference adTotalDatabase;
    private DatabaseReference userTotalCreditsPr;
    private DatabaseReference adTotalRef;
    private ValueEventListener adTotalListener;
    private DatabaseReference userTotalRef;
    private ValueEventListener userTotalListener;

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        // handleMessage is called directly rather than sent, so the notification-time check for
        // what 1 runs synchronously here and not later from the message queue.
        Message message = new Message();
        message.what = 1;
        mMainHandler.handleMessage(message);
        mainPresenter = new MainPresenterImpl(this);

        // Used only for the log line below; both ids come from DeviceUtils.
        String deviceId = DeviceUtils.getUniqueDeviceId();
        LogUtils.d("deviceId : " + deviceId + " androidId: " + DeviceUtils.getAndroidID());
        database = FirebaseDatabase.getInstance();
        adTotalDatabase = database.getReference("user_ads_Totalbalance");
        userTotalCreditsPr = database.getReference("Total_buy_balance");
        // Each presenter call starts its own request, and they are issued back to back without
        // waiting on one another.
        mainPresenter.getCountryInfo();
        mainPresenter.getReceiveCountry();
        mainPresenter.getDiscountPriceInfo();
        mainPresenter.getAppConfiguration();
        mainPresenter.getChanelName();
        // Must run before any screen lists number groups, because it seeds the table when it is
        // empty.
        addNumberGroups();

        showUpdateAppInfo();
        // Both flags are reset to 0 each time this activity is created.
        SPStaticUtils.put("LOGIN_UPLOAD_ING", 0);
        SPStaticUtils.put("TO_MERGE_LOCAL", 0);
        //取消所有的通知
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, as the screen is opened.
        mNotificationManager.cancelAll();
        // Both call-history updates run in CallUtils on every start, before the user reaches the
        // recent-calls page.
        CallUtils.updateCallHistory();
        CallUtils.updateCallHistoryTw();

        // Rate-app prompt; it may show a dialog right away during start-up.
        toAppComment();

        // A stored bind token is refreshed on start, and again whenever an update_user_info event
        // arrives.
        String bindToken = SPStaticUtils.getString("BIND_DEVICE_TOKEN");
        if (!StringUtils.isEmpty(bindToken)) {
            AppConfigurationUtils.getBindTokenInfo(bindToken);
        }

        // Next midnight minus one day in milliseconds gives the start of today. For example, a
        // next midnight of 172,800,000 gives 86,400,000. The daily email counter is reset only
        // when the stored send time is before that.
        long todayStartMillis = TimeUtil.next0Day() - TimeConstant.Miliseconds.OneDay.miliseconds;
        long sendEmailTime = SPStaticUtils.getLong("user_send_email_date", 0);
        if (sendEmailTime < todayStartMillis) {
            SPStaticUtils.put("user_send_email_nun", 0);
        }

        // Without a stored USE_ID no Firebase listeners are attached, so adTotalRef and
        // userTotalRef stay null; onDestroy checks for that.
        if (StringUtils.isEmpty(SPStaticUtils.getString("USE_ID"))) {
            return;
        }
        // The balance node is keyed by the user id, so each user only watches their own child.
        adTotalRef = adTotalDatabase.child(SPStaticUtils.getString("USE_ID"));
        // A value listener fires once with the current value and again on every change. Each time,
        // the value is stored as a string under ADS_TOTAL_CREDITS, and a missing node leaves the
        // old stored value untouched.
        adTotalListener = adTotalRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    String balance = String.valueOf(snapshot.getValue());
                    LogUtils.d(" add total :" + balance);
                    // String.valueOf of a non-null value is empty only when the stored value is
                    // itself an empty string; that case is saved as "0.0".
                    if (!StringUtils.isEmpty(balance)) {
                        SPStaticUtils.put("ADS_TOTAL_CREDITS", balance);
                    } else {
                        SPStaticUtils.put("ADS_TOTAL_CREDITS", "0.0");
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        userTotalRef = userTotalCreditsPr.child(SPStaticUtils.getString("USE_ID"));
        // Same mirroring as above, for USER_TOTAL_CREDITS. For example, a stored number 12.5 is
        // saved as the string "12.5".
        userTotalListener = userTotalRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    Object data = snapshot.getValue();
                    LogUtils.d(" user all total : " + data.toString());
                    String balance = String.valueOf(data);
                    if (!StringUtils.isEmpty(balance)) {
                        SPStaticUtils.put("USER_TOTAL_CREDITS", balance);
                    } else {
                        SPStaticUtils.put("USER_TOTAL_CREDITS", "0.0");
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the Firebase listeners so their callbacks stop writing into preferences once
        // this screen is gone; the null checks cover a user who was signed out at start.
        if (adTotalRef != null && adTotalListener != null) {
            adTotalRef.removeEventListener(adTotalListener);
        }
        if (userTotalRef != null && userTotalListener != null) {
            userTotalRef.removeEventListener(userTotalListener);
        }
        // Releases the cached native ad held for the quit dialog; nulling it stops later dialogs
        // from reusing a destroyed ad.
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the quit dialog instead of reaching the superclass; other keys keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLockDialog();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Seeds eight default number groups, each saved with 1 as its second constructor value. It
     * runs on every start but inserts only when the ContactGroupBean table is empty, so an
     * existing table, even a partial one, is left as is.
     */
    private void addNumberGroups() {
        List<ContactGroupBean> groupBeans = LitePal.findAll(ContactGroupBean.class);
        if (groupBeans == null || groupBeans.size() <= 0) {
            List<String> groupNames = new ArrayList<>();
            groupNames.add("Mobile");
            groupNames.add("Home");
            groupNames.add("Work");
            groupNames.add("Work Fax");
            groupNames.add("Home Fax");
            groupNames.add("Pager");
            groupNames.add("Other");
            groupNames.add("Callback");
            for (String s : groupNames) {
                ContactGroupBean contactGroupBean = new ContactGroupBean(s, 1);
                contactGroupBean.save();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dealDynamicLinks(intent);
    }

    /**
     * Routes an intent by its action only. ACTION_SUB_NOTIFICATION opens the user page (4), the
     * ".activity.MainActivity" action goes through the push payload, and any other action or a
     * null action is ignored.
     */
    private void dealDynamicLinks(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.d("dealDynamicLinks : " + action);
        switch (action) {
            case "ACTION_SUB_NOTIFICATION":
                viewPager.setCurrentItem(4);
                break;
            case ".activity.MainActivity":
                toDealNotificationInfo(intent);
                break;
        }
    }

    /**
     * Reads the JSON under the meta_data extra as a push envelope. Code 3 opens the user page,
     * code 2 the message page, and other codes do nothing. Malformed JSON is caught and only
     * logged.
     */
    private void toDealNotificationInfo(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String source = bundle.getString("meta_data");
            if (source != null) {
                LogUtils.d("toDealNotificationInfo : " + source);

                try {
                    Type type = new TypeToken<BasePushBean<Object>>() {
                    }.getType();
                    BasePushBean<Object> pushBean = new Gson().fromJson(source, type);
                    if (pushBean != null) {
                        if (pushBean.getPush_code() == 3) {
                            viewPager.setCurrentItem(4);
                        } else if (pushBean.getPush_code() == 2) {
                            toMsg(source);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }
    }

    /**
     * Switches to the message page (1); any exception from the pager is logged instead of thrown.
     */
    private void toMsg(String source) {
        try {
            viewPager.setCurrentItem(1);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }


    @Override
    public void initEvent() {

    }

    /**
     * Holds the five page fragments; its size, 5, is the ViewPager's page count, and
     * ScreenSlidePagerAdapter hands out these same instances.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Message cache read by inquiryMsgStates.
     */
    private List<MessageBean> messageBeans = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
        LogUtils.d("Uuid :" + DeviceUtils.getUniqueDeviceId());
        // The order here must match getItem, the tab handler and every setCurrentItem call: 0
        // recent, 1 messages, 2 keypad, 3 contacts, 4 user.
        fragments.add(new PhoneHistoryFragment());
        fragments.add(new MessagePhoneFragment());
        fragments.add(new PhoneFragment());
        fragments.add(new ContactFragment());
        fragments.add(new UserFragment());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Builds a new fragment for each position rather than returning one from the
                // fragments list; positions outside 0 to 4 fall through to null.
                switch (position) {
                    case 0:
                        return new PhoneHistoryFragment();
                    case 1:
                        return new MessagePhoneFragment();
                    case 2:
                        return new PhoneFragment();
                    case 3:
                        return new ContactFragment();
                    case 4:
                        return new UserFragment();
                }
                return null;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // With five pages a limit of 4 keeps every page attached: from page 0 the farthest page,
        // 4, is exactly four away.
        viewPager.setOffscreenPageLimit(4);
        navTab.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Maps tab ids to page indexes; the listener always returns true, so the tapped
                // item is shown as selected.
                switch (item.getItemId()) {
                    case R.id.tab_keyboard:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.tab_contact:
                        viewPager.setCurrentItem(3);
                        break;
                    case R.id.tab_recent:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.tab_me:
                        viewPager.setCurrentItem(4);
                        break;
                    case R.id.tab_message:
                        viewPager.setCurrentItem(1);
                        break;
                }
                return true;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The first time no item has been tracked yet, so item 0 is unchecked instead.
                if (menuItem != null) {
                    menuItem.setChecked(false);
                } else {
                    navTab.getMenu().getItem(0).setChecked(false);
                }
                // Uses the page index as a menu index, so the menu items must be in page order.
                // For example, swiping to page 3 checks the fourth item, which has to be
                // tab_contact.
                menuItem = navTab.getMenu().getItem(position);
                menuItem.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the keypad, then the launch intent may move to another page.
        viewPager.setCurrentItem(2);

        dealDynamicLinks(getIntent());
    }

    /**
     * Parses a push payload with PushDataBean data; only push code 1 starts the incoming-call
     * flow, and parse errors are logged.
     */
    private void toAcceptCall(String source) {
        try {
            Type type = new TypeToken<BasePushBean<PushDataBean>>() {
            }.getType();

            BasePushBean<PushDataBean> pushBeans = new Gson().fromJson(source, type);
            if (pushBeans != null) {
                if (pushBeans.getPush_code() == 1) {
                    handleInvite(pushBeans.getData());
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Sends the invite to IncomingCallNotificationService with the ACTION_INCOMING_CALL action and
     * the channel id from VoiceFirebaseMessagingService.
     */
    private void handleInvite(PushDataBean dataBean) {
        Intent intent = new Intent(this, IncomingCallNotificationService.class);
        intent.setAction("ACTION_INCOMING_CALL");
        intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", VoiceFirebaseMessagingService.TELNYX_CHANNEL_ID);
        intent.putExtra("INCOMING_CALL_INVITE", dataBean);

        // From Android 8.0 the service is started in the foreground, which obliges it to call
        // startForeground shortly after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    @Override
    public void toAcceptCalling(PushDataBean bean) {
        handleInvite(bean);
    }

    @Override
    public void doBusiness() {
        LogUtils.d("device : " + SPStaticUtils.getString("GOOGLE_DEVICE_TOKEN"));

    }

    @Override
    public void outApp() {
        ActivityUtils.finishAllActivities();
    }

    /**
     * Runs on each resume: retries failed purchase uploads, refreshes subscription info and clears
     * the app-wide message count before handling any email link.
     */
    @Override
    public void lifecycleInfo(Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            uploadFailPurchaseInfo();
            Bundle bundle = getIntent().getExtras();
            String userId = SPStaticUtils.getString("USE_ID");
            getSubInfo();
            BaseApplication.getInstance().setMsgNumber(null);
            if (bundle != null) {
                String intentLink = bundle.getString("emailLink");
                // An emailLink extra is only handled when no user is signed in. Only email type 2
                // opens RegisterActivity with the link as data. The type is then reset to 0, so a
                // later resume with the same intent no longer opens the register screen.
                if (!StringUtils.isEmpty(intentLink) && StringUtils.isEmpty(userId)) {
                    LogUtils.d(" to login to" + intentLink);
                    int sendEmailType = SPStaticUtils.getInt("user_send_email_type", 0);
                    if (sendEmailType == 2) {
                        Intent intent = new Intent(mContext, RegisterActivity.class);
                        Uri uri = Uri.parse(intentLink);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                    SPStaticUtils.put("user_send_email_type", 0);
                }
            }
            toGetAllMessages();
            toNotations();

        }
    }

    /**
     * Reads whether this app's notifications are enabled, inside a try that logs any exception.
     */
    private void toNotations() {
        try {

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
            boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();

        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Fallback when the country request fails: the bundled list is imported only if it has not
     * been saved before.
     */
    @Override
    public void getCountryFail() {
        boolean saveCountry = SPStaticUtils.getBoolean("country_save", false);
        if (!saveCountry) {
            dealCountry();
        }
    }

    /**
     * Reads country.json through FileUtils, parses it as a list of CallCountryBean and saves all
     * rows with LitePal. country_save becomes true only when saveAll succeeds, so a failed import
     * is tried again on the next failure.
     */
    private void dealCountry() {
        try {

            String data = FileUtils.getJsonInfo(MainActivity.this, "country.json");
            Type type = new TypeToken<List<CallCountryBean>>() {
            }.getType();
            List<CallCountryBean> countryBeans = new Gson().fromJson(data, type);
            if (LitePal.saveAll(countryBeans)) {
                SPStaticUtils.put("country_save", true);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void getCallAccessToken(String source) {
        SPStaticUtils.getString("GOOGLE_DEVICE_TOKEN");
    }

    @Override
    public void showLivData() {
        LiveEventBus
                .get("call_phone_data", ToPhoneEvent.class)
                .observe(this, new Observer<ToPhoneEvent>() {
                    @Override
                    public void onChanged(ToPhoneEvent baseEvent) {
                        toPhone(baseEvent);
                    }
                });

        LiveEventBus
                .get("to_user_info", ToUserEvent.class)
                .observe(this, new Observer<ToUserEvent>() {
                    @Override
                    public void onChanged(ToUserEvent baseEvent) {
                        toUser(baseEvent);
                    }
                });

        LiveEventBus
                .get("call_phone_history_data", ToPhoneEvent.class)
                .observe(this, new Observer<ToPhoneEvent>() {
                    @Override
                    public void onChanged(ToPhoneEvent baseEvent) {
                        toPhone(baseEvent);
                    }
                });

        LiveEventBus
                .get("contact_to_call", ContactToCallEvent.class)
                .observe(this, new Observer<ContactToCallEvent>() {
                    @Override
                    public void onChanged(ContactToCallEvent baseEvent) {
                        contactToCall();
                    }
                });

        LiveEventBus
                .get("msg_to_call", MsgToCallEvent.class)
                .observe(this, new Observer<MsgToCallEvent>() {
                    @Override
                    public void onChanged(MsgToCallEvent baseEvent) {
                        contactToCall();
                    }
                });

        LiveEventBus
                .get("update_user_info", LoginEvent.class)
                .observe(this, new Observer<LoginEvent>() {
                    @Override
                    public void onChanged(LoginEvent baseEvent) {
                        // After a user update a stored bind token is fetched again, just as at
                        // start-up.
                        String bindToken = SPStaticUtils.getString("BIND_DEVICE_TOKEN");
                        if (!StringUtils.isEmpty(bindToken)) {
                            AppConfigurationUtils.getBindTokenInfo(bindToken);
                        }
                    }
                });

        LiveEventBus
                .get("msg_push_update", UpdateMsgEvent.class)
                .observe(this, new Observer<UpdateMsgEvent>() {
                    @Override
                    public void onChanged(UpdateMsgEvent baseEvent) {

                    }
                });
        LiveEventBus
                .get("to_show_over_app", ToShowOverAppEvent.class)
                .observe(this, new Observer<ToShowOverAppEvent>() {
                    @Override
                    public void onChanged(ToShowOverAppEvent baseEvent) {
                        toShowOverApp();
                    }
                });

    }

    /**
     * Only on Android 10 and later: when the overlay permission is missing, a dialog asks for it.
     * The isFinishing guard keeps a dialog from opening on a closing activity.
     */
    private void toShowOverApp() {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (XXPermissions.isGranted(mActivity, "android.permission.SYSTEM_ALERT_WINDOW")) {
                return;
            }
            new HaveAlertWindowDialog(mActivity).show();
        }
    }

    /**
     * Counts starts only once APP_IS_USE_CALL is 1 and a user is signed in. The rate dialog
     * appears on the 1st, 3rd and 6th counted start. For example, a stored 2 becomes 3 and shows
     * it; after 6 the counter keeps growing without prompting again.
     */
    private void toAppComment() {
        int uesCall = SPStaticUtils.getInt("APP_IS_USE_CALL", 0);
        if (uesCall == 1) {
            if (UserUtils.userIsLogin()) {
                int appInitNum = SPStaticUtils.getInt("APP_INIT_NUM", 0);
                int nowInitNum = appInitNum + 1;
                SPStaticUtils.put("APP_INIT_NUM", nowInitNum);
                if (nowInitNum == 1 || nowInitNum == 3 || nowInitNum == 6) {
                    //跳转应用市场 创建dialog 评分
                    boolean isToComment = SPStaticUtils.getBoolean("TO_APP_STORE", false);
                    // TO_APP_STORE is set only by the positive button, so "not now" leaves the
                    // prompt due at the next milestone.
                    if (!isToComment) {
                        View commentView = mActivity.getLayoutInflater().inflate(R.layout.layout_app_store_comment, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(getString(R.string.rate_app));
                        builder.setView(commentView);
                        builder.setPositiveButton(getString(R.string.to_stars), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                AppConfigurationUtils.showGooglePlayApplication(mActivity);
                                SPStaticUtils.put("TO_APP_STORE", true);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.show();

                    }
                }

            }
        }
    }

    /**
     * Shows the unread count on the message badge. The query counts this user's rows with type 2
     * and states 1; for example, three such rows show 3. With none, or when signed out, the badge
     * is cleared and hidden.
     */
    private void statisticsUseUnReadMsg() {
        if (msgBadge != null) {
            msgBadge.clearNumber();
            msgBadge.setVisible(false);
        }
        if (UserUtils.userIsLogin()) {
            String userId = SPStaticUtils.getString("USE_ID");
            List<MessageBean> unReadBeans = LitePal.where("userId = ? and type = 2 and states = 1", userId).find(MessageBean.class);

            if (unReadBeans != null && unReadBeans.size() > 0) {
                msgBadge.setNumber(unReadBeans.size());
                msgBadge.setVisible(unReadBeans.size() != 0);
            } else {
                msgBadge.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_red));
                msgBadge.clearNumber();
                msgBadge.setVisible(false);
            }
        } else {
            msgBadge.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_red));
            msgBadge.clearNumber();
            msgBadge.setVisible(false);
        }
        // Final check: a badge whose number is below 1 is always hidden.
        if (msgBadge != null && msgBadge.getNumber() < 1) {
            msgBadge.setVisible(false);
        }
    }

    private void toGetAllMessages() {
    }

    private void dealMsgListService() {
    }

    private Thread verifyThread;
    private boolean isClose = false;

    /**
     * Background polling loop. It first collects the ids of cached messages with type 1, states 1
     * and a non-empty msgId, then posts to the message-list endpoint every five seconds.
     */
    private void inquiryMsgStates() {
        verifyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> msgIds = new ArrayList<>();
                if (messageBeans != null && messageBeans.size() > 0) {
                    for (MessageBean bean : messageBeans) {
                        if (bean.getType() == 1 && bean.getStates() == 1) {
                            if (!StringUtils.isEmpty(bean.getMsgId())) {
                                msgIds.add(bean.getMsgId());
                            }
                        }
                    }
                }
                // Poll the message list every five seconds until closed
                while (!isClose) {
                    HttpParams httpParams = HttpUtils.httpParams();
                    // OkGo runs the request asynchronously, so each pass only queues a call and
                    // does not wait for its response before sleeping.
                    OkGo.<String>post("https://api.service.example/messageManage/getMessageList")
                            .headers(HttpUtils.httpHeader())
                            .params(httpParams)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    try {
                                        String source = response.body();
                                        Type type = new TypeToken<BaseBean<Object>>() {
                                        }.getType();
                                        // The body is parsed as a BaseBean envelope and its result
                                        // code is read; parse failures are logged.
                                        BaseBean<Object> messageBeanData = new Gson().fromJson(source, type);
                                        if (messageBeanData != null) {
                                            messageBeanData.getResultCode();
                                        }
                                    } catch (Exception e) {
                                        LogUtils.e(e);
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    super.onError(response);
                                    LogUtils.e(response.body());
                                }
                            });
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        LogUtils.e(e);
                    }
                }

            }
        });
        verifyThread.start();
    }

    @Override
    public void callFail(String msg, int errCode) {

    }


    /**
     * Shared by the contact and message call events: both just switch to the keypad page.
     */
    private void contactToCall() {
        viewPager.setCurrentItem(2);
    }

    public void toPhone(ToPhoneEvent baseEvent) {
        viewPager.setCurrentItem(2);
    }

    public void toUser(ToUserEvent baseEvent) {
        viewPager.setCurrentItem(4);
    }

    private AlertDialog mAlertDialog;

    /**
     * Starts a fresh ad load, then builds the quit dialog. If an ad from an earlier load is
     * cached, it is shown at once and adShown is set; otherwise the ad view stays hidden until the
     * loader callback fills it.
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

        // The ad template is the dialog's custom title. YES closes every activity through
        // ActivityUtils; NO only closes the dialog.
        mAlertDialog = new AlertDialog.Builder(mContext)
                .setMessage(getString(R.string.out_app))
                .setCustomTitle(templateView)
                .setPositiveButton("YES, QUIT NOW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityUtils.finishAllActivities();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        mAlertDialog.show();
    }

    /**
     * ViewPager2 adapter that returns the prebuilt instances from fragments by position, with the
     * item count taken from that list.
     */
    class ScreenSlidePagerAdapter extends FragmentStateAdapter {

        public ScreenSlidePagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    private boolean adShown = false;
    private TemplateView templateView;
    private UnifiedNativeAd unifiedNativeAd;

    /**
     * Requests one native ad with video muted at start, a single image and AdChoices in the
     * top-left corner.
     */
    private void showNativeDialog() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setRequestMultipleImages(false)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                .setReturnUrlsForImageAssets(false)
                .build();
        AdLoader adLoader = new AdLoader.Builder(mContext, AD_TEXT_ID)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                        // The loaded ad is cached for later dialogs. It is put into the view only
                        // while the quit dialog is showing and no ad has been shown yet.
                        MainActivity.this.unifiedNativeAd = unifiedNativeAd;
                        if (mAlertDialog != null && mAlertDialog.isShowing() && templateView != null) {
                            if (!adShown) {
                                templateView.setNativeAd(MainActivity.this.unifiedNativeAd);
                                templateView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    // A failed load only calls super, so the dialog keeps its hidden ad view.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Holds the activity through a WeakReference so that queued messages do not keep a finished
     * activity alive; a message that arrives after it has been collected is dropped.
     */
    static class MainHandler extends Handler {
        WeakReference<MainActivity> hActivity;

        public MainHandler(Looper looper, MainActivity activity) {
            super(looper);
            this.hActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = hActivity.get();
            if (activity == null) {
                return;
            }
            // what 1 runs the notification-time check on the activity, and what 2 runs
            // dealMsgListService; other values are ignored.
            switch (msg.what) {
                case 1:
                    AppConfigurationUtils.checkNotificationTimeHome(activity.mActivity);
                    break;
                case 2:
                    activity.dealMsgListService();
                    break;
            }
        }
    }
}
