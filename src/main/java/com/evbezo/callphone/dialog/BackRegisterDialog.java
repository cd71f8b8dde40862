/*
 * Uses dialog_back_register: cancel only closes, and OK closes the dialog and then finishes the
 * context when it is an Activity.
 */
package com.evbezo.callphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.evbezo.callphone.R;

/**
 * Asks whether to leave registration; yes closes the registering screen.
 */
public class BackRegisterDialog extends Dialog {

    public BackRegisterDialog(Context context) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_back_register);
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dismiss();
            // With any other kind of context, OK only dismisses.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }
}
