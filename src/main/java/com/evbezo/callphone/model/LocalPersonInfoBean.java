package com.evbezo.callphone.model;

/**
 * A phone contact in the contact list, or an index row (name only).
 */
public class LocalPersonInfoBean {
    private String personName;
    private String pid;

    public LocalPersonInfoBean(String personName, String pid) {
        this.personName = personName;
        this.pid = pid;
    }

    public LocalPersonInfoBean(String personName) {
        this.personName = personName;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPid() {
        return pid;
    }
}
