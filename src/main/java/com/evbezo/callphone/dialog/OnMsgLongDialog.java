package com.evbezo.callphone.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evbezo.callphone.R;

/**
 * Actions on a long-pressed message: copy, delete, and select more. size is the number of
 * messages in the conversation; every action applies whatever it is.
 */
public class OnMsgLongDialog extends Dialog {

    public OnMsgLongDialog(Context context, int size, OnMsgOperateListener listener) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_on_msg_long);
        findViewById(R.id.dialog_menu_copy).setOnClickListener(v -> {
            dismiss();
            listener.onCopyMsg();
        });
        findViewById(R.id.dialog_menu_delete).setOnClickListener(v -> {
            dismiss();
            listener.onDeleteMsg();
        });
        findViewById(R.id.dialog_menu_multiselect).setOnClickListener(v -> {
            dismiss();
            listener.onMsgMultiselect();
        });
    }

    public interface OnMsgOperateListener {
        void onCopyMsg();

        void onDeleteMsg();

        void onMsgMultiselect();
    }
}
