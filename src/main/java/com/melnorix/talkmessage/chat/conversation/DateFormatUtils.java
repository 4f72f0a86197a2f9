/*
 * Static helpers that format epoch milliseconds in the default time zone, building a new
 * SimpleDateFormat on each call.
 */
package com.melnorix.talkmessage.chat.conversation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

    public static String formatYearMonth(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        return simpleDateFormat.format(date);
    }

    /**
     * The text always has the shape "yyyy/MM/dd HH:mm", so its last five characters are the time.
     * The rest is "yyyy/MM/dd " with a trailing space, and substring(5) drops "yyyy/" to leave
     * "MM/dd " in arr[0], while arr[1] holds "HH:mm".
     */
    public static String[] splitDateTime(long millis) {
        String[] arr = new String[2];
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String dateStr = simpleDateFormat.format(date);
        String timeStr = dateStr.substring(dateStr.length() - 5, dateStr.length());
        String dateOnlyStr = dateStr.substring(0, dateStr.length() - 5);
        arr[0] = dateOnlyStr.substring(5, dateOnlyStr.length());
        arr[1] = timeStr;
        return arr;
    }

    public static String formatDate(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(date);
    }
}
