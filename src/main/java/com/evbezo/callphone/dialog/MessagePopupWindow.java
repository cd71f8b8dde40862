/*
 * Builds a wrap-content popup menu for the message list with two items, selection mode and
 * mark-all-read. Each item closes the popup and then tells the listener which one was picked; the
 * listener does the work itself.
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
 * Menu of the message list: select messages, or mark them all as read.
 */
public class MessagePopupWindow extends PopupWindow {

    public MessagePopupWindow(Context context, MessagePopupListener listener) {
        super(context);
        // The layout is inflated with no parent, so the wrap-content size set below decides how
        // big the popup is.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_message, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Each handler dismisses before calling back, so the menu is closed before whatever the
        // listener does next.
        view.findViewById(R.id.dialog_menu_select).setOnClickListener(v -> {
            dismiss();
            listener.toSelectMessage();
        });
        view.findViewById(R.id.dialog_menu_read_all).setOnClickListener(v -> {
            dismiss();
            listener.readAllMessage();
        });
    }

    public interface MessagePopupListener {
        void toSelectMessage();

        void readAllMessage();
    }
}
