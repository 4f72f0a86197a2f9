/*
 * Reads typed values from a string map by key. Each method rejects a null map or an empty key with
 * IllegalArgumentException, then returns the parsed value or a fallback.
 */
package app.util.collect;

import com.google.common.base.Preconditions;

import app.log.AsyncLog;

import java.util.Map;

public final class PropertyParser {
    public static int getInt(Map<String, String> map, String key, int defaultValue) {
        Preconditions.checkArgument(map != null);
        Preconditions.checkArgument(!StringUtils.isEmpty(key));
        // A missing key returns defaultValue. A present but unparsable value such as "12a", or a
        // null value, is logged and also falls back to defaultValue, so callers cannot tell these
        // cases apart.
        if (!StringUtils.isEmpty(key) && map.containsKey(key)) {
            try {
                defaultValue = Integer.parseInt(map.get(key));
            } catch (NumberFormatException e) {
                AsyncLog.exception(e);
            }
        }
        return defaultValue;
    }

    public static long getLong(Map<String, String> map, String key, long defaultValue) {
        Preconditions.checkArgument(map != null);
        Preconditions.checkArgument(!StringUtils.isEmpty(key));
        if (!StringUtils.isEmpty(key) && map.containsKey(key)) {
            try {
                defaultValue = Long.parseLong(map.get(key));
            } catch (NumberFormatException e) {
                AsyncLog.exception(e);
            }
        }
        return defaultValue;
    }

    public static String getString(Map<String, String> map, String key) {
        Preconditions.checkArgument(map != null);
        Preconditions.checkArgument(!StringUtils.isEmpty(key));
        // A missing key yields the empty string, while a key mapped to null yields null.
        return (StringUtils.isEmpty(key) || !map.containsKey(key)) ? "" : map.get(key);
    }
}
