package com.evbezo.callphone.event;

import com.evbezo.callphone.model.CallCountryBean;

/**
 * Posted on LiveEventBus key "all_counters": the country picked for dialing.
 */
public class AllCountryEvent {
    private CallCountryBean callCountryBean;

    public CallCountryBean getCallCountryBean() {
        return callCountryBean;
    }

    public void setCallCountryBean(CallCountryBean callCountryBean) {
        this.callCountryBean = callCountryBean;
    }
}
