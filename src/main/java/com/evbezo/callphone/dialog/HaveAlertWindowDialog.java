package com.evbezo.callphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evbezo.callphone.R;

/**
 * Asks for the display-over-other-apps permission that incoming calls need; leads to the system
 * setting of this app.
 */
public class HaveAlertWindowDialog extends Dialog {

    public HaveAlertWindowDialog(Activity activity) {
        super(activity, R.style.dialog_theme);
        setContentView(R.layout.dialog_have_alert_window);
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        });
    }
}
