/*
 * Formats numbers by cutting the decimal text of String.valueOf, never rounding, and by inserting
 * a single comma before the last three digits.
 */
package co.evterix.app.record.utils;

public class NumberUtils {
    public static String keep2DecimalMeter(double distance) {
        return keep2Decimal(distance);
    }

    /**
     * Forces exactly two decimals when a '.' is present: 3.14159 gives "3.14", 2.5 gives "2.50",
     * and 1.25 stays as it is.
     */
    public static String keep2Decimal(double distance) {
        String diss = String.valueOf(distance);
        int index = diss.indexOf(".");
        if (index >= 0) {
            if (index < diss.length() - 3) {
                diss = diss.substring(0, index + 3);
            } else if (index != diss.length() - 3) {
                diss = diss + "0";
            }
        }
        return diss;
    }

    /**
     * Drops a trailing ".0" and cuts to at most two decimals: 5.0 gives "5" and 3.456 gives
     * "3.45".
     */
    public static String keepMax2Decimal(double distance) {
        String diss = String.valueOf(distance);
        if (diss.endsWith(".0")) {
            diss = diss.replace(".0", "");
        }
        int index = diss.indexOf(".");
        if (index >= 0 && index < diss.length() - 3) {
            diss = diss.substring(0, index + 3);
        }
        return diss;
    }

    /**
     * Cuts to at most one decimal: 3.46 gives "3.4".
     */
    public static String keep1Decimal(double distance) {
        String diss = String.valueOf(distance);
        int index = diss.indexOf(".");
        if (index >= 0 && index < diss.length() - 2) {
            diss = diss.substring(0, index + 2);
        }
        return diss;
    }

    /**
     * Only one comma is added: 1234567 gives "1234,567", and 999 is returned unchanged.
     */
    public static String getSplitString(int originalString) {
        String ret = "";
        String splitString = String.valueOf(originalString);
        if (splitString.length() > 3) {
            String front = splitString.substring(0, splitString.length() - 3);
            String later = splitString.substring(splitString.length() - 3, splitString.length());
            ret = front + "," + later;
        } else {
            ret = splitString;
        }
        return ret;
    }


}
