package com.evbezo.callphone.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Phone number, price and duration text helpers (not android.text.TextUtils).
 */
public class TextUtils {

    /** Digits with the usual separators: "+1 (555) 123-4567", "15551234567", "44". */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9 ()\\-.]*[0-9][0-9 ()\\-.]*$");
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

    private TextUtils() {
    }

    public static boolean isPhoneNumber(String number) {
        return number != null && PHONE.matcher(number.trim()).matches();
    }

    /**
     * Only the digits of the text, e.g. "+1 (555) 123-4567" gives "15551234567". Null gives "".
     */
    public static String getRealNumber(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /**
     * A full number (country code included) for display: "15551234567" gives
     * "+1 (555) 123-4567", a ten-digit number "(555) 123-4567", any other "+<digits>". Text
     * without digits is returned as it is.
     */
    public static String formatNumber(String number) {
        String digits = getRealNumber(number);
        if (digits.isEmpty()) {
            return number == null ? "" : number;
        }
        if (digits.length() == 11 && digits.startsWith("1")) {
            return "+1 " + formatNumberContact(digits.substring(1));
        }
        if (digits.length() == 10) {
            return formatNumberContact(digits);
        }
        return "+" + digits;
    }

    /**
     * A national number under its country code, e.g. ("1", "5551234567") gives
     * "+1 (555) 123-4567" and ("44", "7700900123") gives "+44 7700900123".
     */
    public static String formatNumber(String countryCode, String number) {
        String code = getRealNumber(countryCode);
        String digits = getRealNumber(number);
        if (code.isEmpty()) {
            return formatNumber(number);
        }
        if (digits.isEmpty()) {
            return number == null ? "" : number;
        }
        if (code.equals("1")) {
            return "+1 " + formatNumberContact(digits);
        }
        return "+" + code + " " + digits;
    }

    /**
     * Call history display: the national number under its code, or the full answered number when
     * the national one is missing.
     */
    public static String formatNumber(String countryCode, String callPhone, String answerPhone) {
        if (!isEmpty(countryCode) && !getRealNumber(callPhone).isEmpty()) {
            return formatNumber(countryCode, callPhone);
        }
        return formatNumber(answerPhone);
    }

    /**
     * Call duration from milliseconds: "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatCallTime(long callTime) {
        return TimeUtil.getStringTime((int) (callTime / 1000));
    }

    /**
     * Credits for display, at most three decimals and no trailing zeros: 1.2500 gives "1.25".
     */
    public static String showPrice(BigDecimal price) {
        if (price == null) {
            return "0";
        }
        return price.setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /**
     * North American grouping of a national number: ten digits give "(555) 123-4567"; other
     * lengths are returned as digits.
     */
    public static String formatNumberContact(String number) {
        String digits = getRealNumber(number);
        if (digits.length() != 10) {
            return digits;
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * The dial pad text while typing. Under country code 1 the digits are grouped as they come:
     * "555" , "(555) 12", "(555) 123-45"; past ten digits, or with '*' or '#', or under any other
     * code, the typed characters are shown as they are.
     */
    public static String formatNumberWrite(String countryCode, String number) {
        if (number == null) {
            return "";
        }
        if (!"1".equals(countryCode) || !isNumeric(number) || number.length() > 10 || number.length() <= 3) {
            return number;
        }
        if (number.length() <= 6) {
            return "(" + number.substring(0, 3) + ") " + number.substring(3);
        }
        return "(" + number.substring(0, 3) + ") " + number.substring(3, 6) + "-" + number.substring(6);
    }

    /**
     * Puts the digits of the number into the 'X' places of the mask, ending after the last digit,
     * e.g. ("12345678", "XXX XXXX XXXX") gives "123 4567 8". Digits beyond the mask are appended.
     */
    public static String formateToPhoneNumber(String number, String mask) {
        String digits = getRealNumber(number);
        StringBuilder out = new StringBuilder();
        int index = 0;
        for (int i = 0; i < mask.length() && index < digits.length(); i++) {
            char m = mask.charAt(i);
            if (m == 'X') {
                out.append(digits.charAt(index++));
            } else {
                out.append(m);
            }
        }
        out.append(digits.substring(index));
        return out.toString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
