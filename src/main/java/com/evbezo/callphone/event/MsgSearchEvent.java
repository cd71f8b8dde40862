package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "msg_search": a message found by search, to scroll to.
 */
public class MsgSearchEvent {
    private int position;
    private String pid;
    private String searchStr;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }
}
