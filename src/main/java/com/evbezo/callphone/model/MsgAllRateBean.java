/*
 * Pairs two read-only lists of per-country message rates, one for sending and one for receiving;
 * either list stays null if no value is put into it.
 */
package com.evbezo.callphone.model;

import java.util.List;

/**
 * Message rates for sending and receiving.
 */
public class MsgAllRateBean {
    private List<MsgRateBean> sendMessageRateList;
    private List<MsgRateBean> receiveMessageRateList;

    public List<MsgRateBean> getSendMessageRateList() {
        return sendMessageRateList;
    }

    public List<MsgRateBean> getReceiveMessageRateList() {
        return receiveMessageRateList;
    }
}
