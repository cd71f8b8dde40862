/*
 * Registers a global layout listener on the activity's content view and measures the window's
 * visible height on each layout pass. When that height differs from the previous pass, the
 * listener is told whether the keyboard is shown or hidden. The layout listener is added in the
 * constructor and never removed. The first measured height is only recorded, never reported.
 */
package com.evbezo.callphone.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Tells when the soft keyboard opens or closes, from the visible height of the activity's content.
 */
public class KeyboardStateObserver {

    private final View mChildOfContent;
    private int usableHeightPrevious;
    private OnKeyboardVisibilityListener listener;

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Falls back to the content frame itself when it has no child yet.
        mChildOfContent = content.getChildAt(0) != null ? content.getChildAt(0) : content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * The keyboard counts as shown when it covers more than a quarter of the root view.
     */
    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Layout passes that keep the same height return here, so callbacks fire only on a change.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        if (listener != null && usableHeightPrevious != 0) {
            // For example, a root of 2000 px with 1200 visible gives 800 > 500, so shown; 1900
            // visible gives 100, so hidden.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                listener.onKeyboardShow();
            } else {
                listener.onKeyboardHide();
            }
        }
        usableHeightPrevious = usableHeightNow;
    }

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }
}
