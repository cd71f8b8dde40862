/*
 * Handles a Firebase push that arrives as a broadcast. The extras are wrapped in a RemoteMessage,
 * the "meta_data" JSON string is read from its data, and that string is parsed into a BasePushBean
 * whose push_code picks the path. Code 1 clears the app's notifications and passes the call
 * payload to IncomingCallNotificationService as an incoming or a cancelled call. Code 2 stores or
 * updates a text message in the LitePal database. Any exception is logged and swallowed, and the
 * screen-wake step still runs afterwards.
 */
package com.evbezo.callphone.receiver;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.gms.stats.GCoreWakefulBroadcastReceiver;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evbezo.callphone.activity.AcceptCallActivity;
import com.evbezo.callphone.base.BasePushBean;
import com.evbezo.callphone.model.DeleteMsgBean;
import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.model.MsgResponse;
import com.evbezo.callphone.model.PushDataBean;
import com.evbezo.callphone.retention.PhoneCountryEnum;
import com.evbezo.callphone.service.IncomingCallNotificationService;
import com.evbezo.callphone.service.VoiceFirebaseMessagingService;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CallUtils;
import com.evbezo.callphone.utils.TextUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.LitePal;

public class FirebaseBroadcastReceiver extends GCoreWakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        Bundle dataBundle = intent.getExtras();
        RemoteMessage message = new RemoteMessage(dataBundle);
        if (dataBundle != null) {
            for (String key : dataBundle.keySet()) {
                LogUtils.d("dataBundle: "+ key + " : " + dataBundle.get(key));
            }
        }

        // A push with an empty data map skips parsing and goes straight to the screen-wake step.
        if (message.getData().size() > 0) {
            String metadata = null;
            try {
                Map<String, String> data = message.getData();
                JSONObject json = new JSONObject(data);
                // getString throws when "meta_data" is missing; the catch below then skips all
                // handling.
                metadata = json.getString("meta_data");
                LogUtils.d(" metadata :" + metadata);
                // The first parse uses Object as the payload type only to read push_code. The
                // chosen path then parses the same string again with its concrete payload type.
                Type type = new TypeToken<BasePushBean<Object>>() {
                }.getType();
                BasePushBean pushBase = new Gson().fromJson(metadata, type);
                if (pushBase != null) {
                    if (pushBase.getPush_code() == 1) {
                        Type mType = new TypeToken<BasePushBean<PushDataBean>>() {
                        }.getType();
                        BasePushBean<PushDataBean> push = new Gson().fromJson(metadata, mType);
                        // If the data field is null, getCall_status throws and the catch below
                        // logs it.
                        if (push != null) {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Removes every notification this app has shown before the call UI is
                            // shown or withdrawn.
                            notificationManager.cancelAll();

                            // call status 2: the call was cancelled
                            if (push.getData().getCall_status() == 2) {
                                handleCanceledCallInvite(context, push.getData());
                            } else {
                                // Stores 1 under HAVE_ACCEPT_CALLING before starting the
                                // incoming-call service; a cancelled call leaves it unchanged.
                                SPStaticUtils.put("HAVE_ACCEPT_CALLING", 1);
                                handleInvite(context, push.getData());
                            }
                        }
                    } else if (pushBase.getPush_code() == 2) {
                        toPushMsg(context, metadata);

                    } else {
                        LogUtils.d("other push");
                    }

                }
            } catch (Exception e) {
                LogUtils.e(e);
            }

        }


        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock switch the screen on, and the ten-minute
        // timeout caps how long it can be held.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isInteractive()) {
            PowerManager.WakeLock wl = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "accept.bright");
            wl.acquire(10 * 60 * 1000L /*10 minutes*/);
            wl.release();
        }
    }

    /**
     * Parses a code-2 push as BasePushBean<MsgResponse> and syncs it into local storage. It first
     * deletes DeleteMsgBean rows for the peer number and the current user. It then updates the
     * states column of a MessageBean with the same message id if one exists, or saves a new one if
     * not. A failed parse or any other exception is logged and dropped.
     */
    private void toPushMsg(Context context,String metadata){

        try{
            Type mType = new TypeToken<BasePushBean<MsgResponse>>() {
            }.getType();
            BasePushBean<MsgResponse> push = new Gson().fromJson(metadata, mType);
            if(push!= null && push.getData() != null){
                MsgResponse data=push.getData();
                String msgId=push.getData().getMessageId();




                String peerNumber;
                String ownNumber;
                // These defaults stay in place unless the payload supplies a non-empty code or
                // name for the chosen side.
                String countryCode=PhoneCountryEnum.UnitedStates.countryCode;
                String countryName=PhoneCountryEnum.UnitedStates.countryName;

                // When type is 1, peerNumber is the "to" number; otherwise it is the "from"
                // number. peerNumber keys the DeleteMsgBean removal.
                int type=CallUtils.msgOperating(data.getDirection());
                int countryId;
                if(type==1){
                    //发件人
                    ownNumber=TextUtils.getRealNumber(data.getFromSource());
                    //接收人
                    peerNumber=TextUtils.getRealNumber(data.getToSource());

                    if(!StringUtils.isEmpty(data.getToCountryCode())){
                        countryCode=data.getToCountryCode();
                    }
                    if(!StringUtils.isEmpty(data.getToCountryName())){
                        countryName=data.getToCountryName();
                    }

                    countryId=data.getFromCountryId();

                }else{

                    //发件人
                    ownNumber=TextUtils.getRealNumber(data.getToSource());
                    //接收人
                    peerNumber=TextUtils.getRealNumber(data.getFromSource());

                    if(!StringUtils.isEmpty(data.getFromCountryCode())){
                        countryCode=data.getFromCountryCode();
                    }
                    if(!StringUtils.isEmpty(data.getFromCountryName())){
                        countryName=data.getFromCountryName();
                    }
                    countryId=data.getToCountryId();

                }

                // The user id comes from the "USE_ID" preference, not from the push, and it scopes
                // the deletion below.
                String userId= SPStaticUtils.getString("USE_ID");
                List<MessageBean> message = LitePal.where("msgId = ?",msgId).find(MessageBean.class);
                // Runs before the existence check, so it applies to both updated and new messages.
                // Example: for type 1 whose to-source resolves to N, every DeleteMsgBean row with
                // msgNumber N for this user is removed.
                LitePal.deleteAll(DeleteMsgBean.class, "msgNumber = ? and userId = ? ",peerNumber,userId);
                //短信存在更新状态
                if(message!=null && message.size()>0){
                    ContentValues contentValues = new ContentValues();
                    // An existing message only has its state refreshed from the push status; its
                    // text, numbers and country fields stay as stored.
                    contentValues.put("states", CallUtils.msgState(push.getData().getStatus()));
                    LitePal.updateAll(MessageBean.class, contentValues, "msgId = ?", msgId);
                //保存短信
                }else{
                    MessageBean messageBean=new MessageBean();
                    // The local mid comes from AppConfigurationUtils.getCallUid rather than from
                    // the push.
                    messageBean.setMid(AppConfigurationUtils.getCallUid());
                    messageBean.setCreateTime(data.getCreateTime());
                    messageBean.setMsgStr(data.getMessageText());
                    messageBean.setUserId(data.getUserId());

                    //发件人
                    String sendNumber;
                    //接收人
                    String msgNumber;
                    // For type 1 the state comes from the push status via msgState; otherwise it
                    // comes from the read flag via msgAnswerState. The country code, name and
                    // countryId are all taken from the same side: to for type 1, from for the
                    // rest.
                    if(type==1){
                        sendNumber=TextUtils.getRealNumber(data.getFromSource());
                        msgNumber=TextUtils.getRealNumber(data.getToSource());
                        messageBean.setStates(CallUtils.msgState(data.getStatus()));
                        if(!StringUtils.isEmpty(data.getToCountryCode())){
                            countryCode=data.getToCountryCode();
                        }
                        if(!StringUtils.isEmpty(data.getToCountryName())){
                            countryName=data.getToCountryName();
                        }
                        countryId=data.getToCountryId();
                    }else{

                        sendNumber=TextUtils.getRealNumber(data.getToSource());
                        msgNumber=TextUtils.getRealNumber(data.getFromSource());
                        messageBean.setStates(CallUtils.msgAnswerState(data.getIsRead()));
                        if(!StringUtils.isEmpty(data.getFromCountryCode())){
                            countryCode=data.getFromCountryCode();
                        }
                        if(!StringUtils.isEmpty(data.getFromCountryName())){
                            countryName=data.getFromCountryName();
                        }
                        countryId=data.getFromCountryId();
                    }

                    messageBean.setMsgPhoneNumber(msgNumber);
                    messageBean.setSendNumber(sendNumber);
                    messageBean.setType(type);
                    messageBean.setMsgId(data.getMessageId());
                    messageBean.setCountryId(countryId);
                    // Replaces the user id set from the push above, so the saved row carries the
                    // stored USE_ID.
                    messageBean.setUserId(userId);

                    messageBean.setCountryName(countryName);
                    messageBean.setCountryCode(countryCode);
                    messageBean.save();

                }

            }

        }catch (Exception e){
            LogUtils.e(e);
        }


    }

    /**
     * Passes the invite payload and the notification id constant from
     * VoiceFirebaseMessagingService to IncomingCallNotificationService under ACTION_INCOMING_CALL.
     * On Android O and later the service is started in the foreground.
     */
    private void handleInvite(Context context, PushDataBean invite) {
        Intent intentService = new Intent(context,IncomingCallNotificationService.class);
        intentService.setAction("ACTION_INCOMING_CALL");
        intentService.putExtra(
                "INCOMING_CALL_NOTIFICATION_ID", VoiceFirebaseMessagingService.TELNYX_CHANNEL_ID);
        intentService.putExtra(
                "INCOMING_CALL_INVITE", invite);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intentService);
        } else {
            context.startService(intentService);
        }
    }

    /**
     * Sends ACTION_CANCEL_CALL with the same invite extra to IncomingCallNotificationService,
     * using the wakeful receiver's startWakefulService instead of a foreground start. It then
     * finishes AcceptCallActivity if that activity is open.
     */
    private void handleCanceledCallInvite(Context context, PushDataBean invite ) {
        Intent intentService = new Intent(context,IncomingCallNotificationService.class);
        intentService.setAction("ACTION_CANCEL_CALL");
        LogUtils.d(" handleCanceledCallInvite : " + GsonUtils.toJson(invite));
        intentService.putExtra(
                "INCOMING_CALL_INVITE",invite);
        startWakefulService(context,intentService);
        ActivityUtils.finishActivity(AcceptCallActivity.class);
    }

    private void handleMsg(Context context, PushDataBean invite) {

    }

}
