/*
 * One credit change to report, built by setting each field and not read back through its own
 * methods. It names the user and two device ids, an app type and change source code, the amount
 * changed, the resulting balance, device and user totals, the call or purchase behind it and the
 * change time.
 */
package com.evbezo.callphone.model;

import java.math.BigDecimal;

/**
 * One credit change reported to amount/addAmountManages.
 */
public class UploadUserCreditsItemModel {
    private String userId;
    /**
     * appType and changeSource are ints that read 0 when never set.
     */
    private int appType;
    private String phoneDeviceId;
    private int changeSource;
    /**
     * The four money values are BigDecimal so amounts and totals stay exact; each stays null
     * unless its setter is called.
     */
    private BigDecimal changeAmount;
    private BigDecimal balance;
    private BigDecimal deviceTotalAmount;
    private BigDecimal userTotalAmount;
    /**
     * callId and voicePurchaseId are both optional here; nothing in the class checks that either
     * one is set.
     */
    private String callId;
    private String voicePurchaseId;
    private long change_time_millis;
    private String voiceDeviceId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setPhoneDeviceId(String phoneDeviceId) {
        this.phoneDeviceId = phoneDeviceId;
    }

    public void setChangeSource(int changeSource) {
        this.changeSource = changeSource;
    }

    public void setChangeAmount(BigDecimal changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setDeviceTotalAmount(BigDecimal deviceTotalAmount) {
        this.deviceTotalAmount = deviceTotalAmount;
    }

    public void setUserTotalAmount(BigDecimal userTotalAmount) {
        this.userTotalAmount = userTotalAmount;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setVoicePurchaseId(String voicePurchaseId) {
        this.voicePurchaseId = voicePurchaseId;
    }

    public void setChange_time_millis(long change_time_millis) {
        this.change_time_millis = change_time_millis;
    }

    public void setVoiceDeviceId(String voiceDeviceId) {
        this.voiceDeviceId = voiceDeviceId;
    }
}
