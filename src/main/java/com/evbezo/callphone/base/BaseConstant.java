package com.evbezo.callphone.base;

/**
 * App-wide constants.
 */
public class BaseConstant {
    /**
     * Characters in one SMS part; longer texts are counted as several parts.
     */
    public static int msgMaxSize = 160;
}
