package com.gardavio.gaga.util;

/** Digits as Chinese numerals, for the parent check (tap the digits named in characters). */
public class DigitToStrUtil {
    private static final String[] NUMERALS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** 0..10 give 零..十; any other number is given back in digits. */
    public static String digitToStr(int digit) {
        return digit >= 0 && digit < NUMERALS.length ? NUMERALS[digit] : String.valueOf(digit);
    }
}
