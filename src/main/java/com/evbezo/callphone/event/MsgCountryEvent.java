package com.evbezo.callphone.event;

import com.evbezo.callphone.model.CallCountryBean;

/**
 * Posted on LiveEventBus key "msg_country": the country picked for a message.
 */
public class MsgCountryEvent {
    private CallCountryBean callCountryBean;

    public CallCountryBean getCallCountryBean() {
        return callCountryBean;
    }

    public void setCallCountryBean(CallCountryBean callCountryBean) {
        this.callCountryBean = callCountryBean;
    }
}
