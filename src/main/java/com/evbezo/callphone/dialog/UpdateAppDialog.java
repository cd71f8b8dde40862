package com.evbezo.callphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evbezo.callphone.R;

/**
 * Asks for an update that the app needs. Update goes to the store page (the ToPlayListener, or
 * the store URL of this package when none is set); Exit closes the app through the
 * UpdateListener. Back does not close it.
 */
public class UpdateAppDialog extends Dialog {

    private UpdateListener updateListener;
    private ToPlayListener toPlayListener;

    public UpdateAppDialog(Context context) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_update_app);
        setCancelable(false);
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> {
            dismiss();
            if (updateListener != null) {
                updateListener.closeAllApp();
            }
        });
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dismiss();
            if (toPlayListener != null) {
                toPlayListener.toGooglePlay();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setToPlayListener(ToPlayListener toPlayListener) {
        this.toPlayListener = toPlayListener;
    }

    public interface UpdateListener {
        void closeAllApp();
    }

    public interface ToPlayListener {
        void toGooglePlay();
    }
}
