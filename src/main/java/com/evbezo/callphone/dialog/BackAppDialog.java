/*
 * Uses dialog_back_app: cancel only closes, and OK closes and then calls outApp, which leaves it
 * to the listener how the app is left.
 */
package com.evbezo.callphone.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evbezo.callphone.R;

/**
 * Asks whether to leave the app; yes hands over to the listener.
 */
public class BackAppDialog extends Dialog {

    public BackAppDialog(Context context, BackAppYesListener listener) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_back_app);
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dismiss();
            // A null listener is allowed; OK then only closes the dialog.
            if (listener != null) {
                listener.outApp();
            }
        });
    }

    public interface BackAppYesListener {
        void outApp();
    }
}
