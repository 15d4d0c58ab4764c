package com.zenbevio.secure.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks of what the user types on the pay pages.
 */
public class InputValidator {

    private InputValidator() {
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isValidPhone(String phone) {
        return isMobile(phone);
    }

    /** A name of 2 to 30 letters, Chinese characters, dots or spaces. */
    public static boolean isValidName(String name) {
        // Length counts characters, so a two-character Chinese name passes. The dot and space are
        // allowed anywhere in the name.
        return name != null && name.matches("[\\u4e00-\\u9fa5A-Za-z·. ]{2,30}");
    }

    public static boolean isValidAcctName(String name) {
        return isValidName(name);
    }

    /** A date as yyyyMMdd, or the long-term value 99999999 / the long-term text. */
    public static boolean isValidDate(String date) {
        if (date == null) {
            return false;
        }
        if ("99999999".equals(date) || "\u957f\u671f".equals(date)) {
            return true;
        }
        // The digit check runs first, so the parser never sees shorter, longer or non-digit text.
        if (!date.matches("\\d{8}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects a 30 February or a month 13 instead of rolling it into the next
        // month or year.
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
