/*
 * The user's virtual number subscription as read-only data: the number, subscription and relation
 * status codes, country details, plan name, expiry time, renewal flag, voice, SMS and MMS
 * capability flags, and the user's email.
 */
package com.evbezo.callphone.model;

/**
 * The user's virtual number subscription (androidNumberSubscription/getSubscription).
 */
public class NumberSubDetailsResponse {
    private String phoneNumber;
    /**
     * subscriptionStatus and relationStatus are primitive ints and read as 0 when the answer
     * leaves them out.
     */
    private int subscriptionStatus;
    private int relationStatus;
    private String isoCountry;
    private String subscriptionPlan;
    private long expiryTimeMillis;
    /**
     * autoRenewing is an int code rather than a boolean, so callers test its value instead of its
     * truth.
     */
    private int autoRenewing;
    private String countryName;
    private String countryCode;
    private int countryId;
    /**
     * voice, sms and mms are Integer, not int, so each can be null when absent; unboxing a null
     * one throws NullPointerException.
     */
    private Integer voice;
    private Integer sms;
    private Integer mms;
    private String userEmail;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public String getIsoCountry() {
        return isoCountry;
    }

    public String getSubscriptionPlan() {
        return subscriptionPlan;
    }

    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public int getAutoRenewing() {
        return autoRenewing;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getCountryId() {
        return countryId;
    }

    public Integer getVoice() {
        return voice;
    }

    public Integer getSms() {
        return sms;
    }

    public Integer getMms() {
        return mms;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
