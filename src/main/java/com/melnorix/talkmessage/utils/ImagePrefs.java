/*
 * Deletes one key from the app-private SharedPreferences file named image; apply() writes to disk
 * asynchronously.
 */
package com.melnorix.talkmessage.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ImagePrefs {

    public static void removeImagePref(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("image", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.apply();
    }
}
