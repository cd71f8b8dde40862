/*
 * Bonus credits tied to one product id, as read-only data; giftAmount is a BigDecimal so credit
 * amounts stay exact.
 */
package com.evbezo.callphone.model;

import java.math.BigDecimal;

/**
 * Bonus credits of a product (androidPurchase/getPurchaseDiscount).
 */
public class DiscountPriceInfoBean {
    private BigDecimal giftAmount;
    private String productId;

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public String getProductId() {
        return productId;
    }
}
