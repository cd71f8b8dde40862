/*
 * Uses dialog_check_success with a single button that closes the dialog and then calls onType when
 * a listener was given.
 */
package com.evbezo.callphone.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evbezo.callphone.R;

/**
 * Reports a finished check-in; OK hands over to the listener.
 */
public class CheckSuccessDialog extends Dialog {

    public CheckSuccessDialog(Context context, OnClickType onClickType) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_check_success);
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dismiss();
            // A null listener is allowed; the button then only closes the dialog.
            if (onClickType != null) {
                onClickType.onType();
            }
        });
    }

    public interface OnClickType {
        void onType();
    }
}
