package com.evbezo.callphone.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.evbezo.callphone.utils.TextUtils;

/**
 * Formats a contact's number field as it is typed: under country code 1 the digits are grouped as
 * "(555) 123-4567"; under any other code they are left as typed.
 */
public class PhoneNumberTextWatcher implements TextWatcher {

    private AppCompatEditText editText;
    private TextView countryCodeView;
    private boolean selfChange;

    /**
     * Starts watching the number field; the code view holds the country code the number is under.
     */
    public void setEditText(AppCompatEditText editText, TextView countryCodeView) {
        this.editText = editText;
        this.countryCodeView = countryCodeView;
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange || countryCodeView == null) {
            return;
        }
        String code = TextUtils.getRealNumber(countryCodeView.getText().toString());
        if (!code.equals("1")) {
            return;
        }
        String digits = TextUtils.getRealNumber(s.toString());
        String formatted = TextUtils.formatNumberWrite(code, digits);
        if (!formatted.equals(s.toString())) {
            selfChange = true;
            s.replace(0, s.length(), formatted);
            selfChange = false;
            editText.setSelection(s.length());
        }
    }
}
