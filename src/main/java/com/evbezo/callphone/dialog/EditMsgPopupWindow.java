/*
 * Builds a wrap-content popup menu for the conversation screen with two items, search and
 * delete-all. Each item closes the popup and then reports the choice to the listener. The caller
 * shows the popup, and the listener does the searching or deleting.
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
 * Menu of the conversation screen: search its messages, or delete them all.
 */
public class EditMsgPopupWindow extends PopupWindow {

    public EditMsgPopupWindow(Context context, OnEditMsgListener listener) {
        super(context);
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // explicit wrap-content width and height below set the popup's size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_edit_msg, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background leaves only the inflated layout visible around the menu
        // items.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.dialog_menu_search).setOnClickListener(v -> {
            dismiss();
            listener.onSearchMsg();
        });
        view.findViewById(R.id.dialog_menu_delete_all).setOnClickListener(v -> {
            dismiss();
            listener.onDeleteAll();
        });
    }

    public interface OnEditMsgListener {
        void onSearchMsg();

        void onDeleteAll();
    }
}
