/*
 * Request body naming one call record to delete on the server, with the user, session, device and
 * token ids sent alongside it. The class has no getters or setters, so all five values are set
 * only through the constructor.
 */
package com.evbezo.callphone.model;

/**
 * One call record to delete on the server (callInformation/deleteCallInformation_v2).
 */
public class DeleteCallHistoryRequest {
    private String callInformationId;
    private String userId;
    private String sessionId;
    private String voiceDeviceId;
    private String tokenId;

    public DeleteCallHistoryRequest(String callInformationId, String userId, String sessionId, String voiceDeviceId, String tokenId) {
        this.callInformationId = callInformationId;
        this.userId = userId;
        this.sessionId = sessionId;
        this.voiceDeviceId = voiceDeviceId;
        this.tokenId = tokenId;
    }
}
