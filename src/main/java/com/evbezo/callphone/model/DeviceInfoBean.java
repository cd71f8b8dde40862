/*
 * Read-only answer of device registration: the voice device id, its status and the owning user.
 * deviceStatus is an Integer, so it can be null and must be checked before unboxing.
 */
package com.evbezo.callphone.model;

/**
 * Device registration (deviceManage/deviceRegistration, getVoiceDevice).
 */
public class DeviceInfoBean {
    private String voiceDeviceId;
    private Integer deviceStatus;
    private String userId;

    public String getVoiceDeviceId() {
        return voiceDeviceId;
    }

    public Integer getDeviceStatus() {
        return deviceStatus;
    }

    public String getUserId() {
        return userId;
    }
}
