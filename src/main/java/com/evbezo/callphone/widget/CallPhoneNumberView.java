/*
 * Builds a dial-pad key's two-line label. On construction, the key index comes from the layout
 * text if there is any, and otherwise from the id's resource name. The three arrays share that
 * index, so index 2 gives "2" with "ABC" below it at 45% size. A key that is not recognised keeps
 * its text as it was.
 */
package com.evbezo.callphone.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Arrays;

/**
 * One key of a dial pad: the digit (or * / #) with its letters below, e.g. "2" over "ABC". The key
 * is the digit in android:text; without it the key is named by its id
 * (btn_phone_one … btn_phone_nine, btn_phone_zero, btn_phone_asterisk, btn_phone_well).
 */
public class CallPhoneNumberView extends AppCompatTextView {

    /**
     * The three arrays are parallel: entry i of each describes the same key, so they must keep the
     * same length and order.
     */
    private static final String[] ID_NAMES = {"zero", "one", "two", "three", "four", "five", "six",
            "seven", "eight", "nine", "asterisk", "well"};
    private static final String[] KEYS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#"};
    private static final String[] LETTERS = {"+", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV",
            "WXYZ", "", ""};

    public CallPhoneNumberView(Context context) {
        super(context);
        init();
    }

    public CallPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setClickable(true);
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            setKeyLabel(keyIndexFromId());
        } else {
            // Text such as " 5 " is trimmed and looked up in KEYS; text that is not a key gives
            // -1, and the label is left as it is.
            setKeyLabel(Arrays.asList(KEYS).indexOf(text.toString().trim()));
        }
    }

    private int keyIndexFromId() {
        if (getId() == NO_ID) {
            return -1;
        }
        try {
            String name = getResources().getResourceEntryName(getId());
            for (int i = 0; i < ID_NAMES.length; i++) {
                // Matches on the suffix after an underscore, so btn_phone_two gives index 2.
                if (name.endsWith("_" + ID_NAMES[i])) {
                    return i;
                }
            }
        } catch (Resources.NotFoundException e) {
            return -1;
        }
        return -1;
    }

    private void setKeyLabel(int index) {
        if (index < 0) {
            return;
        }
        SpannableStringBuilder label = new SpannableStringBuilder(KEYS[index]);
        if (!LETTERS[index].isEmpty()) {
            int start = label.length();
            label.append('\n').append(LETTERS[index]);
            // Only the letters line is shrunk; the digit keeps the view's text size.
            label.setSpan(new RelativeSizeSpan(0.45f), start, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(label);
    }
}
