package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "to_search_local": search text for the phone contacts.
 */
public class ToSearchLocalEvent {
    private String searchStr;

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }
}
