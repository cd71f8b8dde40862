package com.evbezo.callphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.evbezo.callphone.R;

/**
 * Shown when a number subscription is paid but no number is linked to it; leads, through the
 * listener, to choosing a number for that purchase.
 */
public class NumberSubFailDialog extends Dialog {

    public NumberSubFailDialog(Context context, Purchase purchase, OnToSelectNumberClickListener listener) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_number_sub_fail);
        TextView tvMessage = findViewById(R.id.dialog_message);
        tvMessage.setText(context.getString(R.string.dialog_number_sub_fail_msg,
                purchase != null ? purchase.getSku() : ""));
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dismiss();
            listener.toSelectNumber();
        });
    }

    public interface OnToSelectNumberClickListener {
        void toSelectNumber();
    }
}
