/*
 * Reacts to incoming-call pushes delivered as intents whose action picks the handler: a new
 * invite, a cancelled call, or the Accept or Reject notification buttons. A new invite is shown as
 * a foreground notice (Android 8.0 and up) whose channel importance depends on whether the app is
 * visible, and AcceptCallActivity is started with the invite as JSON. The buttons send intents
 * back to this same service, which forwards the choice to AcceptCallActivity. A cancelled call
 * posts "cut_off_call", records the call in the LitePal call table and rebroadcasts the intent
 * locally. The invite travels as a Parcelable between intents for this service and as a JSON
 * string to the activity.
 */
package com.evbezo.callphone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.AcceptCallActivity;
import com.evbezo.callphone.event.CutOffEvent;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.PushDataBean;
import com.evbezo.callphone.receiver.FirebaseBroadcastReceiver;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.TextUtils;

import java.util.List;

import org.litepal.LitePal;

/**
 * 1) 当应用程序在后台(or terminated)时，来电通知可以显示在通知栏 (高优先级)
 * 2) 当应用程序在前台时(foreground)时，来电通知为低优先级
 * 两种情况下都会启动 AcceptCallActivity
 */

public class IncomingCallNotificationService extends JobIntentService {
    /**
     * Log tag, the class's simple name.
     */
    private static final String TAG = IncomingCallNotificationService.class.getSimpleName();

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Every pending notification of the app is removed first, so a new invite or a button
        // press clears the previous call notice.
        final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancelAll();
        String action = intent.getAction();

        // Intents without an action do nothing beyond the cancelAll above.
        if (action != null) {
            // Read as a Parcelable here because the accept and reject PendingIntents built in
            // buildNotification put it as one; AcceptCallActivity gets it as JSON instead.
            PushDataBean pushDataBean = intent.getParcelableExtra("INCOMING_CALL_INVITE");
            // Falls back to 0 when the extra is absent, which is the case for the reject path.
            int notificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0);

            switch (action) {
                case "ACTION_INCOMING_CALL":
                    handleIncomingCall(pushDataBean, notificationId);
                    break;

                case "ACTION_CANCEL_CALL":
                    handleCancelledCall(intent, pushDataBean);
                    break;

                case "ACTION_REJECT":
                    reject(pushDataBean);
                    break;

                case "ACTION_ACCEPT":
                    accept(pushDataBean, notificationId);
                    break;

                default:
                    break;
            }
        }

        // START_NOT_STICKY keeps the system from restarting the service with a null intent, which
        // would make getAction() throw.
        return START_NOT_STICKY;
    }


    /**
     * 创建来电通知
     * <p>
     * Creates the incoming call notification.
     * On Android 8.0 (Oreo) and above it is built on a notification channel
     * with the given importance.
     *
     * @return pre-configured notification
     */
    private Notification createNotification(PushDataBean pushDataBean, int notificationId,
                                            int importance) {
        // 呼入时，点击通知触发
        Intent notificationIntent = new Intent(this, AcceptCallActivity.class);
        // Tapping the notice, or its full-screen intent, opens AcceptCallActivity with this
        // action, the notification id and the invite as JSON.
        notificationIntent.setAction("ACTION_INCOMING_CALL_NOTIFICATION");
        notificationIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        notificationIntent.putExtra("INCOMING_CALL_INVITE", GsonUtils.toJson(pushDataBean));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id is the request code and FLAG_UPDATE_CURRENT swaps in new extras, so
        // a later invite with the same id reuses one PendingIntent carrying the newest invite.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Call id, caller name and caller number ride in the notification extras alongside the
        // notice.
        Bundle extras = new Bundle();
        extras.putString("callId", pushDataBean.getCall_id());
        extras.putString("callName", pushDataBean.getCaller_name());
        extras.putString("callNumber", pushDataBean.getCaller_number());

        // Yields text such as "<formatted number> is calling."; what getRealNumber and
        // formatNumber return is decided in TextUtils.
        String text = TextUtils.formatNumber(TextUtils.getRealNumber(pushDataBean.getCaller_number())) + " is calling.";

        // Channels and the action buttons exist only from Android 8.0; older versions get a plain
        // notice with no Accept or Reject buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createChannel(importance);
            return buildNotification(text, pendingIntent, extras, pushDataBean, notificationId, channelId);
        } else {
            return new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.img_notification_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setExtras(extras)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                    .setGroup("call_app_notification")
                    .setColor(Color.rgb(214, 10, 37)).build();
        }
    }

    private Notification buildNotification(String text, PendingIntent pendingIntent,
                                           Bundle extras, PushDataBean pushDataBean, int notificationId,
                                           String channelId) {

        // The reject and accept intents both target this service with request code 0; their
        // different actions keep them as two separate PendingIntents, since the action is part of
        // intent matching.
        Intent rejectIntent = new Intent(getApplicationContext(), IncomingCallNotificationService.class);
        rejectIntent.setAction("ACTION_REJECT");
        rejectIntent.putExtra("INCOMING_CALL_INVITE", pushDataBean);
        rejectIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        PendingIntent piRejectIntent = PendingIntent.getService(getApplicationContext(), 0, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent acceptIntent = new Intent(getApplicationContext(), IncomingCallNotificationService.class);
        acceptIntent.setAction("ACTION_ACCEPT");
        acceptIntent.putExtra("INCOMING_CALL_INVITE", pushDataBean);
        acceptIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        PendingIntent piAcceptIntent = PendingIntent.getService(getApplicationContext(), 0, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Buttons with no icon; pressing one delivers ACTION_REJECT or ACTION_ACCEPT to
        // onStartCommand.
        Notification.Action reject = new Notification.Action.Builder(null, getString(R.string.incoming_reject), piRejectIntent).build();
        Notification.Action accept = new Notification.Action.Builder(null, getString(R.string.incoming_accept), piAcceptIntent).build();
        Notification notification;
        // From Android 10 the call screen is requested through a full-screen intent, so it can
        // appear over the lock screen. Earlier versions get it only when the user taps the notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            /**
             * Requires Manifest.permission.USE_FULL_SCREEN_INTENT for <uses-permission>
             */
            notification = new Notification.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.img_notification_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(text)
                    .setCategory(Notification.CATEGORY_CALL)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                    .setExtras(extras)

                    .setAutoCancel(true)
                    .setCategory(Notification.CATEGORY_CALL)
                    .setFullScreenIntent(pendingIntent, true)
                    .setFullScreenIntent(pendingIntent, true)
                    .addAction(reject).addAction(accept)
                    .build();
        } else {
            // Android 8.0 and 9 path; the notice opens AcceptCallActivity through its content
            // intent.
            notification = new Notification.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.img_notification_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(text)
                    .setCategory(Notification.CATEGORY_CALL)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                    .setExtras(extras)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .addAction(reject).addAction(accept)
                    .build();
        }
        return notification;
    }

    // 创建来电通知渠道，importance 为 IMPORTANCE_LOW 时使用低优先级渠道
    private String createChannel(int importance) {
        // Default is the high-importance "call_invite_id" channel, used while the app is not
        // visible so the invite interrupts.
        String channelId = "call_invite_id";
        NotificationChannel callInvitesChannel = new NotificationChannel(channelId, "Incoming Call", NotificationManager.IMPORTANCE_HIGH);

        // Visible-app invites go to the quiet "call_phone_id" channel instead.
        if (importance == NotificationManager.IMPORTANCE_LOW) {
            channelId = "call_phone_id";
            callInvitesChannel = new NotificationChannel(channelId, "Call Notification", NotificationManager.IMPORTANCE_LOW);
        }

        callInvitesChannel.setLightColor(Color.GREEN);
        // VISIBILITY_PRIVATE hides the notice's content on a secure lock screen for a newly
        // created channel.
        callInvitesChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The low-importance channel id is shared with CallService. Once a channel exists, creating it
        // again never raises its importance, and lock-screen visibility stays as first set, so
        // whichever class creates it first decides those settings.
        notificationManager.createNotificationChannel(callInvitesChannel);

        // The returned id must match the channel just created, because buildNotification posts on
        // it.
        return channelId;
    }

    // 点击接收
    private void accept(PushDataBean pushDataBean, int notificationId) {
        // The incoming notice is taken down before the activity handles the answer.
        endForeground();

        Intent activeCallIntent = new Intent(this, AcceptCallActivity.class);
        // SINGLE_TOP hands the accept to an AcceptCallActivity already on top through onNewIntent
        // instead of opening a second one; NEW_TASK is required to start an activity from a
        // service.
        activeCallIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activeCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activeCallIntent.putExtra("INCOMING_CALL_INVITE", GsonUtils.toJson(pushDataBean));
        activeCallIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        activeCallIntent.setAction("ACTION_ACCEPT");
        startActivity(activeCallIntent);
    }

    // 点击拒绝
    private void reject(PushDataBean pushDataBean) {
        // No notification id is sent on reject; only the action and the invite reach the activity.
        endForeground();

        Intent activeCallIntent = new Intent(this, AcceptCallActivity.class);
        // As in accept(), SINGLE_TOP hands the reject to the ringing AcceptCallActivity.
        activeCallIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activeCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activeCallIntent.putExtra("INCOMING_CALL_INVITE", GsonUtils.toJson(pushDataBean));
        activeCallIntent.setAction("ACTION_REJECT");
        startActivity(activeCallIntent);
    }


    private void handleCancelledCall(Intent intent, PushDataBean pushDataBean) {
        // The call row is written before the notice is removed and the cancel is announced.
        saveRejectCallInfo(pushDataBean);

        endForeground();
        // The same ACTION_CANCEL_CALL intent is rebroadcast within the process, so local receivers
        // registered for it learn of the cancel.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    private void handleIncomingCall(PushDataBean pushDataBean, int notificationId) {
        // The foreground notice is posted only from Android 8.0; the activity is launched on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setCallInProgressNotification(pushDataBean, notificationId);
        }
        sendCallInviteToActivity(pushDataBean, notificationId);
    }


    private void endForeground() {
        // Removes the foreground notice; the service itself keeps running.
        stopForeground(true);
    }

    private void setCallInProgressNotification(PushDataBean pushDataBean, int notificationId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An app with a started activity gets the low-importance notice, since its own screens
            // are already showing; otherwise the high-importance one.
            if (isAppVisible()) {
                LogUtils.i(TAG, "setCallInProgressNotification - app is visible.");
                startForeground(notificationId, createNotification(pushDataBean, notificationId, NotificationManager.IMPORTANCE_LOW));
            } else {
                LogUtils.i(TAG, "setCallInProgressNotification - app is NOT visible.");
                startForeground(notificationId, createNotification(pushDataBean, notificationId, NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }


    private void sendCallInviteToActivity(PushDataBean pushDataBean, int notificationId) {
        // Wakes the screen before the call screen is launched.
        wake();
        // Both branches start AcceptCallActivity with ACTION_INCOMING_CALL and the invite as JSON;
        // NEW_TASK is needed because the context is a service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isAppVisible()) {
            Intent fullScreenIntent = new Intent(this, AcceptCallActivity.class);
            fullScreenIntent.setAction("ACTION_INCOMING_CALL");
            fullScreenIntent.putExtra("INCOMING_CALL_INVITE", GsonUtils.toJson(pushDataBean));
            fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(fullScreenIntent);
        } else {
            Intent callScreenIntent = new Intent(this, AcceptCallActivity.class);
            callScreenIntent.setAction("ACTION_INCOMING_CALL");
            callScreenIntent.putExtra("INCOMING_CALL_INVITE", GsonUtils.toJson(pushDataBean));
            callScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callScreenIntent);
        }
    }

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; releasing it right away
     * keeps only that wake-up, and the 20000 ms timeout caps the lock.
     */
    public void wake() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");

        // Acquire the wake lock
        wl.acquire(20000);
        wl.release();
    }

    /**
     * ProcessLifecycleOwner reaches STARTED once any activity of the app is started, so this is
     * true while an app screen is showing.
     */
    private boolean isAppVisible() {
        return ProcessLifecycleOwner
                .get()
                .getLifecycle()
                .getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; it is used only through started intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("IncomingCallNotificationService : onDestroy");
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Passes the intent to FirebaseBroadcastReceiver.completeWakefulIntent and does no other
        // work.
        FirebaseBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void saveRejectCallInfo(PushDataBean pushDataBean) {
        // Any screen listening on "cut_off_call" is told to end the call before the row is
        // updated.
        CutOffEvent event = new CutOffEvent();
        LiveEventBus.get("cut_off_call").post(event);
        String call_id = pushDataBean.getCall_id();
        // call_id must not be null here, or toString() throws; the lookup matches the row on
        // callId.
        List<CallPhoneInfoBean> callPhoneInfoBeans = LitePal.where("callId = ?", call_id.toString())
                .find(CallPhoneInfoBean.class);
        // When the call already has a row, only its state and end time change; the numbers 21, 27
        // and 28 are the app's callState codes.
        if (callPhoneInfoBeans != null && callPhoneInfoBeans.size() > 0) {
            CallPhoneInfoBean callPhoneInfoBean = callPhoneInfoBeans.get(0);
            int status = callPhoneInfoBean.getCallState();
            String pid = callPhoneInfoBean.getPid();

            if (status == 21) {
                ContentValues values = new ContentValues();
                values.put("callState", 27);
                values.put("callingEndDate", System.currentTimeMillis());
                LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?", pid);
            } else {
                ContentValues values = new ContentValues();
                values.put("callState", 28);
                values.put("callingEndDate", System.currentTimeMillis());
                LitePal.updateAll(CallPhoneInfoBean.class, values, "pid = ?", pid);

            }
        } else {
            // No row yet: a new incoming-call record is built from the push data; getRate() must
            // be non-null for toString() to succeed.
            String pid = AppConfigurationUtils.getCallUid();
            String caller_number = pushDataBean.getCaller_number();
            String callee_number = pushDataBean.getCallee_number();
            String caller_name = pushDataBean.getCaller_name();
            String call_session_id = pushDataBean.getCall_session_id();
            String country_name = pushDataBean.getCountry_name();
            String country_code = pushDataBean.getCountry_code();
            String rate = pushDataBean.getRate().toString();

            CallPhoneInfoBean callPhoneInfoBean = new CallPhoneInfoBean();
            // For a phone number the country-code prefix is stripped. For example, if
            // getRealNumber returns "15551234567" and country_code is "1", then
            // "+15551234567".replace("+1", "") leaves "5551234567".
            if (TextUtils.isPhoneNumber(caller_number)) {
                String callPhone = "+" + TextUtils.getRealNumber(caller_number);
                callPhone = callPhone.replace("+" + country_code, "");
                callPhoneInfoBean.setAnswerPhone(TextUtils.getRealNumber(caller_number));
                callPhoneInfoBean.setCallPhone(callPhone);

            } else {
                callPhoneInfoBean.setAnswerPhone(caller_number);
                callPhoneInfoBean.setCallPhone(caller_number);
            }

            String callUid = AppConfigurationUtils.getCallUid();
            callPhoneInfoBean.setCallPrice(rate);
            callPhoneInfoBean.setCallCountryName(country_name);
            callPhoneInfoBean.setUserId(SPStaticUtils.getString("USE_ID"));
            callPhoneInfoBean.setCallCountryCode(country_code);
            //呼入
            callPhoneInfoBean.setDirection(2);
            // The new record starts in state 28, the same code the existing-row branch writes when
            // the state is not 21.
            callPhoneInfoBean.setCallState(28);
            callPhoneInfoBean.setCallDate(System.currentTimeMillis());
            callPhoneInfoBean.setPid(callUid);
            callPhoneInfoBean.setCallId(call_id);
            callPhoneInfoBean.setSessionId(call_session_id);
            // A call cancelled before being answered is stored with no use price and zero call
            // time.
            callPhoneInfoBean.setCallUsePrice("0");
            callPhoneInfoBean.setCallTime(0L);

            // Inserts the record; its pid comes from a fresh AppConfigurationUtils.getCallUid()
            // call.
            callPhoneInfoBean.save();
        }
    }


}
