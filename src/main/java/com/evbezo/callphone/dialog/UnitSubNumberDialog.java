package com.evbezo.callphone.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evbezo.callphone.R;

/**
 * Offers to link the number subscription, now held by another account, to this one; the
 * linking is the listener's.
 */
public class UnitSubNumberDialog extends Dialog {

    public UnitSubNumberDialog(Context context, ToUniteNumberListener listener) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_unit_sub_number);
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dismiss();
            listener.toUniteUser();
        });
    }

    public interface ToUniteNumberListener {
        void toUniteUser();
    }
}
