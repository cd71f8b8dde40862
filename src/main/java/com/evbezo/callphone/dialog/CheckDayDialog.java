/*
 * Puts msg into dialog_message, with an OK button that only closes. The ad view stays as the
 * layout defines it until showNativeAd gets a non-null ad, which fills the TemplateView and makes
 * it visible.
 */
package com.evbezo.callphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evbezo.callphone.R;
import com.evbezo.callphone.widget.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Daily check-in result with the caller's text; a native ad appears below it once one is handed
 * over.
 */
public class CheckDayDialog extends Dialog {

    /**
     * Final and looked up once in the constructor, so showNativeAd may be called any time after
     * construction, shown or not.
     */
    private final TemplateView vNativeAd;

    public CheckDayDialog(Context context, String msg) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_check_day);
        TextView tvMessage = findViewById(R.id.dialog_message);
        tvMessage.setText(msg);
        vNativeAd = findViewById(R.id.dialog_native_ad);
        findViewById(R.id.dialog_ok).setOnClickListener(v -> dismiss());
    }

    public void showNativeAd(UnifiedNativeAd unifiedNativeAd) {
        // A null ad is ignored, so the result of a failed ad load can be passed in without
        // changing the dialog.
        if (unifiedNativeAd == null) {
            return;
        }
        vNativeAd.setNativeAd(unifiedNativeAd);
        vNativeAd.setVisibility(View.VISIBLE);
    }
}
