package com.gardavio.gaga.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date text and time stamps, in the device's time zone. */
public class KKDateUtil {
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

    /** Now, formatted with format. */
    public static String getCurrentDate(String format) {
        return getStringByFormat(new Date(), format);
    }

    /** date formatted with format; "" for no date. */
    public static String getStringByFormat(Date date, String format) {
        if (date == null) return "";
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /** Milliseconds since the epoch of text read with format; 0 for empty or unreadable text. */
    public static long stringToLong(String text, String format) {
        if (TextUtils.isEmpty(text)) return 0;
        try {
            Date d = new SimpleDateFormat(format, Locale.getDefault()).parse(text);
            return d == null ? 0 : d.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Whole seconds from stamp b to stamp a (a - b), both in milliseconds. */
    public static int getOffsetSeconds(long a, long b) {
        return (int) ((a - b) / 1000);
    }
}
