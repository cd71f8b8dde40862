package com.evbezo.callphone.model;

/**
 * A call record the client has received (for callInformation synchronization).
 */
public class SynchronizeCallHistoryRequest {
    private String callInformationId;
    private String userId;

    public void setCallInformationId(String callInformationId) {
        this.callInformationId = callInformationId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
