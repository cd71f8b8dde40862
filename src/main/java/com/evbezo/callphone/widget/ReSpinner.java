/*
 * Wraps both setSelection overloads so that the item-selected listener is called by hand when the
 * position picked equals the current one.
 */
package com.evbezo.callphone.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A Spinner that reports a selection again when the item already selected is picked, so the
 * listener can reload it.
 */
public class ReSpinner extends AppCompatSpinner {

    public ReSpinner(Context context) {
        super(context);
    }

    public ReSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Read before super changes the selection, since afterwards the position always equals it.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        notifySameSelected(sameSelected, position);
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        notifySameSelected(sameSelected, position);
    }

    private void notifySameSelected(boolean sameSelected, int position) {
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Spinner itself skips the listener when the position is unchanged; this call fills
            // that gap, so a repeat pick fires it once.
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
