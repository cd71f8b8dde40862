package com.evbezo.callphone.model;

/**
 * A caller-id choice: the bought number, or "other" (anonymous).
 */
public class CallSettingBean {
    private String settingId;
    private String settingName;

    public CallSettingBean(String settingId, String settingName) {
        this.settingId = settingId;
        this.settingName = settingName;
    }

    public String getSettingId() {
        return settingId;
    }

    public String getSettingName() {
        return settingName;
    }
}
