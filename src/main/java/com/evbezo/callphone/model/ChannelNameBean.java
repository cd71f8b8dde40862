package com.evbezo.callphone.model;

/**
 * Name of a call line type (line/getLineName).
 */
public class ChannelNameBean {
    private Integer lineType;
    private String lineName;

    public Integer getLineType() {
        return lineType;
    }

    public String getLineName() {
        return lineName;
    }
}
