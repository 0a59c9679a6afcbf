/*
 * Formats a count of seconds as a clock string: minutes and seconds under an hour, otherwise
 * hours, minutes and seconds, with each field padded to two digits.
 */
package com.gardavio.gaga.util;

public class SecToTime {


    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero and negative input both give 00:00.
        if (time <= 0) {
            return "00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;

                timeStr = unitFormat(minute) + ":" + unitFormat(second);

            } else {
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                // Example: 3725 gives hour 1, minute 2 and second 5, so 01:02:05; 100 hours or
                // more returns the cap above instead.
                second = time - hour * 3600 - minute * 60;

                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }


    private static String unitFormat(int i) {
        String retStr = null;
        // Only values from 0 to 9 get a leading zero.
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }
}
