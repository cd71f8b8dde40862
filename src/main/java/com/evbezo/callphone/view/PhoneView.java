package com.evbezo.callphone.view;

import com.evbezo.callphone.model.PhoneLineBean;

import java.util.ArrayList;

/**
 * Callbacks of PhonePresenterImpl to the dial pad.
 */
public interface PhoneView {

    void phoneByLineInfo(ArrayList<PhoneLineBean> lineBeans);

    void onError(int code, String msg);
}
