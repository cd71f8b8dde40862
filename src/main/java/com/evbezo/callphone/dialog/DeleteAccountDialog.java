/*
 * Shows a themed confirmation dialog. Cancel only dismisses it; OK dismisses it and then calls the
 * listener, which carries out the deletion.
 */
package com.evbezo.callphone.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evbezo.callphone.R;

/**
 * Confirms deleting the account; the deletion itself is the listener's.
 */
public class DeleteAccountDialog extends Dialog {

    public DeleteAccountDialog(Context context, OnDeleteAccountListener listener) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_delete_account);
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            // Dismissing before the callback means the dialog is already closing when the listener
            // runs.
            dismiss();
            listener.onDeleteAccount();
        });
    }

    public interface OnDeleteAccountListener {
        void onDeleteAccount();
    }
}
