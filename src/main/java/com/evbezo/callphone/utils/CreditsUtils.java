/*
 * Keeps the user's credit balance in shared preferences, mirrors it to Firebase Realtime Database
 * nodes and reports each change to a backend over HTTP. The updateUserCredits overloads and
 * updateLocalCredits compute a new balance from the stored string, send a one-item bill through
 * getUploadRequestModel and sendUserBill, and post an "update_user_credits" event. The account
 * balance lives under USER_CREDITS and the device-only balance under USER_LOCAL_CREDITS.
 * mergeCredits pushes the device balance to the server once a user id exists and zeroes it on a
 * 200 result, while getUserCredits keeps one Firebase listener that overwrites USER_CREDITS
 * whenever the remote value changes. Ad records and merge requests are sent as RSA-encrypted JSON
 * with a signature header.
 */
package com.evbezo.callphone.utils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.event.UserCreditsEvent;
import com.evbezo.callphone.event.WatchAdResultEvent;
import com.evbezo.callphone.model.UploadUserCreditsItemModel;
import com.evbezo.callphone.model.UploadUserCreditsRequestModel;
import com.evbezo.callphone.retention.AppType;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreditsUtils {

    /**
     * Type 0 adds per to both the balance and the lifetime total, and any other type subtracts it
     * from the balance only. For example, stored "10", per 3 and type 1 give result 7,
     * changeAmount -3 and an unchanged total. The new values go to preferences and then to three
     * Firebase nodes under the user id, and a bill with source 3 follows.
     */
    public static void updateUserCredits(BigDecimal per, int type, String id) {
        String old = SPStaticUtils.getString("USER_CREDITS", "0");
        String oldTotal = SPStaticUtils.getString("USER_TOTAL_CREDITS", "0");
        BigDecimal oldBigDecimal = AppConfigurationUtils.creditsTransform(old);
        BigDecimal oldTotalBigDecimal = AppConfigurationUtils.creditsTransform(oldTotal);

        BigDecimal result, changeAmount;
        // The signed changeAmount is what the bill reports, while per itself stays positive for
        // the log text below.
        if (type == 0) {
            changeAmount = per;
            result = oldBigDecimal.add(per);
        } else {
            // 扣减以负数上传
            changeAmount = new BigDecimal(0).subtract(per);
            result = oldBigDecimal.subtract(per);
        }
        // Only additions raise the lifetime total; a deduction leaves USER_TOTAL_CREDITS as it
        // was.
        if (type == 0) {
            oldTotalBigDecimal = oldTotalBigDecimal.add(per);
        }
        LogUtils.d("updateUserCredits : " + result.floatValue());
        // Preferences are written before the bill is built, so getUploadRequestModel reads the
        // updated USER_TOTAL_CREDITS for userTotalAmount.
        SPStaticUtils.put("USER_CREDITS", result.toString());
        SPStaticUtils.put("USER_TOTAL_CREDITS", oldTotalBigDecimal.toString());
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("user_balance");
        DatabaseReference myRef1 = database.getReference("Total_buy_balance");
        DatabaseReference myHRef = database.getReference("buyHistory");
        String str;
        String userId = SPStaticUtils.getString("USE_ID");
        String timeString = TimeUtil.getTimeString();
        if (type == 0) {
            str = timeString + "ADD ==== " + per.floatValue();
        } else {
            str = timeString + "LESS ==== " + per.floatValue();
        }
        if (!StringUtils.isEmpty(id)) {
            str += " , OrderId ==== " + id;
        }
        LogUtils.d("updateUserCredits end : " + result.floatValue() + " user : "
                + SPStaticUtils.getString("USER_CREDITS"));
        // setValue replaces the child's value, so buyHistory holds only the latest entry for this
        // user, not a list.
        myHRef.child(userId).setValue(str);

        // Balances are stored as strings of the double value; the listener in getUserCredits reads
        // them back through creditsTransform.
        myRef.child(userId).setValue(String.valueOf(result.doubleValue()));

        myRef1.child(userId).setValue(String.valueOf(oldTotalBigDecimal.doubleValue()));

        // 上传余额信息
        getUploadRequestModel(result, 3, changeAmount, id, type);

        uploadUserCreditsOperate();

        // The event is posted without any fields set here; it only signals that credits changed.
        UserCreditsEvent userCreditsEvent = new UserCreditsEvent();
        LiveEventBus.get("update_user_credits").post(userCreditsEvent);
    }

    /**
     * Unlike the id overload, this one writes nothing to preferences or Firebase: the computed
     * result is only reported to the backend. It reports per unsigned whatever the type, and it
     * uses the caller's changeSource. For example, stored "8", per 2 and type 1 give a bill with
     * balance 6 and change 2.
     */
    public static void updateUserCredits(BigDecimal per, int type, int changeSource) {
        String old = SPStaticUtils.getString("USER_CREDITS", "0");
        BigDecimal result;
        BigDecimal oldBigDecimal = AppConfigurationUtils.creditsTransform(old);

        if (type == 0) {
            result = oldBigDecimal.add(per);
        } else {
            result = oldBigDecimal.subtract(per);
        }
        LogUtils.d("result: " + result.floatValue());
        // 上传余额信息
        getUploadRequestModel(result, changeSource, per, null, type);

        // An ad record is sent for every call, not just ad rewards; only sources 14 and 2 lead to
        // a watch_ad_result event.
        uploadUserAdInfo(changeSource, type);

        uploadUserCreditsOperate();

        UserCreditsEvent userCreditsEvent = new UserCreditsEvent();
        LiveEventBus.get("update_user_credits").post(userCreditsEvent);
    }

    /**
     * 上传广告记录（加密并签名）
     *
     * @param changeSource 来源
     */
    public static void uploadUserAdInfo(int changeSource, int type) {
        // The same map feeds both the encrypted body and the signature, so a new field has to be
        // put before the JSON is built below.
        String userId = SPStaticUtils.getString("USE_ID");
        Map<String, Object> requestAdUseListModel = new HashMap<>();
        requestAdUseListModel.put("userId", userId);
        requestAdUseListModel.put("phoneDeviceId", DeviceUtils.getUniqueDeviceId());
        requestAdUseListModel.put("timeZoneId", TimeUtil.getTimeZone());
        requestAdUseListModel.put("voiceDeviceId", SPStaticUtils.getString("BIND_DEVICE_TOKEN"));
        requestAdUseListModel.put("changeSource", changeSource);
        requestAdUseListModel.put("appType", 9);
        // The send time goes into both the payload and the signature.
        requestAdUseListModel.put("currentTimeMillis", System.currentTimeMillis());
        String json = GsonUtils.toJson(requestAdUseListModel);
        try {
            // The same key literal is used in mergeCredits; the two have to change together.
            String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC+FLuC6GlbFpuEvIkqdY9+hdkLxnpsnNB6/d9ubXuPQYFQeGcJSXUKmtxFItOibj3gTnw937iS/gj3FgvbKhO9RW1lb6hmNmd3DzQMO/4W4yXymxui+54I+zn7qLKeyXNQ9Qvq7UqeqFoCV27ROi1wbBJKxBnVBVUKnjbPn93euQIDAQAB";
            String eData = RSAUtil.encrypt(json, publicKey);
            String sign = RSAUtil.createSign(requestAdUseListModel, publicKey);
            HttpHeaders httpHeaders = HttpUtils.httpHeader();
            httpHeaders.put("x-evbezo-signature", sign);
            HttpParams httpParams = new HttpParams();
            // Only the ciphertext is sent, as the single form field "param"; the plain fields
            // travel nowhere else.
            httpParams.put("param", eData);

            OkGo.<String>post("https://api.example/adsManage/addAdsManage_v2")
                    .headers(httpHeaders)
                    .params(httpParams)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            LogUtils.d(response.body());
                            try {
                                Type type = new TypeToken<BaseBean<Object>>() {
                                }.getType();
                                BaseBean<Object> baseBean = new Gson().fromJson(response.body(), type);
                                if (baseBean != null) {
                                    String msg = "";
                                    // Responses for other sources are parsed and then dropped
                                    // without any event.
                                    if (changeSource == 14 || changeSource == 2) {
                                        if (baseBean.getResultCode() == 200) {
                                            // The amount shown comes from WATCH_AD_CREDITS, with
                                            // AppType.WATCH_AD's string form as the default. A
                                            // non-numeric value makes new BigDecimal throw, the
                                            // catch below takes it and no event is posted.
                                            msg = "Earned " + new BigDecimal(SPStaticUtils.getString("WATCH_AD_CREDITS", AppType.WATCH_AD.toString())) + " credit success";
                                        } else {
                                            msg = baseBean.getErrorMessage();
                                        }
                                        WatchAdResultEvent watchAdResultEvent = new WatchAdResultEvent();
                                        watchAdResultEvent.setMsgStr(msg);
                                        LiveEventBus.get("watch_ad_result").post(watchAdResultEvent);
                                    }

                                }
                            } catch (Exception e) {
                            }
                        }
                    });
        } catch (Exception e) {
            // This catch covers encryption, signing and request setup; response handling has its
            // own catch inside the callback.
            LogUtils.e(e);
        }
    }

    /**
     * Returns nothing: it builds a request with exactly one item and passes it straight to
     * sendUserBill. Type 5 routes id into callId and any other type into voicePurchaseId, and id
     * may be null from the other callers.
     */
    public static void getUploadRequestModel(BigDecimal result, int source, BigDecimal change, String id, int type) {
        String userId = SPStaticUtils.getString("USE_ID");
        UploadUserCreditsRequestModel uploadUserCreditsRequestModel = new UploadUserCreditsRequestModel();
        // deviceBalance and userBalance sit only on the wrapper; sendUserBill serializes just the
        // item list, so these two values are not sent.
        uploadUserCreditsRequestModel.setDeviceBalance(AppConfigurationUtils.creditsTransform(SPStaticUtils.getString("USER_LOCAL_CREDITS", "0")));
        uploadUserCreditsRequestModel.setUserBalance(result);

        ArrayList<UploadUserCreditsItemModel> mData = new ArrayList<>();
        UploadUserCreditsItemModel uploadUserCreditsItemModel = new UploadUserCreditsItemModel();
        uploadUserCreditsItemModel.setUserId(userId);
        uploadUserCreditsItemModel.setAppType(9);
        uploadUserCreditsItemModel.setPhoneDeviceId(DeviceUtils.getUniqueDeviceId());
        uploadUserCreditsItemModel.setChangeSource(source);
        uploadUserCreditsItemModel.setChangeAmount(change);
        uploadUserCreditsItemModel.setBalance(result);
        // Both totals are read fresh from preferences, so they reflect whatever the caller has
        // stored before this point.
        uploadUserCreditsItemModel.setDeviceTotalAmount(AppConfigurationUtils.creditsTransform(SPStaticUtils.getString("USER_LOCAL_TOTAL_CREDITS", "0")));
        uploadUserCreditsItemModel.setUserTotalAmount(AppConfigurationUtils.creditsTransform(SPStaticUtils.getString("USER_TOTAL_CREDITS", "0")));
        if (type == 5) {
            uploadUserCreditsItemModel.setCallId(id);
        } else {
            uploadUserCreditsItemModel.setVoicePurchaseId(id);
        }

        // The change time is taken here, when the bill is built, not when the balance was
        // computed.
        uploadUserCreditsItemModel.setChange_time_millis(System.currentTimeMillis());
        uploadUserCreditsItemModel.setVoiceDeviceId(SPStaticUtils.getString("BIND_DEVICE_TOKEN"));
        mData.add(uploadUserCreditsItemModel);
        uploadUserCreditsRequestModel.setAmountManageList(mData);

        sendUserBill(uploadUserCreditsRequestModel);
    }

    public static void sendUserBill(UploadUserCreditsRequestModel uploadUserCreditsRequestModel) {
        // Only getAmountManageList is serialized, as JSON in the "amountManages" form field.
        OkGo.<String>post("https://api.example/amount/addAmountManages").headers(HttpUtils.httpHeader()).params("amountManages",
                GsonUtils.toJson(uploadUserCreditsRequestModel.getAmountManageList()))
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Failures are only logged; the bill is not queued or retried.
                        LogUtils.e(response.body());
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d(response.body());
                    }
                });
    }

    /**
     * Works on the device-only balance. Type 0 adds and any other type subtracts, but the local
     * total grows by per in both cases. For example, local "5", total "5", per 2 and type 1 give
     * local 3 and total 7.
     */
    public static void updateLocalCredits(BigDecimal per, int type, int changeSource) {
        String oldLocalCredits = SPStaticUtils.getString("USER_LOCAL_CREDITS", "0");
        String oldTotalLocalCredits = SPStaticUtils.getString("USER_LOCAL_TOTAL_CREDITS", "0");

        BigDecimal oldLocalBigDecimal = AppConfigurationUtils.creditsTransform(oldLocalCredits);
        BigDecimal oldTotalLocalBigDecimal = AppConfigurationUtils.creditsTransform(oldTotalLocalCredits);

        BigDecimal result;
        if (type == 0) {
            result = oldLocalBigDecimal.add(per);
        } else {
            result = oldLocalBigDecimal.subtract(per);
        }
        // Unlike updateUserCredits, this line runs for deductions too.
        oldTotalLocalBigDecimal = oldTotalLocalBigDecimal.add(per);
        SPStaticUtils.put("USER_LOCAL_CREDITS", result.toString());
        SPStaticUtils.put("USER_LOCAL_TOTAL_CREDITS", oldTotalLocalBigDecimal.toString());

        uploadCreditsOperate();

        // 上传余额信息
        getUploadRequestModel(result, changeSource, per, null, type);

        // The ad record is sent after the bill, each as its own unordered asynchronous request.
        uploadUserAdInfo(changeSource, type);

        UserCreditsEvent userCreditsEvent = new UserCreditsEvent();
        LiveEventBus.get("update_user_credits").post(userCreditsEvent);
    }

    /**
     * Sends the device balance to the account only when a user id is stored, the balance is above
     * 0 and TO_MERGE_LOCAL is 0. For example, local 4 with a user id sends balance 4 and, on
     * result code 200, sets the local balance to 0.
     */
    public static void mergeCredits() {
        String userId = SPStaticUtils.getString("USE_ID");
        BigDecimal local = AppConfigurationUtils.creditsTransform(SPStaticUtils.getString("USER_LOCAL_CREDITS", "0"));
        int toMergeLocal = SPStaticUtils.getInt("TO_MERGE_LOCAL", 0);
        LogUtils.d(" local :" + local.toString());
        if (!StringUtils.isEmpty(userId) && local.compareTo(new BigDecimal("0")) > 0 && toMergeLocal == 0) {
            LogUtils.d(" mergeCredits ");
            long currentTimeMillis = System.currentTimeMillis();
            // The flag is raised before the request so that calls made while it is in flight skip
            // the merge.
            SPStaticUtils.put("TO_MERGE_LOCAL", 1);
            Map<String, Object> map = new HashMap<>();
            // Gson writes the BigDecimal as a JSON number.
            map.put("balance", local);
            map.put("voiceDeviceId", SPStaticUtils.getString("BIND_DEVICE_TOKEN"));
            map.put("phoneDeviceId", DeviceUtils.getUniqueDeviceId());
            map.put("userId", userId);
            map.put("currentTimeMillis", currentTimeMillis);
            map.put("appType", 9);
            String json = GsonUtils.toJson(map);
            try {
                String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC+FLuC6GlbFpuEvIkqdY9+hdkLxnpsnNB6/d9ubXuPQYFQeGcJSXUKmtxFItOibj3gTnw937iS/gj3FgvbKhO9RW1lb6hmNmd3DzQMO/4W4yXymxui+54I+zn7qLKeyXNQ9Qvq7UqeqFoCV27ROi1wbBJKxBnVBVUKnjbPn93euQIDAQAB";
                String eData = RSAUtil.encrypt(json, publicKey);
                String sign = RSAUtil.createSign(map, publicKey);
                HttpHeaders httpHeaders = HttpUtils.httpHeader();
                httpHeaders.put("x-evbezo-signature", sign);
                HttpParams httpParams = new HttpParams();
                httpParams.put("param", eData);

                OkGo.<String>post("https://api.example/balanceManage/balanceSynchronization")
                        .headers(httpHeaders)
                        .params(httpParams)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                // The flag is lowered on error so a later call can try again; the
                                // local balance is kept.
                                SPStaticUtils.put("TO_MERGE_LOCAL", 0);
                                LogUtils.e(response.body());
                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                LogUtils.d("mergeCredits :" + response.body());
                                // The flag is lowered on every response, but only result code 200
                                // clears the balance.
                                SPStaticUtils.put("TO_MERGE_LOCAL", 0);
                                try {
                                    Type type = new TypeToken<BaseBean<Object>>() {
                                    }.getType();
                                    BaseBean<Object> baseBean = new Gson().fromJson(response.body(), type);
                                    if (baseBean != null) {
                                        if (baseBean.getResultCode() == 200) {
                                            // Only the local balance is zeroed;
                                            // USER_LOCAL_TOTAL_CREDITS keeps its value.
                                            SPStaticUtils.put("USER_LOCAL_CREDITS", "0");
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                }
                            }
                        });
            } catch (Exception e) {
                // When encryption or signing throws, no callback runs, so TO_MERGE_LOCAL stays 1
                // and later calls skip the merge while it holds that value.
                LogUtils.e(e);
            }
        }
    }

    /**
     * Writes only to Firebase, as a float string, and not to preferences; a registered listener
     * from getUserCredits then copies the value into USER_CREDITS.
     */
    public static void updateUserCredits(BigDecimal update) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("user_balance");
        myRef.child(SPStaticUtils.getString("USE_ID")).setValue(String.valueOf(update.floatValue()));
        UserCreditsEvent userCreditsEvent = new UserCreditsEvent();
        LiveEventBus.get("update_user_credits").post(userCreditsEvent);
    }

    // The one balance listener; a new call replaces it instead of adding another.
    private static DatabaseReference userCreditsRef;
    /**
     * Set together with userCreditsRef by getUserCredits, and null until its first call that has a
     * user id.
     */
    private static ValueEventListener userCreditsListener;

    /**
     * Returns at once without a user id and keeps any listener that is already registered.
     */
    public static void getUserCredits() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("user_balance");
        String userId = SPStaticUtils.getString("USE_ID");
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        // Removing the previous listener first means that after a user change, only the current
        // user's node writes to USER_CREDITS.
        if (userCreditsListener != null) {
            userCreditsRef.removeEventListener(userCreditsListener);
        }
        userCreditsRef = myRef.child(userId);
        // addValueEventListener returns the listener it was given, which is kept so the next call
        // can remove it.
        userCreditsListener = userCreditsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing node gives null, which leaves the stored balance unchanged.
                if (snapshot.getValue() != null) {
                    String userBalance = String.valueOf(snapshot.getValue());
                    LogUtils.d("getUserCredits : " + userBalance);
                    if (!StringUtils.isEmpty(userBalance)) {
                        // The remote value is normalized through creditsTransform before it is
                        // stored, so the preference keeps the same format as the local writes.
                        SPStaticUtils.put("USER_CREDITS",
                                AppConfigurationUtils.creditsTransform(userBalance).toString());
                        UserCreditsEvent userCreditsEvent = new UserCreditsEvent();
                        LiveEventBus.get("update_user_credits").post(userCreditsEvent);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Login triggers only the merge; the balance listener has to be started separately through
     * getUserCredits.
     */
    public static void getUserCreditsByLogin() {
        if (StringUtils.isEmpty(SPStaticUtils.getString("USE_ID"))) {
            return;
        }
        mergeCredits();
    }

    public static void uploadUserCreditsOperate() {
        String userId = SPStaticUtils.getString("USE_ID");
        String oldLocalCredits = SPStaticUtils.getString("USER_CREDITS", "0");
    }

    public static void uploadCreditsOperate() {

    }

}
