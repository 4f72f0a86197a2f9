/*
 * Formats a millisecond timestamp with a SimpleDateFormat pattern (default "yyyy-MM-dd HH:mm:ss"
 * when null), returning null after logging when the pattern is invalid.
 */
package com.lanvevo.android.cache;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.log.AsyncLog;

public class DateUtils {
    public static String formatTime(long time, String pattern) {
        try {
            if (pattern == null) {
                pattern = "yyyy-MM-dd HH:mm:ss";
            }
            return new SimpleDateFormat(pattern).format(new Date(time));
        } catch (Exception e) {
            AsyncLog.exception(e);
            return null;
        }
    }
}
