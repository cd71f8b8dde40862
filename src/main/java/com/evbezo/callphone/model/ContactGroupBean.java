/*
 * LitePal row for one label of contact numbers; groupName holds the label text, and groupType, an
 * int code, has no getter or setter and is set only through the two-argument constructor.
 */
package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * A label for contact numbers (Mobile, Home, ...).
 */
public class ContactGroupBean extends LitePalSupport {
    private String groupName;
    private int groupType;

    public ContactGroupBean() {
    }

    public ContactGroupBean(String groupName, int groupType) {
        this.groupName = groupName;
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }
}
