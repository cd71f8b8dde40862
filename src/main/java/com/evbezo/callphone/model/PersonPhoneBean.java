/*
 * Stores one contact as a LitePal row: name, email, company, the pid string that PersonNumberBean
 * rows also carry, owning user, creation time, an infoId and a contactType. Most fields are set
 * through setters; infoId is set only by the two-argument constructor or by loading a row.
 */
package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * A contact. contactType 2 marks contacts read from the phone; index rows carry a letter as
 * name and an infoId above 4000.
 */
public class PersonPhoneBean extends LitePalSupport {
    private String name;
    private String email;
    private String company;
    private String pid;
    private String userId;
    private long createTime;
    /**
     * infoId has a getter but no setter, so it cannot be changed on an existing object.
     */
    private int infoId;
    private int contactType;

    public PersonPhoneBean() {
    }

    /**
     * Sets only name and infoId, leaving contactType 0 and pid null; for example name "B" with
     * infoId 4001 gives an index row, not a phone contact.
     */
    public PersonPhoneBean(String name, int infoId) {
        this.name = name;
        this.infoId = infoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getInfoId() {
        return infoId;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }
}
