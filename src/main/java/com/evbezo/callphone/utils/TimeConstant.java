/*
 * Enum constants carry SimpleDateFormat patterns and a one-day span in public final fields;
 * TimeUtil passes a TimeFormat's format to SimpleDateFormat.
 */
package com.evbezo.callphone.utils;

/**
 * Date patterns and time spans used across the app.
 */
public class TimeConstant {

    public enum TimeFormat {
        MMDDYYYY("MM/dd/yyyy"),
        MMDDYYYYSS("MM/dd/yyyy HH:mm:ss"),
        SimpleYYMM("yyyyMM"),
        YYYY_MM("yyyy-MM"),
        yyyy_MM_dd("yyyy-MM-dd"),
        HHMM("HH:mm"),
        WEEKMMM("EEE");

        public final String format;

        TimeFormat(String format) {
            this.format = format;
        }
    }

    public enum Miliseconds {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000; the L keeps the product in long arithmetic.
         */
        OneDay(24L * 60 * 60 * 1000);

        public final long miliseconds;

        Miliseconds(long miliseconds) {
            this.miliseconds = miliseconds;
        }
    }
}
