/*
 * Feeds the number picker its countries and the selectable numbers; a failed country load carries
 * no detail, other failures give a code and message.
 */
package com.evbezo.callphone.view;

import com.evbezo.callphone.model.NumberCountryBean;
import com.evbezo.callphone.model.SelectNumberBean;

import java.util.List;

/**
 * Callbacks of SelectNumberCountryPresenterImpl to the number picker.
 */
public interface SelectNumberCountryView {

    void getCountryList(List<NumberCountryBean> countryBeanList);

    void getCountryFail();

    void getNumberList(List<SelectNumberBean> selectNumberBeanList);

    void onError(int code, String msg);
}
