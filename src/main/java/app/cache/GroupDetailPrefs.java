/*
 * Reads and writes one boolean flag in the app's private preferences file named after the package;
 * the flag reads as true until false is stored.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class GroupDetailPrefs {

    public static boolean isGroupDetailShown(Context context) {
        boolean ret = true;
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        ret = prefs.getBoolean("ShowGroupDetailState", true);
        return ret;
    }

    public static void setGroupDetailShown(Context context, boolean bool) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ShowGroupDetailState", bool);
        // commit writes synchronously, so the value is saved when this returns.
        editor.commit();
    }
}
