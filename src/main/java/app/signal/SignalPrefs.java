/*
 * Stores one boolean flag in the private SharedPreferences file named after the app package,
 * reading false when the flag was never set. The setter uses commit, which writes synchronously on
 * the calling thread.
 */
package app.signal;

import android.content.Context;
import android.content.SharedPreferences;

public class SignalPrefs {

    public static boolean isPreBundleKeyUploaded(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getBoolean("signal_pre_bundle_key_upload", false);
    }

    public static void setPreBundleKeyUploaded(Context context, boolean uploaded) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("signal_pre_bundle_key_upload", uploaded);
        editor.commit();
    }
}
