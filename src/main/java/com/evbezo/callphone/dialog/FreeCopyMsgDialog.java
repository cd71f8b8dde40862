package com.evbezo.callphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evbezo.callphone.R;

/**
 * Shows a message as selectable text, so any part of it can be copied.
 */
public class FreeCopyMsgDialog extends Dialog {

    public FreeCopyMsgDialog(Context context, String msg) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_free_copy_msg);
        TextView tvMessage = findViewById(R.id.dialog_message);
        tvMessage.setText(msg);
        findViewById(R.id.dialog_ok).setOnClickListener(v -> dismiss());
    }
}
