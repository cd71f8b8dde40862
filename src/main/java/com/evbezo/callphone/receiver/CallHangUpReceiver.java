/*
 * On a hang-up broadcast, logs the integer "code" extra (0 when absent) and stops CallService. It
 * then posts a CutOffEvent on the "cut_off_call" LiveEventBus channel so observers can react to
 * the ended call.
 */
package com.evbezo.callphone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.event.CutOffEvent;
import com.evbezo.callphone.service.CallService;

public class CallHangUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.d("CallHangUpReceiver : " + intent.getIntExtra("code",0));

        context.stopService(new Intent(context, CallService.class));

        CutOffEvent bean = new CutOffEvent();
        LiveEventBus.get("cut_off_call").post(bean);
    }
}
