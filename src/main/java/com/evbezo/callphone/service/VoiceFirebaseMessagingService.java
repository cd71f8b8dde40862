/*
 * Receives Firebase Cloud Messaging pushes and turns them into call actions or notifications.
 * onMessageReceived parses the meta_data JSON from the data payload into a BasePushBean and
 * branches on push_code. Code 1 forwards incoming or ended calls to
 * IncomingCallNotificationService. Code 2 refreshes message views and notifies about a text unless
 * its other party matches getMsgNumber(). Code 3, any other code, meta_data that parses to null,
 * or an empty data map posts a plain notification with the push body. On Android 8.0 and later,
 * every notification built here uses the call_phone_id channel, which TwCallService also uses.
 */
package com.evbezo.callphone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.EditMessageActivity;
import com.evbezo.callphone.activity.MainActivity;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.base.BasePushBean;
import com.evbezo.callphone.event.UpdateMsgEvent;
import com.evbezo.callphone.model.MsgResponse;
import com.evbezo.callphone.model.PushDataBean;
import com.evbezo.callphone.utils.ActivityCollector;
import com.evbezo.callphone.utils.CallUtils;
import com.evbezo.callphone.utils.TextUtils;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class VoiceFirebaseMessagingService extends FirebaseMessagingService {

    private String TAG = "MyFirebaseMsgService";

    public static String ACT_ANSWER_CALL = "answer";
    public static String ACT_REJECT_CALL = "reject";

    public static String EXT_KEY_DO_ACTION = "ext_key_do_action";
    public static String EXT_CALL_ID = "ext_call_id";
    public static String EXT_DESTINATION_NUMBER = "ext_destination_number";

    /**
     * Passed to IncomingCallNotificationService as its notification id for incoming calls.
     */
    public static int TELNYX_CHANNEL_ID = 23333;
    /**
     * Each push kind has a fixed id, so a new push of the same kind replaces the one already
     * shown, because notify reuses the id.
     */
    public static int PUSH_SUB_ID = 24444;
    public static int PUSH_OTHER_ID = 25555;
    public static int PUSH_MSG_ID = 2666;

    private int ANSWER_REQUEST_CODE = 0;
    private int REJECT_REQUEST_CODE = 1;

    private int notificationId = 0;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        LogUtils.d("VoiceFirebaseMessagingService onMessageReceived() : ");
        LogUtils.d("Bundle data: " + remoteMessage.getData());
        LogUtils.d("From: " + remoteMessage.getFrom());
        // Expects every message to carry a notification payload: its title and body are read here,
        // outside the try block, and again in each branch below.
        LogUtils.d(remoteMessage.getNotification().getTitle() + " ====== " + remoteMessage.getNotification().getBody());
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> dataMap = remoteMessage.getData();
                // JSONObject wraps the string map. getString throws when meta_data is absent, and
                // the catch below only logs, so such a push shows nothing.
                JSONObject jsonObject = new JSONObject(dataMap);
                String metaData = jsonObject.getString("meta_data");
                LogUtils.d(" metadata :" + metaData);
                // The first pass uses an untyped payload just to read push_code; the data is
                // parsed again below with the type that code implies.
                Type type = new TypeToken<BasePushBean<Object>>() {
                }.getType();
                Gson gson = new Gson();
                BasePushBean basePushBean = gson.fromJson(metaData, type);
                // Gson yields null for empty input, which sends the push to the generic
                // notification below.
                if (null != basePushBean) {
                    if (basePushBean.getPush_code() == 1){
                        Type type1 = new TypeToken<BasePushBean<PushDataBean>>() {
                        }.getType();
                        // Reparsing with PushDataBean makes getData() return that type; with
                        // Object, Gson produces maps, and the cast would fail.
                        basePushBean = gson.fromJson(metaData, type1);
                        PushDataBean pushDataBean = (PushDataBean) basePushBean.getData();
                        // Any status other than 2, including unknown ones, is handled as a new
                        // invite.
                        if (pushDataBean.getCall_status() == 2) { // 结束通话
                            handleCanceledCallInvite(pushDataBean);

                        } else {
                            handleInvite(pushDataBean);
                        }
                    }else if (basePushBean.getPush_code() == 3){
                        //订阅
                        setSubNotification(PUSH_SUB_ID,"ACTION_SUB_NOTIFICATION",remoteMessage.getNotification().getBody());
                    }else if(basePushBean.getPush_code() == 2){
                        // The push title becomes the message notification's title, and the raw
                        // metaData is handed over for a second, message-typed parse.
                        setMsgNotification(PUSH_MSG_ID,"ACTION_MSG_NOTIFICATION",remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle(),metaData);
                    }else{
                        setSubNotification(PUSH_OTHER_ID,"ACTION_OTHER_NOTIFICATION",remoteMessage.getNotification().getBody());
                    }
                }else{
                    setSubNotification(PUSH_OTHER_ID,"ACTION_OTHER_NOTIFICATION",remoteMessage.getNotification().getBody());
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }else{
            // Pushes with an empty data map skip parsing and get the generic notification.
            setSubNotification(PUSH_OTHER_ID,"ACTION_OTHER_NOTIFICATION",remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {

        super.onNewToken(s);

    }


    private void handleMsg(PushDataBean pushDataBean){

    }
    // 收到来电邀请，交给来电通知服务处理
    private void handleInvite(PushDataBean pushDataBean) {

        // The incoming-call service receives the action, this notification id and the push bean.
        // On 8.0 and later it is started as a foreground service, which obliges it to call
        // startForeground shortly after starting.
        Intent intent = new Intent(this, IncomingCallNotificationService.class);
        intent.setAction("ACTION_INCOMING_CALL");
        intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", TELNYX_CHANNEL_ID);
        intent.putExtra("INCOMING_CALL_INVITE", pushDataBean);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            startForegroundService(intent);
        } else {

            startService(intent);
        }
    }

    private void handleCanceledCallInvite(PushDataBean pushDataBean) {
        // Sends ACTION_CANCEL_CALL with the same bean to the incoming-call service, using
        // startService on every API level and no notification id.
        Intent intent = new Intent(this, IncomingCallNotificationService.class);
        intent.setAction("ACTION_CANCEL_CALL");
        intent.putExtra("INCOMING_CALL_INVITE", pushDataBean);

        startService(intent);
    }

    @Override
    public void onDeletedMessages() {

        super.onDeletedMessages();
        // Only logs; pushes that FCM dropped are not fetched again here.
        LogUtils.d(" VoiceFirebaseMessagingService : onDeletedMessages ");

    }

    @Override
    public void onMessageSent(@NonNull String s) {

        super.onMessageSent(s);
        LogUtils.d("VoiceFirebaseMessagingService : onMessageSent --- >" + s);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        LogUtils.d("VoiceFirebaseMessagingService : onDestroy");

    }
    /**
     * shows a notification with the given id and message
     */
    private void setSubNotification(int notificationId, String action,String msg) {
        // Used for code-3, other and unparsable pushes. The body becomes the text under the
        // app-name title, posted under the caller's fixed id.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = createNotification(action,msg,notificationId);

        notificationManager.notify(notificationId, notification);

    }

    private void setMsgNotification(int notificationId, String action,String msg,String phone,String metaData) {

        UpdateMsgEvent updateMsgEvent = new UpdateMsgEvent();
        // The update event is posted for every message push, whether or not a notification
        // follows.
        LiveEventBus.get("msg_push_update").post(updateMsgEvent);

        boolean msgForeground = ActivityCollector.isActivityExist(EditMessageActivity.class);
        String msgNumber = BaseApplication.getInstance().getMsgNumber();
        LogUtils.d(" setMsgNotification : "+msgForeground +" ==== "+msgNumber);
        // Only a message with the number from getMsgNumber() is left without a notification.
        // 发送通知
        try{
            Type type = new TypeToken<BasePushBean<MsgResponse>>() {
            }.getType();
            Gson gson = new Gson();
            // Parsed with MsgResponse as the data type, so that the direction and the source
            // fields can pick the other party's number.
            BasePushBean basePushBean = gson.fromJson(metaData, type);
            if(basePushBean != null && basePushBean.getData() != null){
                MsgResponse message = (MsgResponse) basePushBean.getData();
                String number = "";
                // Type 2 marks a received message, so the other party is the sender;
                // otherwise the other party is the recipient.
                if(CallUtils.msgOperating(message.getDirection()) == 2){ // 接收的消息
                    number = TextUtils.getRealNumber(message.getFromSource());
                }else{
                    number = TextUtils.getRealNumber(message.getToSource());
                }
                // An empty msgNumber lets every message notify. Otherwise the comparison is exact
                // string equality between two values that both pass through getRealNumber.
                if(StringUtils.isEmpty(msgNumber) || !number.equals(msgNumber)){
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = createMsgNotification(action,msg,notificationId,phone);
                    notificationManager.notify(notificationId, notification);
                }else{
                    LogUtils.d("number is sending");
                }
            }else{
                // Without message data the number filter cannot apply, so the notification is
                // always shown.
                NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = createMsgNotification(action,msg,notificationId,phone);
                notificationManager.notify(notificationId, notification);
            }
        }catch (Exception e){
            // Any parse or lookup failure still shows the notification after logging, so a
            // malformed message push is never silently dropped.
            LogUtils.e(e);
            NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = createMsgNotification(action,msg,notificationId,phone);
            notificationManager.notify(notificationId, notification);
        }

    }

    /**
     * Builds a message notification titled with the given phone text. Tapping it opens
     * MainActivity with the given action and notification id.
     */
    private Notification createMsgNotification(String action,String msg,int notificationId,String phone) {

        Intent launchIntent = new Intent(this, MainActivity.class);
        launchIntent.setAction(action);
        launchIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        // CLEAR_TOP reuses an existing MainActivity in the task and closes the activities above
        // it.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code is the notification id, and FLAG_UPDATE_CURRENT overwrites the extras,
        // so each id keeps one PendingIntent whose extras follow the latest push.
        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(this, notificationId, launchIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Bundle extras = new Bundle();
        // On 8.0 and later the intent is attached as a full-screen intent on the createChannel(2)
        // channel. Older versions attach it as the tap target instead and add a group and a red
        // accent color.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            Notification.Builder builder = new Notification.Builder(getApplicationContext(),
                    createChannel(2)).setSmallIcon(R.drawable.img_notification_logo)
                    .setContentTitle(phone)
                    .setContentText(msg)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                    .setExtras(extras)
                    .setAutoCancel(true)
                    .setFullScreenIntent(fullScreenPendingIntent, true);
            return builder.build();
        }else{
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.img_notification_logo)
                            .setContentTitle(phone)
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setExtras(extras)
                            .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                            .setContentIntent(fullScreenPendingIntent)
                            .setGroup("call_now_notification")
                            .setColor(Color.rgb(214, 10, 37));
            return notificationBuilder.build();
        }
    }

    /**
     * Same construction as createMsgNotification, but titled with the app name instead of a phone
     * value.
     */
    private Notification createNotification(String action,String msg,int notificationId) {

        Intent launchIntent = new Intent(this, MainActivity.class);
        launchIntent.setAction(action);
        launchIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(this, notificationId, launchIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Bundle extras = new Bundle();
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            Notification.Builder builder = new Notification.Builder(getApplicationContext(),
                    createChannel(2)).setSmallIcon(R.drawable.img_notification_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(msg)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                    .setExtras(extras)
                    .setAutoCancel(true)
                    .setFullScreenIntent(fullScreenPendingIntent, true);
            return builder.build();
        }else{
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.img_notification_logo)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setExtras(extras)
                            .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                            .setContentIntent(fullScreenPendingIntent)
                            .setGroup("call_now_notification")
                            .setColor(Color.rgb(214, 10, 37));
            return notificationBuilder.build();
        }
    }

    /**
     * register a channel to NotificationManager
     * only for Android Version >= 8.0
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createChannel(int count) {
        // count 2 gives low importance and anything else gives high; both callers in this class
        // pass 2.
        NotificationChannel callInviteChannel;
        if(count == 2){
            // The id matches the ongoing-call channel in TwCallService, so these pushes and the
            // call notification share one channel in the system settings.
            callInviteChannel = new NotificationChannel("call_phone_id",
                    "Call Notification", NotificationManager.IMPORTANCE_LOW);
        }else{
             callInviteChannel = new NotificationChannel("call_phone_id",
                    "Call Notification", NotificationManager.IMPORTANCE_HIGH);
        }
        callInviteChannel.setLightColor(Color.GREEN);
        // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
        callInviteChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs on every notification build; registering the same id again does not create a second
        // channel.
        notificationManager.createNotificationChannel(callInviteChannel);

        return "call_phone_id";
    }

    private boolean isAppVisible() {
        // True while the process lifecycle is at least STARTED, meaning one of the app's
        // activities is visible.
        return ProcessLifecycleOwner
                .get()
                .getLifecycle()
                .getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED);
    }

}
