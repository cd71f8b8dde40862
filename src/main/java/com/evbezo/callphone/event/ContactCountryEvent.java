package com.evbezo.callphone.event;

import com.evbezo.callphone.model.CallCountryBean;

/**
 * Posted on LiveEventBus key "contact_country": the country picked for the number row viewId.
 */
public class ContactCountryEvent {
    private CallCountryBean callCountryBean;
    private int viewId;

    public CallCountryBean getCallCountryBean() {
        return callCountryBean;
    }

    public void setCallCountryBean(CallCountryBean callCountryBean) {
        this.callCountryBean = callCountryBean;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
}
