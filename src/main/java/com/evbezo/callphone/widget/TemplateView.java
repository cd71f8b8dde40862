package com.evbezo.callphone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evbezo.callphone.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The frame a native ad is shown in (end-of-call screens, dialogs). It holds the ad it was given
 * and marks the slot with an "Ad" label; the ad itself carries no content here.
 */
public class TemplateView extends FrameLayout {

    private UnifiedNativeAd nativeAd;
    private TextView adLabel;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (adLabel == null) {
            adLabel = new TextView(getContext());
            adLabel.setText(R.string.widget_native_ad_label);
            adLabel.setTextColor(Color.WHITE);
            adLabel.setBackgroundColor(Color.parseColor("#F5A623"));
            adLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    getResources().getDisplayMetrics());
            adLabel.setPadding(padding, 0, padding, 0);
            addView(adLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.START));
        }
        adLabel.setVisibility(nativeAd != null ? VISIBLE : GONE);
    }
}
