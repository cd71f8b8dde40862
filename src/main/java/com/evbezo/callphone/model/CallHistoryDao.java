/*
 * Holds one grouped row of the history list. PhoneHistoryFragment builds it from a run of
 * neighbouring calls: num is the run's length, callPhoneInfoBean is the newest call, and the list
 * holds every member.
 */
package com.evbezo.callphone.model;

import java.util.List;

/**
 * A group of calls to one number in the call history list: the latest call and the count.
 */
public class CallHistoryDao {
    private int num;
    private CallPhoneInfoBean callPhoneInfoBean;
    /**
     * No getter here, and PhoneHistoryFragment always passes 0.
     */
    private int type;
    /**
     * Null when no contact number matched the group's call.
     */
    private String personName;
    /**
     * Set after construction, so it is null until setCallPhoneInfoBeanList runs.
     */
    private List<CallPhoneInfoBean> callPhoneInfoBeanList;

    public CallHistoryDao(int num, CallPhoneInfoBean callPhoneInfoBean, int type) {
        this.num = num;
        this.callPhoneInfoBean = callPhoneInfoBean;
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public CallPhoneInfoBean getCallPhoneInfoBean() {
        return callPhoneInfoBean;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public List<CallPhoneInfoBean> getCallPhoneInfoBeanList() {
        return callPhoneInfoBeanList;
    }

    public void setCallPhoneInfoBeanList(List<CallPhoneInfoBean> callPhoneInfoBeanList) {
        this.callPhoneInfoBeanList = callPhoneInfoBeanList;
    }
}
