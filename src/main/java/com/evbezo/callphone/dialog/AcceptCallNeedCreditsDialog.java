/*
 * Fills dialog_accept_credits_msg with the country code, the number, the country name and the
 * rate, in that argument order. Cancel only closes the dialog; OK closes it and opens
 * BuyCreditsActivity.
 */
package com.evbezo.callphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.BuyCreditsActivity;

import java.math.BigDecimal;

/**
 * Shown when the balance is below the per-minute rate of the incoming call; leads to buying
 * credits.
 */
public class AcceptCallNeedCreditsDialog extends Dialog {

    public AcceptCallNeedCreditsDialog(Context context, String countryCode, String calleeNumber, BigDecimal rate, String countryName) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_accept_call_need_credits);
        TextView tvMessage = findViewById(R.id.dialog_message);
        // toPlainString keeps small rates out of exponent form, such as 1E-2. rate must not be
        // null, or this line throws.
        tvMessage.setText(context.getString(R.string.dialog_accept_credits_msg, countryCode, calleeNumber,
                countryName, rate.toPlainString()));
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(context, BuyCreditsActivity.class);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        });
    }
}
