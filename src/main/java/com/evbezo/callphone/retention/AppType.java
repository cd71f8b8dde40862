package com.evbezo.callphone.retention;

/**
 * Default credit rewards, used while the server configuration (SP "CHECK_AD_CREDITS",
 * "WATCH_AD_CREDITS") has not arrived. toString() gives the amount as decimal text, which callers
 * parse with new BigDecimal(...).
 */
public enum AppType {
    /**
     * Daily check-in.
     */
    CHECK_AD("0.02"),
    /**
     * Watching a rewarded video.
     */
    WATCH_AD("0.02");

    private final String credits;

    AppType(String credits) {
        this.credits = credits;
    }

    @Override
    public String toString() {
        return credits;
    }
}
