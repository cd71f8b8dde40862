/*
 * One call record from the server as read-only data: the call, record and user ids, timing values,
 * the numbers at both ends, the country code, name and id, the call state, the direction and two
 * prices. Nothing here merges it into the local history; callers read each value through its
 * getter.
 */
package com.evbezo.callphone.model;

import java.math.BigDecimal;

/**
 * A call record from the server, merged into the local call history.
 */
public class RecordsHistoryResponse {
    private String callId;
    private String userId;
    /**
     * The four timing values are primitive longs, so any one left out of the answer reads as 0.
     */
    private long callTime;
    private long callDate;
    private long callingStartDate;
    private long callingEndDate;
    private String callCountryCode;
    private String toSource;
    private int callState;
    /**
     * callPrice and callUsePrice are separate BigDecimal values, and either is null when the
     * answer omits it.
     */
    private BigDecimal callPrice;
    private BigDecimal callUsePrice;
    private String callCountryName;
    private int countryId;
    /**
     * direction is a String, so incoming and outgoing calls are told apart by text, not by a code.
     */
    private String direction;
    private String fromSource;
    /**
     * The same field name appears in DeleteCallHistoryRequest and SynchronizeCallHistoryRequest,
     * which hold a record id to send back.
     */
    private String callInformationId;

    public String getCallId() {
        return callId;
    }

    public String getUserId() {
        return userId;
    }

    public long getCallTime() {
        return callTime;
    }

    public long getCallDate() {
        return callDate;
    }

    public long getCallingStartDate() {
        return callingStartDate;
    }

    public long getCallingEndDate() {
        return callingEndDate;
    }

    public String getCallCountryCode() {
        return callCountryCode;
    }

    public String getToSource() {
        return toSource;
    }

    public int getCallState() {
        return callState;
    }

    public BigDecimal getCallPrice() {
        return callPrice;
    }

    public BigDecimal getCallUsePrice() {
        return callUsePrice;
    }

    public String getCallCountryName() {
        return callCountryName;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getDirection() {
        return direction;
    }

    public String getFromSource() {
        return fromSource;
    }

    public String getCallInformationId() {
        return callInformationId;
    }
}
