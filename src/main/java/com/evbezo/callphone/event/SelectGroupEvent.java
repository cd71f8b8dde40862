package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "select_group": the group (tag) picked for the number row viewId.
 */
public class SelectGroupEvent {
    private String groupName;
    private int viewId;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
}
