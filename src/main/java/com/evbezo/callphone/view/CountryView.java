/*
 * Delivers a loaded country list to a screen, or an error type and text.
 */
package com.evbezo.callphone.view;

import com.evbezo.callphone.model.CallCountryBean;

import java.util.List;

/**
 * Country list screens.
 */
public interface CountryView {

    void getCountryListSuccess(List<CallCountryBean> callCountryBeans);

    void getError(int type, String info);
}
