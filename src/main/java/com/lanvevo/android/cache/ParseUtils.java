/*
 * Lenient string parsing: null, empty or unparsable text falls back to a fixed value (-1, 0, false
 * or a caller's default) instead of throwing, and parse failures are logged through AsyncLog.
 * Small helpers for formatting, null handling and stack trace text sit alongside.
 */
package com.lanvevo.android.cache;

import app.log.AsyncLog;

public class ParseUtils {
    public static boolean isEmpty(String str_val) {
        if(str_val == null || str_val.length() == 0) {
            return true;
        }

        return false;
    }

	 /**
	  * Returns -1 for empty or unparsable text, so a stored -1 looks the same as a failed parse.
	  */
	 public static long parseLong(String value) {
		if (isEmpty(value)) {
			return -1;
		}
        long longVal = -1;
        try {
            longVal = Long.parseLong(value);
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
		return longVal;
    }

    /**
     * Falls back to defaultValue on empty or bad input; parseLongOrDefault("12x", 5) logs the
     * error and returns 5.
     */
    public static long parseLongOrDefault(String value, long defaultValue) {
        Long longValue = defaultValue;
        if (isEmpty(value)) {
            return longValue;
        }
        try {
            longValue = Long.parseLong(value);
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
        return longValue;
    }

    /**
     * Returns -1 on empty or bad input, in the same way as parseLong.
     */
    public static int parseInt(String value) {
        if (isEmpty(value)) {
            return -1;
        }
        int intVal = -1;
        try {
            intVal = Integer.parseInt(value);
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
        return intVal;
    }

    /**
     * Same as parseInt, but with 0 as the fallback.
     */
    public static int parseIntOrZero(String value) {
        if (isEmpty(value)) {
            return 0;
        }
        int intVal = 0;
        try {
            intVal = Integer.parseInt(value);
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
        return intVal;
    }

    /**
     * "1" gives true; otherwise Boolean.parseBoolean decides, so "TRUE" and "true" give true and
     * "yes", "0" or any other text gives false.
     */
    public static boolean parseBoolean(String str_val) {
        if (isEmpty(str_val)) {
            return false;
        }

        boolean boolVal = false;
        try {

            if(str_val.equals("1")) {
                return true;
            }

            boolVal = Boolean.parseBoolean(str_val);
        } catch (Exception e) {
            AsyncLog.exception(e);
        }

        return boolVal;
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    /**
     * Turns null into "" and returns any other value unchanged.
     */
    public static String nullToEmpty(String value){
        return isEmpty(value)?"":value;
    }

    public static String objectToString(Object object) {
        if (object == null) {
            return null;
        }
        return String.valueOf(object);
    }

    /**
     * Builds one line per stack frame, each ending in "\n". The exception message and its causes
     * are not included.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return null;
        }

        StackTraceElement[] elements = tr.getStackTrace();
        if (elements == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement ste : elements) {
            builder.append(ste.toString() + "\n");
        }
        return builder.toString();
    }
}
