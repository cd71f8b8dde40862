/*
 * LitePal row recording a conversation number the user deleted, with when and for which user, so
 * the message list can leave it out. Only msgNumber has a getter; time and user are set but not
 * read back here.
 */
package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * A conversation number the user deleted, hidden from the message list.
 */
public class DeleteMsgBean extends LitePalSupport {
    private String msgNumber;
    private long createTime;
    private String userId;

    public String getMsgNumber() {
        return msgNumber;
    }

    public void setMsgNumber(String msgNumber) {
        this.msgNumber = msgNumber;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
