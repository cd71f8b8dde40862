/*
 * Application subclass that keeps process-wide state and sets up libraries once per process. The
 * constructor stores the instance so getInstance works everywhere. onCreate runs BaseAppLifeCycle,
 * initializes Firebase with a SafetyNet App Check provider, the LitePal database, Crashlytics and
 * OkGo, then resets the resource configuration. The public fields and accessors hold the call
 * history, group messages, the Telnyx client and the home-press flag that BaseActivity reads and
 * writes.
 */
package com.evbezo.callphone.base;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.safetynet.SafetyNetAppCheckProviderFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lzy.okgo.OkGo;
import com.telnyx.webrtc.sdk.TelnyxClient;
import com.evbezo.callphone.R;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.model.PersonNumberDao;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.litepal.LitePal;

public class BaseApplication extends Application {
    /**
     * Set in the constructor, so getInstance returns this object as soon as the system constructs
     * the application, even before onCreate runs.
     */
    private static BaseApplication baseApplication;
    public List<CallPhoneInfoBean> allCallHistory;
    public List<MessageBean> allGroupMsgBeans;
    public FirebaseAnalytics mFirebaseAnalytics;
    public FirebaseCrashlytics crashlytics;
    public TelnyxClient mTelnyxClient;
    public String msgNumber;
    private List<PersonNumberDao> personNumberDaos;

    /**
     * Static raw resource ids for the ringback and incoming ringtones, shared by callers without
     * needing an instance.
     */
    public static int ringBackTone = R.raw.ringback_tone;
    public static int ringTone = R.raw.incoming_call;

    public List<PersonNumberDao> getPersonNumberDaos() {
        return personNumberDaos;
    }

    public void setPersonNumberDaos(List<PersonNumberDao> personNumberDaos) {
        this.personNumberDaos = personNumberDaos;
    }

    public BaseApplication(){
        baseApplication = this;
    }

    /**
     * Set to true by BaseActivity's home-key receiver, then read and cleared in
     * BaseActivity.onResume.
     */
    private boolean isHomePress = false;

    public List<CallPhoneInfoBean> getAllCallHistory() {
        return allCallHistory;
    }

    public void setAllCallHistory(List<CallPhoneInfoBean> allCallHistory) {
        this.allCallHistory = allCallHistory;
    }

    public List<MessageBean> getAllGroupMsgBeans() {
        return allGroupMsgBeans;
    }

    public void setAllGroupMsgBeans(List<MessageBean> allGroupMsgBeans) {
        this.allGroupMsgBeans = allGroupMsgBeans;
    }

    public static BaseApplication getInstance() {
        return baseApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // BaseAppLifeCycle is initialized with this application before any Firebase setup.
        BaseAppLifeCycle baseAppLifeCycle = new BaseAppLifeCycle();
        baseAppLifeCycle.init(this);

        // FirebaseApp must be initialized before FirebaseAppCheck.getInstance, which relies on the
        // default app.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
        firebaseAppCheck.installAppCheckProviderFactory(SafetyNetAppCheckProviderFactory.getInstance());

        // LitePal must be initialized before any query, such as BaseActivity's purchase lookups.
        LitePal.initialize(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set, to 3000 ms; read and write timeouts keep OkHttp's
        // defaults.
        builder.connectTimeout(3000, TimeUnit.MILLISECONDS);
        OkGo.getInstance().init(this).setOkHttpClient(builder.build());

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        Resources resources = getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        // Same reset as in BaseActivity: font scale goes back to 1 for the application's
        // resources.
        resources.updateConfiguration(config,resources.getDisplayMetrics());
    }


    public boolean isHomePress() {
        return isHomePress;
    }

    public void setHomePress(boolean homePress) {
        isHomePress = homePress;
    }

    /**
     * Stays null until setmTelnyxClient is called; onCreate does not create a client.
     */
    public TelnyxClient getmTelnyxClient() {
        return mTelnyxClient;
    }

    public void setmTelnyxClient(TelnyxClient mTelnyxClient) {
        this.mTelnyxClient = mTelnyxClient;
    }

    public String getMsgNumber() {
        return msgNumber;
    }

    public void setMsgNumber(String msgNumber) {
        this.msgNumber = msgNumber;
    }
}
