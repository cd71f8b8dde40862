/*
 * Keeps the app's server configuration, device registration and daily counters in shared
 * preferences through SPStaticUtils, and sends the related backend requests through OkGo. Values
 * written by saveAppConfigurationInfo are read back by the getters for email-code limits,
 * intervals and ad-watch limits. Save and check methods come in pairs that keep counts tied to the
 * current day. A Firebase push token is fetched and registered, and the returned device id is
 * stored under BIND_DEVICE_TOKEN. The login, logout, user-update and error-log requests send that
 * id, so a request made before registration finishes carries whatever id is stored at that moment.
 */
package com.evbezo.callphone.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.ArrayMap;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.event.RefreshEvent;
import com.evbezo.callphone.event.UpdateAppEvent;
import com.evbezo.callphone.model.AppConfigurationBean;
import com.evbezo.callphone.model.ChannelNameBean;
import com.evbezo.callphone.model.DeviceInfoBean;
import com.evbezo.callphone.model.DiscountPriceInfoBean;
import com.evbezo.callphone.model.SkuPriceInfoBean;
import com.evbezo.callphone.service.PollingService;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AppConfigurationUtils {

    /**
     * Copies each configuration field into its preference key. The numeric fields are unboxed with
     * intValue or toString, so each must be non-null, or the method throws before any event is
     * posted. The register type, daily email count, email interval and daily ad count saved here
     * are what getSendEmailCodeType, dealSendVerityEmail, getSendEmailCodeTime and isShowWatchAd
     * read. Rewards are kept as strings.
     */
    public static void saveAppConfigurationInfo(AppConfigurationBean configurationBean) {
        //验证邮箱类型 0:不验证,1:发送验证码,默认0
        SPStaticUtils.put("APP_REGISTER_TYPE",
                configurationBean.getRegistrationVerificationEnable().intValue());
        //每日发送邮箱次数
        SPStaticUtils.put("APP_SEND_CODE_EMAIL",
                configurationBean.getRegistrationEmailQuantity().intValue());
        //单次发送间隔
        SPStaticUtils.put("APP_SEND_EMAIL_CODE_TIME",
                configurationBean.getRegistrationEmailInterval().intValue());
        //签到基础金币
        SPStaticUtils.put("CHECK_AD_CREDITS",
                configurationBean.getCheckInReward().toString());
        //观看广告基础金币
        SPStaticUtils.put("WATCH_AD_CREDITS",
                configurationBean.getVideoAdvertisingReward().toString());
        //每日观看广告条数
        SPStaticUtils.put("WATCH_DAY_ALL_NUM",
                configurationBean.getVideoAdvertisingQuantity().intValue());
        //app更新方式
        SPStaticUtils.put("UPDATE_APP_TYPE",
                configurationBean.getAppUpgrade().intValue());
        //app更新信息
        SPStaticUtils.put("UPDATE_APP_MSG",
                configurationBean.getUpgradeContent());
        //最新版本号
        SPStaticUtils.put("UPDATE_APP_VERSION",
                configurationBean.getRenewVersion());
        //刷新界面
        RefreshEvent event = new RefreshEvent();
        // Posted only after every key is written, so observers of "refresh_view" read the new
        // values.
        LiveEventBus.get("refresh_view").post(event);
        //检测app 是否有更新
        if (SPStaticUtils.getInt("UPDATE_APP_TYPE", 0) == 1) {
            // The update type was written just above, so this tests the server's value. Only type
            // 1 posts "update_app"; any other value posts nothing.
            UpdateAppEvent updateAppEvent = new UpdateAppEvent();
            LiveEventBus.get("update_app").post(updateAppEvent);
        }
    }

    /**
     * 获取发送邮箱的间隔时间
     *
     * @return 获取发送邮箱的间隔时间
     */
    public static long getSendEmailCodeTime() {
        // The stored interval is treated as seconds and turned into milliseconds. With nothing
        // stored it is 60, giving 60000.
        return SPStaticUtils.getInt("APP_SEND_EMAIL_CODE_TIME", 60) * 1000L;
    }

    /**
     * 设置当前发送验证码的日期
     */
    public static void saveSendVerityEmailDate() {
        // Next midnight minus one day is the start of the current day, the same day key
        // dealSendVerityEmail computes.
        long today = TimeUtil.next0Day() - TimeConstant.Miliseconds.OneDay.miliseconds;
        // If the stored send day is before today, the count restarts from 0 before adding this
        // send. Example: after 5 sends yesterday, the first send today stores today's start with
        // count 1, and the next stores 2.
        int sent = SPStaticUtils.getLong("user_send_email_date", 0L) < today ? 0 : SPStaticUtils.getInt("user_send_email_nun", 0);
        SPStaticUtils.put("user_send_email_date", today);
        SPStaticUtils.put("user_send_email_nun", sent + 1);
    }

    /**
     * 根据当前时间过滤是否能发送验证码
     * 每日发送邮箱次数
     *
     * @return 是否可以发送
     */
    public static boolean dealSendVerityEmail() {
        //当天零点时间
        long time = TimeUtil.next0Day() - TimeConstant.Miliseconds.OneDay.miliseconds;
        //获取上次发送邮箱的时间
        long sTime = SPStaticUtils.getLong("user_send_email_date", 0L);
        //已发送邮箱的次数
        int num = SPStaticUtils.getInt("user_send_email_nun", 0);
        // Before any send both stored values are 0, so the day test alone lets the first send
        // through.
        LogUtils.d(" time :" + time + " sTime :" + sTime + " num :" + num);
        // True when the stored send day is before today's start, or when the running count is
        // still below the configured daily limit (default 10). For example, with count 3 and limit
        // 10 it returns true. The stored day is the same day-start that saveSendVerityEmailDate
        // writes.
        return sTime < time || num < SPStaticUtils.getInt("APP_SEND_CODE_EMAIL", 10);
    }


    /***
     * 检测金币提醒时间
     */
    public static void checkNotificationTimeHome(Activity activity) {
        // Keeps CHECK_NOTIFICATION_TIME at the next reminder, at the stored hour and minute
        // (default 10:00). While today's reminder is still ahead, that time is stored and nothing
        // else happens. Once it has passed, tomorrow's time is stored and PollingService is
        // started, but only if the stored time is already in the past. Later calls then skip the
        // start until the stored time passes again.
        Calendar ca = Calendar.getInstance();
        Calendar nTime = Calendar.getInstance();
        int year = nTime.get(Calendar.YEAR);//获取当前的年
        int month = nTime.get(Calendar.MONTH);//获取当前的月份
        int day = nTime.get(Calendar.DAY_OF_MONTH);//当前的日期
        // Year, month and day are set to their own current values, so only hour, minute and second
        // change.
        nTime.set(Calendar.YEAR, year);
        nTime.set(Calendar.MONTH, month);
        nTime.set(Calendar.DAY_OF_MONTH, day);
        nTime.set(Calendar.HOUR_OF_DAY, SPStaticUtils.getInt("REMIND_DAY_HOUR", 10));
        nTime.set(Calendar.MINUTE, SPStaticUtils.getInt("REMIND_DAY_MIN", 0));
        nTime.set(Calendar.SECOND, 0);
        long n = SPStaticUtils.getLong("CHECK_NOTIFICATION_TIME", 0L);
        // With a 10:00 reminder, a call at 09:30 stores today's 10:00, while a call at 11:00 fails
        // this test and goes to the else branch.
        if (nTime.getTimeInMillis() >= ca.getTimeInMillis()) {
            SPStaticUtils.put("CHECK_NOTIFICATION_TIME", nTime.getTimeInMillis());
        } else {
            if (n < ca.getTimeInMillis()) {
                // Adding one day and then setting the hour moves the reminder to the same time
                // tomorrow. For example, a call at 11:00 today yields 10:00 tomorrow.
                ca.setTimeInMillis(ca.getTimeInMillis() + TimeConstant.Miliseconds.OneDay.miliseconds);
                int nYear = ca.get(Calendar.YEAR);//获取当前的年
                int nMonth = ca.get(Calendar.MONTH);//获取当前的月份
                int nDay = ca.get(Calendar.DAY_OF_MONTH);//当前的日期
                ca.set(Calendar.YEAR, nYear);
                ca.set(Calendar.MONTH, nMonth);
                ca.set(Calendar.DAY_OF_MONTH, nDay);
                ca.set(Calendar.HOUR_OF_DAY, SPStaticUtils.getInt("REMIND_DAY_HOUR", 10));
                ca.set(Calendar.MINUTE, SPStaticUtils.getInt("REMIND_DAY_MIN", 0));
                ca.set(Calendar.SECOND, 0);
                SPStaticUtils.put("CHECK_NOTIFICATION_TIME", ca.getTimeInMillis());
                Intent i = new Intent(activity, PollingService.class);
                // From Android 8.0 (API 26) a service started from the background must use
                // startForegroundService, and the service then has to call startForeground itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(i);
                } else {
                    activity.startService(i);
                }
            }
        }
    }

    /***
     * 检测金币提醒时间
     */
    public static void checkNotificationTime(Activity activity) {
        // Same computation as checkNotificationTimeHome but with no stored-time check. The next
        // reminder is always rewritten, and PollingService is started whichever branch runs.
        Calendar ca = Calendar.getInstance();
        Calendar nTime = Calendar.getInstance();
        int year = nTime.get(Calendar.YEAR);//获取当前的年
        int month = nTime.get(Calendar.MONTH);//获取当前的月份
        int day = nTime.get(Calendar.DAY_OF_MONTH);//当前的日期
        nTime.set(Calendar.YEAR, year);
        nTime.set(Calendar.MONTH, month);
        nTime.set(Calendar.DAY_OF_MONTH, day);
        nTime.set(Calendar.HOUR_OF_DAY, SPStaticUtils.getInt("REMIND_DAY_HOUR", 10));
        nTime.set(Calendar.MINUTE, SPStaticUtils.getInt("REMIND_DAY_MIN", 0));
        nTime.set(Calendar.SECOND, 0);
        if (nTime.getTimeInMillis() >= ca.getTimeInMillis()) {
            SPStaticUtils.put("CHECK_NOTIFICATION_TIME", nTime.getTimeInMillis());
        } else {
            ca.setTimeInMillis(ca.getTimeInMillis() + TimeConstant.Miliseconds.OneDay.miliseconds);
            int nYear = ca.get(Calendar.YEAR);//获取当前的年
            int nMonth = ca.get(Calendar.MONTH);//获取当前的月份
            int nDay = ca.get(Calendar.DAY_OF_MONTH);//当前的日期
            ca.set(Calendar.YEAR, nYear);
            ca.set(Calendar.MONTH, nMonth);
            ca.set(Calendar.DAY_OF_MONTH, nDay);
            ca.set(Calendar.HOUR_OF_DAY, SPStaticUtils.getInt("REMIND_DAY_HOUR", 10));
            ca.set(Calendar.MINUTE, SPStaticUtils.getInt("REMIND_DAY_MIN", 0));
            ca.set(Calendar.SECOND, 0);
            SPStaticUtils.put("CHECK_NOTIFICATION_TIME", ca.getTimeInMillis());
        }
        Intent j = new Intent(activity, PollingService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(j);
        } else {
            activity.startService(j);
        }
    }

    /**
     * 金币转换
     */
    public static BigDecimal creditsTransform(int credits) {
        return new BigDecimal(Integer.toString(credits));
    }

    /**
     * 金币转换
     */
    public static BigDecimal creditsTransform(float credits) {
        // The overloads go through the value's decimal string, so 0.1f becomes exactly 0.1 rather
        // than the long binary expansion that new BigDecimal(double) would give.
        return new BigDecimal(Float.toString(credits));
    }

    /**
     * 金币转换
     */
    public static BigDecimal creditsTransform(double credits) {
        return new BigDecimal(Double.toString(credits));
    }

    /**
     * 金币转换
     */
    public static BigDecimal creditsTransform(String credits) {
        // A null or unparseable string is logged and yields zero instead of throwing. For example,
        // "12.5" gives 12.5 and "abc" gives 0.
        try {
            return new BigDecimal(credits);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return new BigDecimal(0);
    }


    /**
     * 获取token
     */
    public static void deceiveToken() {
        //获取设备绑定成功的token
        String bindToken = SPStaticUtils.getString("BIND_DEVICE_TOKEN");
        //当前google分配的token
        String googleToken = SPStaticUtils.getString("GOOGLE_DEVICE_TOKEN");
        // A missing push token starts an asynchronous Firebase request, and its completion handler
        // in getGoogleToken does the binding.
        if (StringUtils.isEmpty(googleToken)) {
            //没有token先获取google token
            getGoogleToken();
        }
        //没有绑定过token进行绑定
        if (StringUtils.isEmpty(bindToken)) {
            // When the device was never bound, a stored push token is bound at once. Without one,
            // another token request is made, and binding again happens in its completion handler.
            if (StringUtils.isEmpty(googleToken)) {
                getGoogleToken();
            } else {
                bindGoogleToken(googleToken);
            }
        }
    }

    /**
     * The token arrives later on the Task listener, and a failed task stores nothing. The
     * BIND_DEVICE_TOKEN_DEAL check keeps this handler from starting a second registration while
     * bindGoogleToken has one in flight.
     */
    public static void getGoogleToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String token = task.getResult();
                SPStaticUtils.put("GOOGLE_DEVICE_TOKEN", token);
                LogUtils.d("token :" + token);
                if (SPStaticUtils.getInt("BIND_DEVICE_TOKEN_DEAL", 0) != 1) {
                    //当前没有正在进行的绑定
                    bindGoogleToken(token);
                }
            }
        });
    }

    /**
     * 绑定google token
     */
    public static void bindGoogleToken(String googleToken) {
        // The in-progress flag is raised before the request and lowered on both success and error.
        // getGoogleToken reads it to avoid a parallel registration.
        SPStaticUtils.put("BIND_DEVICE_TOKEN_DEAL", 1);
        String uniqueDeviceId = DeviceUtils.getUniqueDeviceId();
        // Registers the unique device id, push token, model and app type 9, the same app type
        // addLogMsg sends.
        OkGo.<String>get("https://voice.callapp.example/deviceManage/deviceRegistration").params("phoneDeviceId", uniqueDeviceId)
                .headers(HttpUtils.httpHeader())
                .params("deviceToken", googleToken)
                .params("phoneModel", DeviceUtils.getModel())
                .params("appType", 9)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        LogUtils.d(json);
                        // Cleared before parsing, so a parse failure below still leaves no
                        // registration marked as running.
                        SPStaticUtils.put("BIND_DEVICE_TOKEN_DEAL", 0);
                        try {
                            Type type = new TypeToken<BaseBean<DeviceInfoBean>>() {
                            }.getType();
                            BaseBean<DeviceInfoBean> bean = new Gson().fromJson(json, type);
                            if (bean != null) {
                                // The backend's device id, not the push token, becomes
                                // BIND_DEVICE_TOKEN, and later requests send it as voiceDeviceId.
                                // Missing data or status throws here and is only logged, so
                                // earlier stored values stay.
                                SPStaticUtils.put("BIND_DEVICE_TOKEN", bean.getData().getVoiceDeviceId());
                                SPStaticUtils.put("BIND_DEVICE", true);
                                // Status -1 maps to DEVICE_IS_USE -1; every other status,
                                // including 0, maps to 1.
                                if (bean.getData().getDeviceStatus().intValue() == -1) {
                                    SPStaticUtils.put("DEVICE_IS_USE", -1);
                                } else {
                                    SPStaticUtils.put("DEVICE_IS_USE", 1);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        SPStaticUtils.put("BIND_DEVICE_TOKEN_DEAL", 0);
                    }
                });
    }

    /**
     * 查询设备信息
     */
    public static void getBindTokenInfo(String googleToken) {
        // Looks up the device whose id is passed in, sending it as voiceDeviceId. The response
        // decides between registering again, attaching the local user, or correcting the backend
        // user. Network errors go only to the base callback and change nothing.
        OkGo.<String>get("https://voice.callapp.example/deviceManage/getVoiceDevice")
                .params("voiceDeviceId", googleToken)
                .headers(HttpUtils.httpHeader())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        LogUtils.d(" getBindTokenInfo" + json);
                        try {
                            Type type = new TypeToken<BaseBean<DeviceInfoBean>>() {
                            }.getType();
                            // Result code 502 leads to a fresh bindGoogleToken with the stored
                            // push token. For any other code the data must be present, or the
                            // exception is only logged.
                            BaseBean<DeviceInfoBean> bean = new Gson().fromJson(json, type);
                            //判断查询结果
                            if (bean != null) {
                                //查询设备不存在的时候,重新绑定新的设备
                                if (bean.getResultCode() == 502) {
                                    //绑定新的设备
                                    bindGoogleToken(SPStaticUtils.getString("GOOGLE_DEVICE_TOKEN"));
                                } else {
                                    //判断查询出来的用户跟本地的用户是否一致
                                    String userId = SPStaticUtils.getString("USE_ID");
                                    //后台设备没有绑定用户,使用本地用户id进行绑定
                                    if (StringUtils.isEmpty(bean.getData().getUserId())) {
                                        // When the backend device has no user, the local user is
                                        // logged in against it; this branch does not refresh the
                                        // stored device fields.
                                        loginInfo(userId, SPStaticUtils.getString("USER_NAME"));
                                    } else {
                                        //如果本地用户跟后台用户不同,使用本地用户id更新后台
                                        if (!StringUtils.isEmpty(userId) && !userId.equals(bean.getData().getUserId())) {
                                            // Runs only when a local user exists and differs from
                                            // the backend's. updateDeviceUserId reads
                                            // BIND_DEVICE_TOKEN at call time, before the lines
                                            // below store the value from this response.
                                            updateDeviceUserId();
                                        }
                                        SPStaticUtils.put("BIND_DEVICE_TOKEN", bean.getData().getVoiceDeviceId());
                                        SPStaticUtils.put("BIND_DEVICE", true);
                                        // Same status mapping as in bindGoogleToken.
                                        if (bean.getData().getDeviceStatus().intValue() == -1) {
                                            SPStaticUtils.put("DEVICE_IS_USE", -1);
                                        } else {
                                            SPStaticUtils.put("DEVICE_IS_USE", 1);
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 如果本地用户跟后台用户不同,使用本地用户id更新后台
     */
    private static void updateDeviceUserId() {
        // Sends the stored device id with the local user id. The response is only logged, and
        // nothing local changes on success or error.
        String voiceDeviceId = SPStaticUtils.getString("BIND_DEVICE_TOKEN");
        String userId = SPStaticUtils.getString("USE_ID");
        OkGo.<String>post("https://voice.callapp.example/deviceManage/updateDeviceInfo")
                .params("voiceDeviceId", voiceDeviceId)
                .headers(HttpUtils.httpHeader())
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        LogUtils.d(json);
                    }
                });
    }


    //用户登陆,上传用户信息
    public static void loginInfo(String userId, String userEmail) {
        // Clears the logout upload status at once, even when the empty-userId check below sends
        // nothing.
        SPStaticUtils.put("LOGGIN_OUT_UPLOAD_TYPE", 0);
        // Read now, so a login issued before registration completes carries whatever device id is
        // stored at this moment.
        String voiceToken = SPStaticUtils.getString("BIND_DEVICE_TOKEN");
        if (!StringUtils.isEmpty(userId)) {
            LogUtils.d("loginInfo : loading ");
            // LOGIN_UPLOAD_ING stays 1 while the request is in flight. Success sets
            // LOGIN_UPLOAD_TYPE to 2 and error sets it to 0, and both reset the in-flight flag.
            SPStaticUtils.put("LOGIN_UPLOAD_ING", 1);
            OkGo.<String>get("https://voice.callapp.example/userManage/userLogin_v2").headers(HttpUtils.httpHeader())
                    .params("userId", userId)
                    .params("userEmail", userEmail)
                    .params("voiceDeviceId", voiceToken)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            LogUtils.e(response.body());
                            SPStaticUtils.put("LOGIN_UPLOAD_ING", 0);
                            SPStaticUtils.put("LOGIN_UPLOAD_TYPE", 0);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            SPStaticUtils.put("LOGIN_UPLOAD_TYPE", 2);
                            SPStaticUtils.put("LOGIN_UPLOAD_ING", 0);
                            LogUtils.d(json);
                        }
                    });

        }

    }

    //用户退出登陆
    public static void loginOutInfo(String userId) {
        // Mirrors loginInfo: the login upload status is cleared first, and the logout status
        // becomes 2 only on success. On error the logout status keeps its previous value.
        SPStaticUtils.put("LOGIN_UPLOAD_TYPE", 0);
        OkGo.<String>get("https://voice.callapp.example/userManage/userSignOut").headers(HttpUtils.httpHeader())
                .params("userId", userId)
                .params("voiceDeviceId", SPStaticUtils.getString("BIND_DEVICE_TOKEN", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        LogUtils.d(json);
                        SPStaticUtils.put("LOGGIN_OUT_UPLOAD_TYPE", 2);
                    }
                });
    }


    /**
     * Last millisecond value handed out. It starts at 0, so the first call takes the clock.
     * Example: three calls while the clock reads 1000 get 1000, 1001 and 1002.
     */
    private static long lastCallUidTime;

    /**
     * Synchronized on the class, so concurrent callers never read and advance lastCallUidTime at
     * the same time.
     */
    public final static synchronized String getCallUid() {
        // Device id and millisecond time are joined with no separator; a second id in the same
        // millisecond takes the next one, so that ids stay unique on the device.
        lastCallUidTime = Math.max(lastCallUidTime + 1, System.currentTimeMillis());
        return DeviceUtils.getUniqueDeviceId() + lastCallUidTime;
    }


    /**
     * A null list stores an empty string, which getDiscountInfoBeans reads as no discounts.
     */
    public static void saveDiscountInfo(List<DiscountPriceInfoBean> discountInfos) {
        if (discountInfos == null) {
            SPStaticUtils.put("app_discount_info", "");
        } else {
            SPStaticUtils.put("app_discount_info", GsonUtils.toJson(discountInfos));
        }
    }

    /**
     * 获取uuid
     */
    public static String getUUID() {
        // A random UUID with its hyphens removed, 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }


    /**
     * Returns a new empty list when nothing is stored. Otherwise the stored JSON is parsed with
     * Gson, and malformed JSON throws to the caller.
     */
    public static List<DiscountPriceInfoBean> getDiscountInfoBeans() {
        List<DiscountPriceInfoBean> discountDatas = new ArrayList<>();
        String discountJson = SPStaticUtils.getString("app_discount_info");
        if (!StringUtils.isEmpty(discountJson)) {
            Type type = new TypeToken<List<DiscountPriceInfoBean>>() {
            }.getType();
            discountDatas = new Gson().fromJson(discountJson, type);
        }
        return discountDatas;
    }

    /**
     * 根据SKU查询折扣
     *
     * @param price     当前系统现价
     * @param discounts 后台折扣
     */
    public static DiscountPriceInfoBean getDiscountPriceInfo(SkuPriceInfoBean price, List<DiscountPriceInfoBean> discounts) {
        // The first discount whose product id equals the price's SKU id wins, and null means none
        // matched. equals is called on each discount's product id, so every entry needs one.
        for (DiscountPriceInfoBean discount : discounts) {
            if (discount.getProductId().equals(price.getSkuId())) {
                return discount;
            }
        }
        return null;

    }

    /**
     * 根据SKU查询折扣
     *
     * @param sku 系统sku
     */
    public static DiscountPriceInfoBean getDiscountPriceInfo(String sku) {
        // Reads the stored list on each call. The comparison starts from sku, so entries without a
        // product id never match, but sku itself must be non-null.
        List<DiscountPriceInfoBean> discounts = getDiscountInfoBeans();
        if (discounts != null && discounts.size() > 0) {
            for (DiscountPriceInfoBean discount : discounts) {
                if (sku.equals(discount.getProductId())) {
                    return discount;
                }
            }
        }
        return null;
    }

    /**
     * 获取邮件验证码类型
     */
    public static boolean getSendEmailCodeType() {
        // Only the value 1 means codes are sent; the default 0 and every other value return false.
        return SPStaticUtils.getInt("APP_REGISTER_TYPE", 0) == 1;
    }


    /**
     * 返回是否需要显示观看广告
     */
    public static boolean isShowWatchAd() {
        //每日观看条数
        int num = SPStaticUtils.getInt("WATCH_DAY_ALL_NUM", 100);
        //当日已观看条数
        int watchNum = SPStaticUtils.getInt("WATCH_AD_NUM", 0);
        // True on a day with no record, or while today's count is below the daily limit (default
        // 100). The stored day is compared with today in the same yyyy_MM_dd form addWatchNum
        // writes, so a count left from an earlier day never blocks.
        return !SPStaticUtils.getString("WATCH_AD_DAY", "").equals(TimeUtil.formatDate(new Date(),
                TimeConstant.TimeFormat.yyyy_MM_dd)) || watchNum < num;
    }

    /**
     * 添加观看总数
     */
    public static void addWatchNum() {
        int watchNum = SPStaticUtils.getInt("WATCH_AD_NUM", 0);
        String day = SPStaticUtils.getString("WATCH_AD_DAY", "");
        String now = TimeUtil.formatDate(new Date(), TimeConstant.TimeFormat.yyyy_MM_dd);
        // A call that starts a new day records the day and sets the count to 1, counting
        // itself. For example, two watches on a fresh day leave the count at 2.
        if (day.equals(now)) {
            watchNum++;
            SPStaticUtils.put("WATCH_AD_NUM", watchNum);
        } else {
            SPStaticUtils.put("WATCH_AD_DAY", now);
            SPStaticUtils.put("WATCH_AD_NUM", 1);
        }
    }


    /**
     * Opens this app's store page. If the store package is installed, the market URI is pinned to
     * it. Otherwise the web page opens in any handler, and a failure there is only printed.
     */
    public static void showGooglePlayApplication(Activity context) {
        /*
         *  from com.android.vending --> Google play商店
         */
        PackageManager manager = context.getPackageManager();
        List<ApplicationInfo> infos = manager.getInstalledApplications(0);
        ApplicationInfo app = null;
        int infoSize = infos.size();
        for (int n = 0; n < infoSize; n++) {
            if (infos.get(n).packageName.equals("com.android.vending")) {
                app = infos.get(n);
            }
        }
        if (app != null) {
            Intent appIntent = new Intent(Intent.ACTION_VIEW);
            appIntent.setData(Uri.parse("market://details?id=com.evbezo.callphone"));
            appIntent.setPackage(app.packageName);
            context.startActivity(appIntent);
        } else {
            try {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evbezo.callphone");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Logs a named analytics event with no parameters, and only when the application holds a
     * Firebase Analytics instance. Any exception is logged, not thrown.
     */
    public static void sendLog(String name) {
        try {
            if (BaseApplication.getInstance().mFirebaseAnalytics != null) {
                BaseApplication.getInstance().mFirebaseAnalytics.logEvent(name, null);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * 添加异常日志
     */
    public static void addLogMsg(HttpParams params) {
        // A null argument is replaced. A non-null one is filled in place, so the caller's object
        // gains these fields.
        if (params == null) {
            params = new HttpParams();
        }
        String userId = SPStaticUtils.getString("USE_ID");
        String voiceDeviceId = SPStaticUtils.getString("BIND_DEVICE_TOKEN");
        String phoneDeviceId = DeviceUtils.getUniqueDeviceId();
        // The user id is added only when non-empty. Both device ids, app type 9 and the version
        // code are always added.
        if (!StringUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        params.put("voiceDeviceId", voiceDeviceId);
        params.put("phoneDeviceId", phoneDeviceId);
        params.put("appType", 9);
        params.put("appCode", AppUtils.getAppVersionCode());
        // The response is only logged, and failures change no local state.
        OkGo.<String>post("https://voice.callapp.example/errorLog/addErrorLog")
                .headers(HttpUtils.httpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        LogUtils.d("addLogMsg : " + json);
                    }
                });
    }


    /**
     * 手机震动
     *
     * @param context      上下文对象
     * @param milliseconds 震动时长（ms值）
     */
    public static void vibrate(Activity context, long milliseconds) {
        // Vibrates only when the device reports a vibrator. The ringtone usage attribute lets the
        // system apply its settings for that category.
        Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib.hasVibrator()) {
            vib.vibrate(milliseconds,
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .build());
        }
    }

    /**
     * 手机震动
     *
     * @param context  上下文对象
     * @param mPattern 震动时长（ms值）数组
     * @param isRePeat （-1）不重复震动，（>=0）重复震动,和数组的索引值 eg:若索引值=1，则重复1,2,1,2...
     */
    public static void vibrate(Activity context, long[] mPattern, int isRePeat) {
        // The pattern and repeat index go straight to the platform call, after the same vibrator
        // check.
        Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib.hasVibrator()) {
            vib.vibrate(mPattern, isRePeat);
        }
    }

    /**
     * 停止手机震动
     */
    public static void virateCancle(Activity context) {
        // Cancels without the hasVibrator check both vibrate methods use.
        Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        vib.cancel();
    }

    public static boolean isMainActivityAlive(Context context, String className) {
        // Scans up to 100 tasks and matches on either the top or the base activity.
        // ComponentName.toString() has the form ComponentInfo{package/class}, so className must be
        // given in that form, unlike isForeground, which compares the bare class name. On recent
        // Android releases getRunningTasks reports only the caller's own tasks.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // get the info from the currently running task
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : taskInfo) {
            if (info.topActivity.toString().equals(className) || info.baseActivity.toString().equals(className)) {
                //在这里可以得到当前activity的packge名字
                LogUtils.d(info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                return true;
            }
        }
        return false;
    }


    public static boolean isForeground(Activity context) {
        // Uses the activity's own runtime class name, asking whether this activity tops the most
        // recent task.
        return isForeground(context, context.getClass().getName());
    }

    /**
     * 判断某一个类是否存在任务栈顶
     */
    public static boolean isForeground(Activity context, String className) {
        // A null context or empty name returns false before the system is queried.
        if (context == null || StringUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is examined, and only its top activity.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存用户呼出的线路类型
     */
    public static void saveUseNumberInfo(boolean isUseNumberCall) {
        // Keeps one JSON map from user id to a call-route flag, so each account on the device
        // keeps its own choice. Nothing is written when no user is logged in. Stored JSON that
        // fails to parse is replaced by a map holding only the current user.
        boolean isLogin = UserUtils.userIsLogin();
        if (isLogin) {
            String number = SPStaticUtils.getString("USER_CALL_FROM_NUMBER_FLAG");
            if (!StringUtils.isEmpty(number)) {
                try {
                    String userId = SPStaticUtils.getString("USE_ID");
                    Type type = new TypeToken<ArrayMap<String, Boolean>>() {
                    }.getType();
                    ArrayMap<String, Boolean> userCallType = new Gson().fromJson(number, type);
                    userCallType.put(userId, isUseNumberCall);
                    //保存用户拨打电话类型
                    SPStaticUtils.put("USER_CALL_FROM_NUMBER_FLAG", GsonUtils.toJson(userCallType));
                } catch (Exception e) {
                    LogUtils.e(e);
                    ArrayMap<String, Boolean> userCallType = new ArrayMap<>();
                    userCallType.put(SPStaticUtils.getString("USE_ID"), isUseNumberCall);
                    //保存用户拨打电话类型
                    SPStaticUtils.put("USER_CALL_FROM_NUMBER_FLAG", GsonUtils.toJson(userCallType));
                }
            } else {
                ArrayMap<String, Boolean> userCallType = new ArrayMap<>();
                userCallType.put(SPStaticUtils.getString("USE_ID"), isUseNumberCall);
                //保存用户拨打电话类型
                SPStaticUtils.put("USER_CALL_FROM_NUMBER_FLAG", GsonUtils.toJson(userCallType));
            }
        }
    }

    /**
     * 获取呼叫电话时使用的类型
     */
    public static Boolean isUserNumberCall() {
        // Returns false when logged out, when nothing is stored, when the current USE_ID has no
        // entry, or when the stored JSON fails to parse. Otherwise it returns that user's saved
        // flag.
        boolean isLogin = UserUtils.userIsLogin();
        if (isLogin) {
            String number = SPStaticUtils.getString("USER_CALL_FROM_NUMBER_FLAG");
            if (StringUtils.isEmpty(number)) {
                return false;
            } else {
                try {
                    String userId = SPStaticUtils.getString("USE_ID");
                    Type type = new TypeToken<ArrayMap<String, Boolean>>() {
                    }.getType();
                    ArrayMap<String, Boolean> userCallType = new Gson().fromJson(number, type);
                    if (userCallType.get(userId)!=null) {
                        return userCallType.get(userId);
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 通道类型
     */
    public static String callLineName(List<ChannelNameBean> channelNameBeans, int type) {
        // Types below 1 are treated as 1, so 0 or -3 look up line type 1. The loop runs the whole
        // list, so when entries share a type the last name wins. No match, or a null or empty
        // list, returns an empty string.
        if (type < 1) {
            type = 1;
        }
        String name = "";
        if (channelNameBeans != null && channelNameBeans.size() > 0) {
            for (ChannelNameBean nameBean : channelNameBeans) {
                if (nameBean.getLineType().intValue() == type) {
                    name = nameBean.getLineName();
                }
            }
        }
        return name;
    }

    /**
     * 通道列表
     */
    public static List<ChannelNameBean> getChannelNameList(Context context) {
        // Saved JSON from saveChannelType is used first. When none is stored, channeltype.json is
        // read through FileUtils and parsed the same way.
        String json;
        String savedJson = SPStaticUtils.getString("CHANNEL_LINE_INFO", "");
        if (StringUtils.isEmpty(savedJson)) {
            json = FileUtils.getJsonInfo(context, "channeltype.json");
        } else {
            json = savedJson;
        }
        Type type = new TypeToken<List<ChannelNameBean>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * 保存通道信息
     */
    public static void saveChannelType(List<ChannelNameBean> beans) {
        // Writes the key getChannelNameList prefers over the file.
        SPStaticUtils.put("CHANNEL_LINE_INFO", GsonUtils.toJson(beans));
    }

    /**
     * 显示提示框
     */
    public static void showSnackBar(Context context, CoordinatorLayout parser, String msg) {
        // A Snackbar is shown only on Android 11 (API 30) and later with a layout given. Every
        // other case falls back to a short Toast on the context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (parser != null) {
                Snackbar.make(parser, msg, Snackbar.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 账单类型
     */
    public static String billType(int type) {
        // Maps a bill type code to its display label. Codes without a case, such as 2, 13, 0 or
        // negatives, keep the initial label.
        String msg = "视频广告";
        switch (type) {
            case 1:
                msg = "签到";
                break;
            case 3:
                msg = "购买";
                break;
            case 4:
                msg = "拨打";
                break;
            case 5:
                msg = "接听";
                break;
            case 6:
                msg = "发送信息";
                break;
            case 7:
                msg = "接收信息";
                break;
            case 8:
                msg = "赠送";
                break;
            case 9:
                msg = "补偿";
                break;
            case 10:
                msg = "本地信息";
                break;
            case 11:
                msg = "合并";
                break;
            case 12:
                msg = "虚假";
                break;
            case 14:
                msg = "插页广告";
                break;
        }
        return msg;
    }
}
