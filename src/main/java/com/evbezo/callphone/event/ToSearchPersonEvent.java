package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "to_search_person": search text for the app contacts.
 */
public class ToSearchPersonEvent {
    private String searchStr;

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }
}
