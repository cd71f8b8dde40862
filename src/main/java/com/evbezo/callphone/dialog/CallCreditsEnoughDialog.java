/*
 * Uses dialog_call_credits_enough: cancel only closes, and OK closes the dialog and opens
 * BuyCreditsActivity.
 */
package com.evbezo.callphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.BuyCreditsActivity;

/**
 * Warns during a call that the balance is running out; leads to buying credits.
 */
public class CallCreditsEnoughDialog extends Dialog {

    public CallCreditsEnoughDialog(Context context) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_call_credits_enough);
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(context, BuyCreditsActivity.class);
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        });
    }
}
