/*
 * Stores one text message as a LitePal row: the text, two ids, status and kind codes, creation
 * time, the owning user, the contact and country it concerns, and the numbers involved. Values go
 * in one by one through setters and come out through getters, except userId, number and
 * sendNumber, which have setters only. states and type are plain int codes whose meanings are
 * chosen by the callers. Renaming any field renames its column, so raw queries on the table must
 * change together with it.
 */
package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * A text message. Also read by raw SQL on table messagebean (lower-case column names).
 */
public class MessageBean extends LitePalSupport {
    /**
     * mid and msgId are two separate String ids; nothing in this class ties one to the other.
     */
    private String mid;
    private String msgId;
    private String msgStr;
    /**
     * states and type are primitive ints, so an object never given them reads 0 for both.
     */
    private int states;
    private int type;
    private long createTime;
    private String userId;
    private String personId;
    private String personName;
    private String number;
    private String countryCode;
    private String countryName;
    /**
     * countryId is a primitive int, so an unset id reads as 0 rather than null, unlike the String
     * country fields.
     */
    private int countryId;
    private String msgPhoneNumber;
    private String sendNumber;
    /**
     * answerNum is an int count that reads 0 on a new object until setAnswerNum is called.
     */
    private int answerNum;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgStr() {
        return msgStr;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }

    public int getStates() {
        return states;
    }

    public void setStates(int states) {
        this.states = states;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getMsgPhoneNumber() {
        return msgPhoneNumber;
    }

    public void setMsgPhoneNumber(String msgPhoneNumber) {
        this.msgPhoneNumber = msgPhoneNumber;
    }

    public void setSendNumber(String sendNumber) {
        this.sendNumber = sendNumber;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }
}
