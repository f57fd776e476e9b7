package com.lanriro.calculator.diy.util;

import java.math.BigDecimal;

/**
 * Writes an amount in Chinese capital money: 1234.5 -> 壹仟贰佰叁拾肆元伍角, 100 -> 壹佰元整,
 * 1001 -> 壹仟零壹元整, 1.05 -> 壹元零伍分, 0.05 -> 伍分, 0 -> 零元整.
 */
public class CapitalMoney {
    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    private static final String[] GROUPS = {"", "万", "亿"};

    /**
     * Throws IllegalArgumentException unless the text is a number from 0 to below 1 万亿 with at
     * most two decimals.
     */
    public static String convert(String text) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + text);
        }
        if (amount.signum() < 0 || amount.stripTrailingZeros().scale() > 2) {
            throw new IllegalArgumentException("negative or more than two decimals: " + text);
        }
        String cents = amount.setScale(2).unscaledValue().toString();
        if (cents.length() > 14) {
            throw new IllegalArgumentException("too large: " + text);
        }
        long whole = amount.longValue();
        int jiao = cents.length() > 1 ? cents.charAt(cents.length() - 2) - '0' : 0;
        int fen = cents.charAt(cents.length() - 1) - '0';

        StringBuilder out = new StringBuilder();
        if (whole > 0) {
            out.append(integerPart(Long.toString(whole))).append("元");
        }
        if (jiao == 0 && fen == 0) {
            return whole > 0 ? out.append("整").toString() : "零元整";
        }
        if (jiao > 0) {
            out.append(DIGITS[jiao]).append("角");
        } else if (whole > 0) {
            out.append("零");
        }
        if (fen > 0) {
            out.append(DIGITS[fen]).append("分");
        }
        return out.toString();
    }

    /** Digits left to right; a run of zeros becomes one 零, and only before a non-zero digit. */
    private static String integerPart(String digits) {
        StringBuilder out = new StringBuilder();
        boolean zeros = false;
        int len = digits.length();
        for (int i = 0; i < len; i++) {
            int d = digits.charAt(i) - '0';
            int place = len - 1 - i;
            if (d == 0) {
                zeros = true;
            } else {
                if (zeros) {
                    out.append("零");
                    zeros = false;
                }
                out.append(DIGITS[d]).append(UNITS[place % 4]);
            }
            // At the end of a group of four, name the group (万, 亿) unless all four are zeros.
            if (place % 4 == 0 && place > 0 && !digits.substring(Math.max(0, i - 3), i + 1).matches("0+")) {
                out.append(GROUPS[place / 4]);
            }
        }
        return out.toString();
    }
}
