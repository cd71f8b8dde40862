/*
 * Builds a wrap-content popup of four actions for a long-pressed message: select text, copy,
 * delete and select more. Each item first closes the popup and then calls the matching listener
 * method, so the listener does all the work.
 */
package com.evbezo.callphone.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evbezo.callphone.R;

/**
 * Actions on a long-pressed message bubble: select text, copy, delete, and select more. size is
 * the number of messages in the conversation; every action applies whatever it is.
 */
public class OnMsgLongPopupWindow extends PopupWindow {

    public OnMsgLongPopupWindow(Context context, int size, OnMsgOperateListener listener) {
        super(context);
        // The layout is inflated with no parent; the wrap-content width and height set next decide
        // the popup's size.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_on_msg_long, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Each handler dismisses before calling back, so the popup is closed before whatever the
        // listener shows next.
        view.findViewById(R.id.dialog_menu_free_copy).setOnClickListener(v -> {
            dismiss();
            listener.onFreeCopyMsg();
        });
        view.findViewById(R.id.dialog_menu_copy).setOnClickListener(v -> {
            dismiss();
            listener.onCopyMsg();
        });
        view.findViewById(R.id.dialog_menu_delete).setOnClickListener(v -> {
            dismiss();
            listener.onDeleteMsg();
        });
        view.findViewById(R.id.dialog_menu_multiselect).setOnClickListener(v -> {
            dismiss();
            listener.onMsgMultiselect();
        });
    }

    /**
     * One method is called per tap, always after the popup has been dismissed.
     */
    public interface OnMsgOperateListener {
        void onFreeCopyMsg();

        void onCopyMsg();

        void onDeleteMsg();

        void onMsgMultiselect();
    }
}
