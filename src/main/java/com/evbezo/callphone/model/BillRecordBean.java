/*
 * Holds one row of the bill list. A plain row carries its time and changeAmount. A month summary
 * row reuses billId for the month and fills the two totals.
 */
package com.evbezo.callphone.model;

import java.math.BigDecimal;

/**
 * One credit change from bill/getBillByUserIdAndTime, or (billShowType 1) a month summary row
 * with the month in billId and its totals.
 */
public class BillRecordBean {
    /**
     * In milliseconds, the same unit as the BillHistoryAllDateBean month bounds.
     */
    private long createTimeMillis;
    private String billId;
    private BigDecimal changeAmount;
    private BigDecimal payBillTotal;
    private BigDecimal incomingTotal;
    /**
     * 0 unless set, so a row counts as a plain record unless this is 1.
     */
    private int billShowType;

    public long getCreateTimeMillis() {
        return createTimeMillis;
    }

    public String getBillId() {
        return billId;
    }

    /**
     * Only the summary fields have setters, so a summary row is made by filling billId, the totals
     * and billShowType on a new bean.
     */
    public void setBillId(String billId) {
        this.billId = billId;
    }

    public BigDecimal getChangeAmount() {
        return changeAmount;
    }

    public BigDecimal getPayBillTotal() {
        return payBillTotal;
    }

    public void setPayBillTotal(BigDecimal payBillTotal) {
        this.payBillTotal = payBillTotal;
    }

    public BigDecimal getIncomingTotal() {
        return incomingTotal;
    }

    public void setIncomingTotal(BigDecimal incomingTotal) {
        this.incomingTotal = incomingTotal;
    }

    public int getBillShowType() {
        return billShowType;
    }

    public void setBillShowType(int billShowType) {
        this.billShowType = billShowType;
    }
}
