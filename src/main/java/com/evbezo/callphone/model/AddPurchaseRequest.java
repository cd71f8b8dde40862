package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * A purchase waiting to be reported to androidPurchase/addVoicePurchase_v3. Kept in the
 * database until the server answers for its purchaseToken; sent as JSON.
 */
public class AddPurchaseRequest extends LitePalSupport {
    private int accountId;
    private String purchaseToken;
    private String orderId;
    private String userId;
    private String voiceDeviceId;

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVoiceDeviceId(String voiceDeviceId) {
        this.voiceDeviceId = voiceDeviceId;
    }
}
