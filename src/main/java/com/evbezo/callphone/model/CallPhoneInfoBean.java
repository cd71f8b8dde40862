/*
 * Stores one call as a LitePal row, so each field is a database column. PhoneHistoryFragment loads
 * the rows for the signed-in userId ordered by callDate. It groups them on answerPhone, direction
 * and callState, and names a group from callPhone and the country code. It copies callPhone,
 * callCountryCode, countryId, callCountryName and contactType into a keypad event. Several fields
 * have only a setter, so they are stored but never read through this class.
 */
package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * A call in the call history. pid identifies the record; records merged from the server keep
 * their callInformationId there and their call id in sessionId.
 */
public class CallPhoneInfoBean extends LitePalSupport {
    /**
     * The record key. getCallHistoryId returns this same value.
     */
    private String pid;
    /**
     * No getter. The history query filters on this column by name.
     */
    private String userId;
    private String callPhone;
    /**
     * Grouping compares this number, while the name lookup and the keypad use callPhone.
     */
    private String answerPhone;
    private String callCountryCode;
    private String callCountryName;
    private int countryId;
    /**
     * Prices are kept as strings, so any arithmetic needs a conversion first.
     */
    private String callPrice;
    private String callUsePrice;
    private long callTime;
    /**
     * The history list is ordered on this column, newest first.
     */
    private long callDate;
    private long callingDate;
    private long callingEndDate;
    /**
     * Together with direction, this picks the call's grouping bucket. Only direction 2 splits its
     * states into separate buckets.
     */
    private int callState;
    /**
     * An int, 0 if never set. The history tab treats 2 apart from every other value.
     */
    private int direction;
    private String callId;
    private String sessionId;
    private String tokenId;
    private int sendState;
    private String fromSource;
    private int callType;
    private int contactType;
    private int channelType;
    private String callErrorStr;
    private String legId;
    private String contactName;
    /**
     * Has a getter but no setter here, so it holds the loaded value, 0 by default.
     */
    private int callNum;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCallPhone() {
        return callPhone;
    }

    public void setCallPhone(String callPhone) {
        this.callPhone = callPhone;
    }

    public String getAnswerPhone() {
        return answerPhone;
    }

    public void setAnswerPhone(String answerPhone) {
        this.answerPhone = answerPhone;
    }

    public String getCallCountryCode() {
        return callCountryCode;
    }

    public void setCallCountryCode(String callCountryCode) {
        this.callCountryCode = callCountryCode;
    }

    public String getCallCountryName() {
        return callCountryName;
    }

    public void setCallCountryName(String callCountryName) {
        this.callCountryName = callCountryName;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCallPrice() {
        return callPrice;
    }

    public void setCallPrice(String callPrice) {
        this.callPrice = callPrice;
    }

    public String getCallUsePrice() {
        return callUsePrice;
    }

    public void setCallUsePrice(String callUsePrice) {
        this.callUsePrice = callUsePrice;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public long getCallDate() {
        return callDate;
    }

    public void setCallDate(long callDate) {
        this.callDate = callDate;
    }

    public void setCallingDate(long callingDate) {
        this.callingDate = callingDate;
    }

    public void setCallingEndDate(long callingEndDate) {
        this.callingEndDate = callingEndDate;
    }

    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getLegId() {
        return legId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getCallNum() {
        return callNum;
    }

    /**
     * The server id of the record. Records merged from the server take their callInformationId
     * as pid, so that is the id a server delete names.
     */
    public String getCallHistoryId() {
        return pid;
    }
}
