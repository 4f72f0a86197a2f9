/*
 * Reads and writes single values in one private SharedPreferences file, both methods opening the
 * same file by name. The SharedPreferences call is picked from the runtime type of the value
 * passed in, so String, Integer, Boolean, Float and Long are handled.
 */
package com.melnorix.talkmessage.login;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    /**
     * The default picks the getter: getPreference(ctx, "n", 0) autoboxes to Integer and calls
     * getInt, while 0L calls getLong. Any other type, or null, returns the default unread. A key
     * stored under another type makes SharedPreferences throw ClassCastException.
     */
    public static Object getPreference(Context context, String name, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("demo_per", Context.MODE_PRIVATE);
        Object retObject = defaultValue;
        if (defaultValue instanceof String) {
            retObject = sharedPreferences.getString(name, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            retObject = sharedPreferences.getInt(name, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            retObject = sharedPreferences.getBoolean(name, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            retObject = sharedPreferences.getFloat(name, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            retObject = sharedPreferences.getLong(name, (Long) defaultValue);
        }

        return retObject;
    }


    /**
     * apply() commits in the background without a result. A value of an unsupported type or null
     * puts nothing, but apply still runs.
     */
    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("demo_per", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }
}
