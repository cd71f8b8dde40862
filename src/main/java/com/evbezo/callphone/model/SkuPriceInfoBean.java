/*
 * Bundles what a credit product needs for display and purchase: the SKU id, a price already
 * formatted as text, the bonus credits and the store's SkuDetails. All four are fixed at
 * construction and only read afterwards.
 */
package com.evbezo.callphone.model;

import com.android.billingclient.api.SkuDetails;

/**
 * A credit product shown for sale: its SKU id, price text, bonus and store details.
 */
public class SkuPriceInfoBean {
    private String skuId;
    private String price;
    /**
     * discountPriceInfo is null when the constructor is given none, so check it before reading the
     * gift amount.
     */
    private DiscountPriceInfoBean discountPriceInfo;
    private SkuDetails skuDetails;

    public SkuPriceInfoBean(String skuId, String price, DiscountPriceInfoBean discountPriceInfo, SkuDetails skuDetails) {
        this.skuId = skuId;
        this.price = price;
        this.discountPriceInfo = discountPriceInfo;
        this.skuDetails = skuDetails;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getPrice() {
        return price;
    }

    public DiscountPriceInfoBean getDiscountPriceInfo() {
        return discountPriceInfo;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }
}
