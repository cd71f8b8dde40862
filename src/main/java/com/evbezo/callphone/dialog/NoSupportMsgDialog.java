package com.evbezo.callphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evbezo.callphone.R;

/**
 * Tells the user that a country or the bought number cannot send messages; the text comes from
 * the caller.
 */
public class NoSupportMsgDialog extends Dialog {

    public NoSupportMsgDialog(Context context, String msg) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_no_support_msg);
        TextView tvMessage = findViewById(R.id.dialog_message);
        tvMessage.setText(msg);
        findViewById(R.id.dialog_ok).setOnClickListener(v -> dismiss());
    }
}
