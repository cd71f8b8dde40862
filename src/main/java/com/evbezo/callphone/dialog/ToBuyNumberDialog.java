/*
 * Shows a themed dialog offering to get a number. Cancel only dismisses it; OK dismisses it and
 * starts ToSelectNumberActivity from the given context.
 */
package com.evbezo.callphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.ToSelectNumberActivity;

/**
 * Shown when messaging needs a bought number and there is none; leads to choosing one.
 */
public class ToBuyNumberDialog extends Dialog {

    public ToBuyNumberDialog(Context context) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_to_buy_number);
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(context, ToSelectNumberActivity.class);
            // A context that is not an Activity, such as an application context, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity; an Activity context opens it in its own
            // task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        });
    }
}
