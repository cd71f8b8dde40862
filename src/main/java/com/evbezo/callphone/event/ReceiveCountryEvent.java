package com.evbezo.callphone.event;

import com.evbezo.callphone.model.NumberCountryBean;

/**
 * Posted on LiveEventBus key "receive_rote_country": the country picked for incoming rates.
 */
public class ReceiveCountryEvent {
    private NumberCountryBean callCountryBean;

    public NumberCountryBean getCallCountryBean() {
        return callCountryBean;
    }

    public void setCallCountryBean(NumberCountryBean callCountryBean) {
        this.callCountryBean = callCountryBean;
    }
}
