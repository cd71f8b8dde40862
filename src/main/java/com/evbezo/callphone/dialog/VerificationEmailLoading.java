package com.evbezo.callphone.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evbezo.callphone.R;

/**
 * Waits while the verification email link is opened. It cannot be cancelled by back or outside
 * taps; Cancel only tells the listener, which decides whether to dismiss it.
 */
public class VerificationEmailLoading extends Dialog {

    private OnCancelVerificationListener onCancelVerificationListener;

    public VerificationEmailLoading(Context context) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_verification_email_loading);
        setCancelable(false);
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> {
            if (onCancelVerificationListener != null) {
                onCancelVerificationListener.onCancelVerification();
            } else {
                dismiss();
            }
        });
    }

    public void setOnCancelVerificationListener(OnCancelVerificationListener listener) {
        this.onCancelVerificationListener = listener;
    }

    public interface OnCancelVerificationListener {
        void onCancelVerification();
    }
}
