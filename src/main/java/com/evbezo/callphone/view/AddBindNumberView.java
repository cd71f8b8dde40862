/*
 * Success and failure callbacks for loading countries and loading selectable numbers, and for
 * binding the chosen number. Failures carry a code and text.
 */
package com.evbezo.callphone.view;

import com.evbezo.callphone.model.NumberCountryBean;
import com.evbezo.callphone.model.SelectNumberBean;

import java.util.List;

/**
 * Callbacks of AddBindNumberPresenterImpl.
 */
public interface AddBindNumberView {

    void getCountryList(List<NumberCountryBean> list);

    void getCountryFail();

    void getNumberList(List<SelectNumberBean> list);

    void onError(int code, String error);

    void bindSubNumberSuccess(int code, String message);

    void bindSubNumberFail(int code, String message);
}
