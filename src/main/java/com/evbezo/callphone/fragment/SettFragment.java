/*
 * Shows the app's settings screen and handles clicks on its entries: notification access, drawing
 * over other apps, the daily reminder switch and time, the app passcode, web pages and feedback
 * email. onCreatePreferences inflates the XML, looks up the preferences by key, fills their
 * summaries from values in SPStaticUtils, and routes every click to onPreferenceClick. Password
 * summaries are refreshed through a "change_pwd" LiveEventBus event. Notification and overlay
 * summaries are refreshed on every resume, so they catch changes made in system settings.
 */
package com.evbezo.callphone.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.hjq.permissions.XXPermissions;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.AppChangePwdActivity;
import com.evbezo.callphone.activity.AppLockActivity;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.dialog.HaveAlertWindowDialog;
import com.evbezo.callphone.event.PwdChangeEvent;
import com.evbezo.callphone.service.PollingService;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SettFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

    protected LifecycleRegistry mLifecycleRegistry;
    private CheckBoxPreference dayCheckBox;
    private Preference remindTime, settingVersion, appPass, overOtherApp, settingPrivacypolicy, cxNotification;
    /**
     * Text from fillinfo that becomes the body of the feedback email.
     */
    private String info;
    /**
     * Activity captured once at creation and used for the permission, notification and
     * package-name lookups.
     */
    private Activity mActivity;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be inflated before initView, because findPreference returns null for keys
        // not yet added.
        addPreferencesFromResource(R.xml.preference_setting);

        mActivity = getActivity();

        mLifecycleRegistry = new LifecycleRegistry(this);
        mLifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

        // Re-checks on each ON_RESUME, so returning from system notification or overlay settings
        // updates the summaries. Resume happens after onCreatePreferences, so the fields this uses
        // are already assigned by initView.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    toShowNotification();
                    // Not gated by SDK level like initView; below Android Q the preference is
                    // hidden, so the summary change is not seen.
                    if (XXPermissions.isGranted(mActivity, "android.permission.SYSTEM_ALERT_WINDOW")) {
                        overOtherApp.setSummary(getString(R.string.on));
                    } else overOtherApp.setSummary(getString(R.string.off));
                }
            }
        });

        initView();
        initData();
        initEvent();
        showLivData();
    }

    /**
     * Any exception from the notification check is treated as notifications being off.
     */
    private void toShowNotification() {
        boolean enabled;
        try {
            enabled = NotificationManagerCompat.from(mActivity).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            enabled = false;
        }
        if (enabled) {
            cxNotification.setSummary(getString(R.string.on));
        } else {
            cxNotification.setSummary(getString(R.string.off));
        }
    }

    private void initView() {
        // Each key must match one in preference_setting; a missing key leaves the field null and a
        // later setSummary or setOnPreferenceClickListener throws.
        dayCheckBox = findPreference("check_day_time");
        remindTime = findPreference("remind_time");
        settingVersion = findPreference("setting_version");
        appPass = findPreference("setting_passcode");
        settingPrivacypolicy = findPreference("setting_privacy_policy");
        cxNotification = findPreference("setting_notification");
        overOtherApp = findPreference("over_other_app");
        // The overlay entry is only shown on Android Q and later; toOverOtherApp uses the same SDK
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            overOtherApp.setVisible(true);
            if (XXPermissions.isGranted(mActivity,
                    "android.permission.SYSTEM_ALERT_WINDOW")) {
                overOtherApp.setSummary(getString(R.string.on));
            } else overOtherApp.setSummary(getString(R.string.off));
        } else overOtherApp.setVisible(false);

        // Defaults are 10:00 when no reminder time has been stored yet.
        int initHour = SPStaticUtils.getInt("REMIND_DAY_HOUR", 10);
        int initMin = SPStaticUtils.getInt("REMIND_DAY_MIN", 0);
        // Builds today's timestamp at the stored time: next0Day() minus one day, plus hours and
        // minutes in milliseconds. With 10:00 the offset is 10*3600000 = 36,000,000 ms, well
        // inside int range, as is the largest offset, 23:59 = 86,340,000 ms.
        String hourTime = TimeUtil.formatDate(TimeUtil.next0Day() - TimeConstant.Miliseconds.OneDay.miliseconds
                + initHour * 60 * 60 * 1000 + initMin * 60 * 1000, TimeConstant.TimeFormat.HHMM);
        String hourMinStr = String.format(getString(R.string.remind_lock), hourTime);
        remindTime.setSummary(hourMinStr);
    }

    private void initData() {
        settingVersion.setSummary(AppUtils.getAppVersionName());
        // The stored flag defaults to true and sets the checkbox's initial state, which
        // changeRemindDay later inverts.
        boolean remindChecked = SPStaticUtils.getBoolean("REMIND_DAY_CHECKED", true);
        dayCheckBox.setChecked(remindChecked);
        boolean isSetPwd = SPStaticUtils.getBoolean("USER_IS_SET_PWD", false);
        if (isSetPwd) {
            appPass.setSummary(getString(R.string.on));
        } else {
            appPass.setSummary(getString(R.string.off));
        }
    }

    /**
     * Re-reads the stored flag rather than using the event payload, so the summary follows
     * whatever the passcode screens saved.
     */
    private void setPwdInfo() {
        boolean isSetPwd = SPStaticUtils.getBoolean("USER_IS_SET_PWD", false);
        if (isSetPwd) {
            appPass.setSummary(getString(R.string.on));
        } else {
            appPass.setSummary(getString(R.string.off));
        }
    }

    private void initEvent() {
        remindTime.setOnPreferenceClickListener(this);
        dayCheckBox.setOnPreferenceClickListener(this);
        appPass.setOnPreferenceClickListener(this);
        settingPrivacypolicy.setOnPreferenceClickListener(this);
        // These two keys have no fields, so findPreference is called inline; both must exist in
        // the XML.
        findPreference("setting_faq").setOnPreferenceClickListener(this);
        findPreference("setting_feedback").setOnPreferenceClickListener(this);
        cxNotification.setOnPreferenceClickListener(this);
        overOtherApp.setOnPreferenceClickListener(this);
    }

    /**
     * Observing with this fragment as owner delivers events only while it is active and drops the
     * observer when it is destroyed.
     */
    public void showLivData() {
        LiveEventBus
                .get("change_pwd", PwdChangeEvent.class)
                .observe(this, new Observer<PwdChangeEvent>() {
                    @Override
                    public void onChanged(PwdChangeEvent event) {
                        setPwdInfo();
                    }
                });
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        switch (key) {
            case "setting_notification":
                toOpenSettingNotification();
                break;
            case "over_other_app":
                toOverOtherApp();
                break;
            case "check_day_time":
                changeRemindDay();
                break;
            case "remind_time":
                showRemindTime();
                break;
            case "setting_passcode":
                addAppPwd();
                break;
            case "setting_privacy_policy":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appmaker.example/call-now/Privacy-Policy.html")));
                break;
            case "setting_faq":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appmaker.example/call-now/FAQ.html")));
                break;
            case "setting_feedback":
                sendFeedback();
                break;
        }
        return false;
    }

    private void toOverOtherApp() {
        // Opens the explanation dialog only when overlay permission is still missing; otherwise
        // the click does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !XXPermissions.isGranted(mActivity, "android.permission.SYSTEM_ALERT_WINDOW")) {
            HaveAlertWindowDialog haveAlertWindowDialog = new HaveAlertWindowDialog(mActivity);
            haveAlertWindowDialog.show();
        }
    }

    private void toOpenSettingNotification() {
        boolean enabled;
        try {
            enabled = NotificationManagerCompat.from(mActivity).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            enabled = false;
        }
        // When notifications are already on, the click does nothing.
        if (!enabled) {
            Intent intent = new Intent();
            // Android O and later take the package via EXTRA_APP_PACKAGE; Lollipop up to N take it
            // as "app_package" plus "app_uid" extras; older versions fall back to the app's
            // details page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", mActivity.getPackageName());
                intent.putExtra("app_uid", mActivity.getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void changeRemindDay() {
        // Flips the stored value itself, not the checkbox's checked state, so the two stay in step
        // only because initData set the checkbox from this same value.
        boolean remindChecked = SPStaticUtils.getBoolean("REMIND_DAY_CHECKED", true);
        remindChecked = !remindChecked;
        SPStaticUtils.put("REMIND_DAY_CHECKED", remindChecked);
        // Turning the reminder on starts PollingService, as a foreground service from O onward;
        // turning it off only stores false.
        if (remindChecked) {
            Intent mIntent = new Intent(BaseApplication.getInstance(), PollingService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(mIntent);
            } else {
                getActivity().startService(mIntent);
            }
        }
    }

    private void showRemindTime() {
        int initHour = SPStaticUtils.getInt("REMIND_DAY_HOUR", 10);
        int initMin = SPStaticUtils.getInt("REMIND_DAY_MIN", 0);
        new TimePickerDialog(
                getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        SPStaticUtils.put("REMIND_DAY_HOUR", hourOfDay);
                        SPStaticUtils.put("REMIND_DAY_MIN", minute);
                        // For example, choosing 08:30 at 09:00 gives a todayCheck that has already
                        // passed, so nextDayCheck becomes next0Day() plus 30,600,000 ms, which is
                        // 08:30 on the following day.
                        long todayCheck = TimeUtil.next0Day() - TimeConstant.Miliseconds.OneDay.miliseconds
                                + hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000;
                        // If today's reminder time has already passed, schedule it for tomorrow
                        long nextDayCheck = (System.currentTimeMillis() >= todayCheck) ? (TimeUtil.next0Day()
                                + hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000) : todayCheck;
                        // The summary is built from nextDayCheck, the same value stored here, and
                        // checkNotificationTime runs only after both hour, minute and this
                        // timestamp are saved.
                        SPStaticUtils.put("CHECK_NOTIFICATION_TIME", nextDayCheck);

                        String hourTime = TimeUtil.formatDate(nextDayCheck, TimeConstant.TimeFormat.HHMM);
                        String hourMinStr = String.format(getString(R.string.remind_lock), hourTime);
                        remindTime.setSummary(hourMinStr);

                        AppConfigurationUtils.checkNotificationTime(mActivity);
                    }
                },
                initHour,
                initMin,
                true
        ).show();
    }

    private void addAppPwd() {
        // With a passcode already set, opens the change screen with an empty bundle; otherwise
        // opens the lock screen for a result with request code 2.
        if (SPStaticUtils.getBoolean("USER_IS_SET_PWD", false)) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getContext(), AppChangePwdActivity.class);
            intent.putExtras(bundle);
            ActivityUtils.startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), AppLockActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    private void sendFeedback() {
        fillinfo();
        // ACTION_SEND is used only to find candidate apps; each match gets its own
        // ACTION_SEND_MULTIPLE intent pinned to that package.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        String sendto = "feedback@appmaker.example";
        String[] sendtoarr = {sendto};
        List intentList = new ArrayList();
        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(emailIntent, 0);
        if (!resInfoList.isEmpty()) {
            for (ResolveInfo ri : resInfoList) {
                Intent mailintent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                mailintent.setType("plain/text");
                mailintent.putExtra(android.content.Intent.EXTRA_SUBJECT, getContext().getString(R.string.app_name));
                // Names are lower-cased, so the substring match ignores case; apps matching none
                // of these substrings get no intent.
                if (ri.activityInfo.packageName.toLowerCase().contains("mail") || ri.activityInfo.name.toLowerCase().contains("mail")
                        || ri.activityInfo.packageName.toLowerCase().contains("inbox")
                        || ri.activityInfo.packageName.toLowerCase().contains("com.fsck.k9")
                        || ri.activityInfo.name.toLowerCase().contains("blue")
                        || ri.activityInfo.packageName.toLowerCase().contains("outlook")
                ) {
                    mailintent.putExtra(android.content.Intent.EXTRA_EMAIL, sendtoarr);
                    // This replaces the app-name subject set a few lines earlier, so every intent
                    // that is kept carries this fixed subject.
                    mailintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "simple FaxReceive Feedback");
                    mailintent.putExtra(android.content.Intent.EXTRA_TEXT, info);
                    mailintent.setPackage(ri.activityInfo.packageName);
                    intentList.add(mailintent);
                }
            }
            if (intentList.size() > 0) {
                // The first matching intent becomes the chooser's main target and the rest are
                // passed as EXTRA_INITIAL_INTENTS. Starting it through the activity sends the
                // result for request code 3 to the activity, not to this fragment's
                // onActivityResult.
                Intent intent = Intent.createChooser((Intent) intentList.remove(0), getString(R.string.sendfeedback));
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) intentList.toArray(new Parcelable[]{}));
                getActivity().startActivityForResult(intent, 3);
            } else {
                // Shown when handlers exist but none match; when the query returns no handlers at
                // all, nothing is shown.
                showToast("Can't find mail application");
            }
        }
    }

    public void fillinfo() {
        // Reset first so repeated feedback attempts do not append to the previous text.
        info = "";
        info += "Model : " + Build.MODEL + "\n";
        info += "Release : " + Build.VERSION.RELEASE + "\n";
        info += "App : " + AppUtils.getAppVersionName() + "\n";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes only the request and result codes on; the returned Intent is not forwarded.
        setData(requestCode, resultCode);
    }

    public void setData(int requestCode, int resultCode) {

    }

    protected void showToast(String open) {
        // getContext() is null once the fragment is detached, so the toast is skipped then.
        if (isAdded()) {
            Toast.makeText(getContext(), open, Toast.LENGTH_SHORT).show();
        }
    }

    protected void lifecycleInfo(Lifecycle.Event event) {

    }
}
