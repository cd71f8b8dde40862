/*
 * Shows a themed dialog after a message is refused for lack of credits. OK opens
 * BuyCreditsActivity, Cancel only dismisses, and a rates link is wired only when a URL is passed.
 * Both navigations go through start, which adds the new-task flag when the context is not an
 * Activity.
 */
package com.evbezo.callphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.BuyCreditsActivity;

/**
 * Shown when a message was refused for lack of credits; leads to buying credits, or to the
 * message rates page when the caller has its address.
 */
public class UserMsgCreditsDialog extends Dialog {

    public UserMsgCreditsDialog(Context context, String url) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_user_msg_credits);
        View vRates = findViewById(R.id.dialog_rates);
        // With a null or empty url, the rates view keeps the visibility the layout gives it and
        // gets no click handler.
        if (!StringUtils.isEmpty(url)) {
            vRates.setVisibility(View.VISIBLE);
            vRates.setOnClickListener(v -> {
                dismiss();
                // The url is parsed as given, and whichever app handles ACTION_VIEW for it opens
                // it.
                start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            });
        }
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dismiss();
            start(context, new Intent(context, BuyCreditsActivity.class));
        });
    }

    /**
     * Shared by both buttons, because a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start
     * an activity.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
