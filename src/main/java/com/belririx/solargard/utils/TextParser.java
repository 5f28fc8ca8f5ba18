/*
 * Converts strings to numbers, booleans and dates so that a parse exception never reaches the
 * caller. Each numeric getter comes in two forms. The one-argument form calls the two-argument
 * form with a zero default (false for booleans). The two-argument form starts from the default and
 * replaces it only when parsing succeeds. If parsing fails, it passes the exception text to L.e
 * and returns the default.
 */
package com.belririx.solargard.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextParser {

    public static Long getLong(String string) {

        return getLong(string, 0);
    }

    public static Long getLong(String string, long defaultValue) {

        // The default stays in place unless the parse below completes, so getLong("12x", 5)
        // returns 5.
        long retValue = defaultValue;

        try {

            retValue = Long.parseLong(string);
        } catch (NumberFormatException e) {

            L.e(e.toString());
        }

        return retValue;
    }

    public static Date getDate(String string, SimpleDateFormat dateFormat) {

        // Starts from the current time, so a failed parse returns the current date and time rather
        // than null.
        Date retDate = new Date();

        try {

            retDate = dateFormat.parse(string);
        } catch (ParseException e) {

            L.e(e.toString());
        }

        return retDate;
    }

    public static Integer getInteger(String string) {

        return getInteger(string, 0);
    }

    public static Integer getInteger(String string, int defaultValue) {

        int retValue = defaultValue;

        try {

            retValue = Integer.parseInt(string);
        } catch (NumberFormatException e) {

            L.e(e.toString());
        }

        return retValue;
    }

    public static Float getFloat(String string) {

        return getFloat(string, 0);
    }

    public static Float getFloat(String string, float defaultValue) {

        float retValue = defaultValue;

        try {

            retValue = Float.parseFloat(string);
        } catch (NumberFormatException e) {

            L.e(e.toString());
        }

        return retValue;
    }

    public static Double getDouble(String string) {

        return getDouble(string, 0.0);
    }

    public static Double getDouble(String string, double defaultValue) {

        double retValue = defaultValue;

        try {

            retValue = Double.parseDouble(string);
        } catch (NumberFormatException e) {

            L.e(e.toString());
        }

        return retValue;
    }

    public static Boolean getBoolean(String string) {

        return getBoolean(string, false);
    }

    public static Boolean getBoolean(String string, boolean defaultValue) {

        boolean retValue = defaultValue;

        try {

            // Only "true", in any letter case, gives true; any other text, null included, gives
            // false.
            retValue = Boolean.parseBoolean(string);
        } catch (NumberFormatException e) {

            L.e(e.toString());
        }

        return retValue;
    }
}
