package com.evbezo.callphone.event;

import com.evbezo.callphone.model.CallCountryBean;

/**
 * Posted on LiveEventBus key "all_rote_countries": the country picked for call rates.
 */
public class RoteCountryEvent {
    private CallCountryBean callCountryBean;

    public CallCountryBean getCallCountryBean() {
        return callCountryBean;
    }

    public void setCallCountryBean(CallCountryBean callCountryBean) {
        this.callCountryBean = callCountryBean;
    }
}
