package com.evbezo.callphone.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.activity.AcceptCallActivity;
import com.evbezo.callphone.base.ApiUrl;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.PushDataBean;
import com.evbezo.callphone.service.IncomingCallNotificationService;
import com.evbezo.callphone.service.VoiceFirebaseMessagingService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.litepal.LitePal;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports call progress to the server, uploads the local call history, and maps the server's call
 * and message codes onto the local ones.
 * <p>
 * Local codes: call direction 1 = outgoing, 2 = incoming; message type 1 = sent, 2 = received;
 * sent message states 1 = sending, 2 = sent, 3 = failed; received message states 1 = unread,
 * 2 = read. The server writes directions as "outbound"/"inbound" and message status as
 * "queued"/"sending"/"sent"/"delivered"/"sending_failed"/"delivery_failed"; numeric codes are taken
 * as the local ones.
 */
public class CallUtils {

    private static final String TAG = "CallUtils";

    private CallUtils() {
    }

    /**
     * Uploads the finished calls of the non-Twilio lines (and incoming calls) that the server has
     * not been sent yet.
     */
    public static void updateCallHistory() {
        uploadCallHistory(ApiUrl.SYNC_USER_CALL_HISTORY, false);
    }

    /**
     * Uploads the Twilio-line calls (channel type 2) that the server has not been sent yet.
     */
    public static void updateCallHistoryTw() {
        uploadCallHistory(ApiUrl.UPLOAD_CALL_INFO, true);
    }

    /**
     * Rows with sendState 0 go out as one JSON array in "callInformationJson", in the field names
     * the server returns its records with; on resultCode 200 they are marked sendState 1.
     */
    private static void uploadCallHistory(String url, boolean twilio) {
        String userId = SPStaticUtils.getString("USE_ID");
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        List<CallPhoneInfoBean> unsent = LitePal.where("userId = ? and sendState = ?", userId, "0").find(CallPhoneInfoBean.class);
        final List<String> pids = new ArrayList<>();
        List<Map<String, Object>> records = new ArrayList<>();
        if (unsent != null) {
            for (CallPhoneInfoBean bean : unsent) {
                if ((bean.getChannelType() == 2) != twilio) {
                    continue;
                }
                pids.add(bean.getPid());
                records.add(callRecord(bean));
            }
        }
        if (records.isEmpty()) {
            return;
        }
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("callInformationJson", GsonUtils.toJson(records));
        OkGo.<String>post(url)
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d(TAG, "uploadCallHistory : " + response.body());
                        try {
                            Type type = new TypeToken<BaseBean<Object>>() {
                            }.getType();
                            BaseBean<Object> baseBean = new Gson().fromJson(response.body(), type);
                            if (baseBean != null && baseBean.getResultCode() == 200) {
                                ContentValues values = new ContentValues();
                                values.put("sendState", 1);
                                for (String pid : pids) {
                                    LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?", pid);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(TAG, response.body());
                    }
                });
    }

    private static Map<String, Object> callRecord(CallPhoneInfoBean bean) {
        Map<String, Object> record = new HashMap<>();
        record.put("callInformationId", bean.getPid());
        record.put("callId", bean.getSessionId());
        record.put("tokenId", bean.getTokenId());
        record.put("toSource", "+" + TextUtils.getRealNumber(bean.getAnswerPhone()));
        record.put("callCountryCode", bean.getCallCountryCode());
        record.put("callCountryName", bean.getCallCountryName());
        record.put("countryId", bean.getCountryId());
        record.put("direction", bean.getDirection() == 2 ? "inbound" : "outbound");
        record.put("callState", bean.getCallState());
        record.put("callTime", bean.getCallTime());
        record.put("callDate", bean.getCallDate());
        record.put("callPrice", bean.getCallPrice());
        record.put("callUsePrice", bean.getCallUsePrice());
        record.put("channelType", bean.getChannelType());
        return record;
    }

    public static void updateCallInfo(Context context, CallPhoneInfoBean callPhoneInfoBean, String method) {
        updateCallInfo(context, callPhoneInfoBean, method, null);
    }

    /**
     * Reports a step of an outgoing call (RINGING, ANSWER, BYE, every 30 s while connected, or a
     * connect failure text). The row is read again by pid, so a state saved just before the call
     * is the one reported. ringTime is the ring period "start-end" in milliseconds.
     */
    public static void updateCallInfo(Context context, CallPhoneInfoBean callPhoneInfoBean, String method, String ringTime) {
        if (callPhoneInfoBean == null) {
            return;
        }
        CallPhoneInfoBean bean = callPhoneInfoBean;
        List<CallPhoneInfoBean> stored = LitePal.where("pid = ?", "" + callPhoneInfoBean.getPid()).find(CallPhoneInfoBean.class);
        if (stored != null && stored.size() > 0) {
            bean = stored.get(0);
        }
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("callInformationId", bean.getPid());
        if (!StringUtils.isEmpty(bean.getSessionId())) {
            httpParams.put("callId", bean.getSessionId());
        }
        httpParams.put("toSource", "+" + TextUtils.getRealNumber(bean.getAnswerPhone()));
        httpParams.put("callCountryCode", bean.getCallCountryCode());
        httpParams.put("countryId", bean.getCountryId());
        httpParams.put("callState", bean.getCallState());
        httpParams.put("callTime", bean.getCallTime());
        httpParams.put("callPrice", bean.getCallPrice());
        httpParams.put("callUsePrice", bean.getCallUsePrice());
        httpParams.put("method", method);
        if (!StringUtils.isEmpty(ringTime)) {
            httpParams.put("ringTime", ringTime);
        }
        postCallInfo(ApiUrl.UPLOAD_CALL_INFO_IN_CALLING4, httpParams);
    }

    /**
     * Reports a step of an incoming call (ANSWER, or BYE with the side that hung up: "caller" or
     * "callee").
     */
    public static void updateCallInfo(Context context, String tokenId, String sessionId, String method, String role) {
        HttpParams httpParams = HttpUtils.httpParams();
        if (!StringUtils.isEmpty(tokenId)) {
            httpParams.put("tokenId", tokenId);
        }
        if (!StringUtils.isEmpty(sessionId)) {
            httpParams.put("callSessionId", sessionId);
        }
        httpParams.put("method", method);
        if (!StringUtils.isEmpty(role)) {
            httpParams.put("role", role);
        }
        postCallInfo(ApiUrl.ADD_CALL_HISTORY2, httpParams);
    }

    private static void postCallInfo(String url, HttpParams httpParams) {
        OkGo.<String>post(url)
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d(TAG, "updateCallInfo : " + response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(TAG, response.body());
                    }
                });
    }

    /**
     * An incoming-call push that the answer screen has not taken yet ("HAVE_ACCEPT_CALLING" = 1):
     * asks the server whether the call is still alive and, if so, starts the incoming-call service
     * again; otherwise the flag is cleared.
     */
    public static void toHaveAcceptCall(Context context) {
        if (SPStaticUtils.getInt("HAVE_ACCEPT_CALLING", 0) != 1 || !UserUtils.userIsLogin()
                || ActivityCollector.isActivityExist(AcceptCallActivity.class)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        OkGo.<String>post("https://api.example/androidClientCallManage/getAliveIncomingCall")
                .headers(HttpUtils.httpHeader())
                .params("userId", SPStaticUtils.getString("USE_ID"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Type type = new TypeToken<BaseBean<PushDataBean>>() {
                            }.getType();
                            BaseBean<PushDataBean> baseBean = new Gson().fromJson(response.body(), type);
                            if (baseBean != null && baseBean.getResultCode() == 200 && baseBean.getData() != null) {
                                Intent intent = new Intent(appContext, IncomingCallNotificationService.class);
                                intent.setAction("ACTION_INCOMING_CALL");
                                intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", VoiceFirebaseMessagingService.TELNYX_CHANNEL_ID);
                                intent.putExtra("INCOMING_CALL_INVITE", baseBean.getData());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    appContext.startForegroundService(intent);
                                } else {
                                    appContext.startService(intent);
                                }
                            } else {
                                SPStaticUtils.put("HAVE_ACCEPT_CALLING", 0);
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(TAG, response.body());
                    }
                });
    }

    /**
     * Call direction: 1 = outgoing ("outbound"), 2 = incoming ("inbound").
     */
    public static int callOperating(Object direction) {
        return isInbound(direction) ? 2 : 1;
    }

    /**
     * Message type: 1 = sent by the user ("outbound"), 2 = received ("inbound").
     */
    public static int msgOperating(Object direction) {
        return isInbound(direction) ? 2 : 1;
    }

    /**
     * Sent message state: 1 = sending, 2 = sent, 3 = failed.
     */
    public static int msgState(Object status) {
        String value = String.valueOf(status).trim().toLowerCase();
        switch (value) {
            case "2":
            case "sent":
            case "delivered":
                return 2;
            case "3":
            case "failed":
            case "sending_failed":
            case "delivery_failed":
            case "delivery_unconfirmed":
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Received message state: 1 = unread, 2 = read.
     */
    public static int msgAnswerState(Object isRead) {
        String value = String.valueOf(isRead).trim().toLowerCase();
        return value.equals("true") || value.equals("1") ? 2 : 1;
    }

    private static boolean isInbound(Object direction) {
        String value = String.valueOf(direction).trim().toLowerCase();
        return value.equals("2") || value.equals("inbound");
    }
}
