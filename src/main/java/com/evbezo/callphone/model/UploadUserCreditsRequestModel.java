/*
 * Carries two balances and a list of credit change items for one upload. The list is stored by
 * reference, so later edits to the caller's list show here.
 */
package com.evbezo.callphone.model;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Balances and the credit changes to report.
 */
public class UploadUserCreditsRequestModel {
    private BigDecimal deviceBalance;
    private BigDecimal userBalance;
    /**
     * Getter and setter hand back and keep this same list object; nothing copies it.
     */
    private ArrayList<UploadUserCreditsItemModel> amountManageList;

    public void setDeviceBalance(BigDecimal deviceBalance) {
        this.deviceBalance = deviceBalance;
    }

    public void setUserBalance(BigDecimal userBalance) {
        this.userBalance = userBalance;
    }

    public ArrayList<UploadUserCreditsItemModel> getAmountManageList() {
        return amountManageList;
    }

    public void setAmountManageList(ArrayList<UploadUserCreditsItemModel> amountManageList) {
        this.amountManageList = amountManageList;
    }
}
