/*
 * Holds the server's app settings as read-only values: registration checks and email limits,
 * check-in and video ad rewards, and upgrade details.
 */
package com.evbezo.callphone.model;

import java.math.BigDecimal;

/**
 * App configuration from versionConfiguration/getVersionConfiguration.
 */
public class AppConfigurationBean {
    /**
     * Boxed Integer fields stay null when no value is set. Unboxing a null into an int throws
     * NullPointerException, so check for null first.
     */
    private Integer registrationVerificationEnable;
    private Integer registrationEmailQuantity;
    private Integer registrationEmailInterval;
    /**
     * The rewards are BigDecimal, so credit amounts keep exact decimals.
     */
    private BigDecimal checkInReward;
    private BigDecimal videoAdvertisingReward;
    private Integer videoAdvertisingQuantity;
    /**
     * A boxed flag that can be null, like the other Integer fields. renewVersion and
     * upgradeContent carry the matching upgrade details.
     */
    private Integer appUpgrade;
    private String upgradeContent;
    private String renewVersion;

    public Integer getRegistrationVerificationEnable() {
        return registrationVerificationEnable;
    }

    public Integer getRegistrationEmailQuantity() {
        return registrationEmailQuantity;
    }

    public Integer getRegistrationEmailInterval() {
        return registrationEmailInterval;
    }

    public BigDecimal getCheckInReward() {
        return checkInReward;
    }

    public BigDecimal getVideoAdvertisingReward() {
        return videoAdvertisingReward;
    }

    public Integer getVideoAdvertisingQuantity() {
        return videoAdvertisingQuantity;
    }

    public Integer getAppUpgrade() {
        return appUpgrade;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public String getRenewVersion() {
        return renewVersion;
    }
}
