package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "watch_ad_result": the text to show after an ad reward.
 */
public class WatchAdResultEvent {
    private String msgStr;

    public String getMsgStr() {
        return msgStr;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }
}
