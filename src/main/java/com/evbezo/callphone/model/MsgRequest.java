package com.evbezo.callphone.model;

/**
 * A message id sent in message list requests.
 */
public class MsgRequest {
    private String messageId;

    public MsgRequest(String messageId) {
        this.messageId = messageId;
    }
}
