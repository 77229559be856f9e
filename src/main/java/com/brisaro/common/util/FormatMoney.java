/*
 * Turns a long amount into display text in one of two styles. format writes every digit with comma
 * groups. formatAbbreviated divides by 1000 until the value is under 1000 or the unit reaches T,
 * then cuts to one decimal instead of rounding. The other public methods pass straight through to
 * one of these two.
 */
package com.brisaro.common.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats chip, diamond and point amounts: in full with thousands separators (1,234,567), or
 * abbreviated with K, M, B (1.2M).
 */
public class FormatMoney {

    public static String format(long amount) {
        // Locale.US symbols fix the group separator to a comma whatever the device locale. A new
        // DecimalFormat per call means no instance is shared between threads. For example,
        // -1234567 gives "-1,234,567".
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    public static String formatAbbreviated(long amount) {
        long abs = Math.abs(amount);
        String[] units = {"", "K", "M", "B", "T"};
        int unit = 0;
        double value = abs;
        // For example, 1,234,567 becomes 1234.567 (K), then 1.234567 (M), and stops. The cap keeps
        // larger amounts at T, so 5,000,000,000,000,000 shows as 5000T.
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // Flooring value*10 truncates: 1.234567 gives 1.2 and 999.999 gives 999.9, so 999,999
        // shows "999.9K", never "1000K". The "0.#" pattern drops a zero decimal, so 2,000,000
        // shows "2M".
        String text = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(Math.floor(value * 10) / 10);
        // The sign comes from amount and the digits from its absolute value, so -1500 gives
        // "-1.5K".
        return (amount < 0 ? "-" : "") + text + units[unit];
    }

    public static String formatAmount(long amount) { return format(amount); }

    public static String formatChips(long amount) { return format(amount); }

    public static String formatFull(long amount) { return format(amount); }

    public static String formatPoints(long amount) { return format(amount); }

    public static String formatLoyaltyPoints(long amount) { return format(amount); }

    public static String formatResultAmount(long amount) { return format(amount); }

    public static String formatLong(long amount) { return format(amount); }

    public static String convert(long amount) { return format(amount); }

    public static String formatShort(long amount) { return formatAbbreviated(amount); }

    public static String formatCompact(long amount) { return formatAbbreviated(amount); }
}
