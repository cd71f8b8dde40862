package com.evbezo.callphone.model;

/**
 * An e-mail address of a phone contact and its type.
 */
public class LocalEmailBean {
    private String emailAddress;
    private int emailType;

    public LocalEmailBean(String emailAddress, int emailType) {
        this.emailAddress = emailAddress;
        this.emailType = emailType;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public int getEmailType() {
        return emailType;
    }
}
