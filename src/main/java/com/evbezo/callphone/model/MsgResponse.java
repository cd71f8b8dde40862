/*
 * A message as received from the server, held as read-only data: its id, status, direction and
 * read flag, creation time, text, owning user, the sending and receiving numbers with their
 * country codes, names and ids, and the rate charged. Status, direction and read state are
 * Strings, so callers compare text rather than numbers or booleans. Nothing here converts it into
 * a stored MessageBean; callers copy the values across.
 */
package com.evbezo.callphone.model;

import java.math.BigDecimal;

/**
 * A message as the server answers it (messageManage/*) or pushes it.
 */
public class MsgResponse {
    private String messageId;
    private String status;
    private String direction;
    private String isRead;
    private long createTime;
    private String messageText;
    private String userId;
    private String fromSource;
    private String toSource;
    private String toCountryCode;
    private String fromCountryCode;
    private String toCountryName;
    private String fromCountryName;
    /**
     * Country ids are primitive ints, so an id missing from the answer reads as 0.
     */
    private int fromCountryId;
    private int toCountryId;
    /**
     * rate is a BigDecimal and stays null when the answer carries no rate.
     */
    private BigDecimal rate;

    public String getMessageId() {
        return messageId;
    }

    public String getStatus() {
        return status;
    }

    public String getDirection() {
        return direction;
    }

    public String getIsRead() {
        return isRead;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getUserId() {
        return userId;
    }

    public String getFromSource() {
        return fromSource;
    }

    public String getToSource() {
        return toSource;
    }

    public String getToCountryCode() {
        return toCountryCode;
    }

    public String getFromCountryCode() {
        return fromCountryCode;
    }

    public String getToCountryName() {
        return toCountryName;
    }

    public String getFromCountryName() {
        return fromCountryName;
    }

    public int getFromCountryId() {
        return fromCountryId;
    }

    public int getToCountryId() {
        return toCountryId;
    }

    public BigDecimal getRate() {
        return rate;
    }
}
