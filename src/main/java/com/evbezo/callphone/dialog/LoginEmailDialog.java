/*
 * Collects an email address in a themed dialog. OK dismisses it and passes the trimmed text to the
 * SendVerity callback, which sends the link; Cancel only dismisses.
 */
package com.evbezo.callphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.evbezo.callphone.R;

/**
 * Asks for the email address a sign-in link is sent to; sending is the SendVerity's.
 */
public class LoginEmailDialog extends Dialog {

    /**
     * Set through setmSendVerity and may stay null; OK then just closes the dialog and drops the
     * typed email.
     */
    private SendVerity mSendVerity;

    public LoginEmailDialog(Context context) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_login_email);
        EditText etEmail = findViewById(R.id.dialog_email);
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dismiss();
            if (mSendVerity != null) {
                // The text is trimmed but not checked, so a blank field reaches the callback as an
                // empty string.
                mSendVerity.toSendEmail(etEmail.getText().toString().trim());
            }
        });
    }

    public void setmSendVerity(SendVerity mSendVerity) {
        this.mSendVerity = mSendVerity;
    }

    public interface SendVerity {
        void toSendEmail(String mEmail);
    }
}
