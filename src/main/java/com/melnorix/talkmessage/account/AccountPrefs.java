/*
 * Saves the IM account and token as strings in a private preferences file named "Demo". The file
 * is reached through the application context held by ImSession, so ImSession.setContext must run
 * before any call here.
 */
package com.melnorix.talkmessage.account;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPrefs {

    static SharedPreferences getPrefs() {
        return ImSession.getContext().getSharedPreferences("Demo",
                Context.MODE_PRIVATE);
    }

    private static String getPrefString(String key) {
        SharedPreferences preferences = getPrefs();

        // Returns null when the key was never written or has been cleared.
        return preferences.getString(key, null);
    }

    public static String getAccount() {
        return getPrefString("account");
    }

    public static String getToken() {
        return getPrefString("token");
    }

    /**
     * Writing a null value removes the key, which is how clearCredentials empties both entries;
     * commit writes on the calling thread.
     */
    private static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setAccount(String account) {
        putString("account", account);
    }

    public static void setToken(String token) {
        putString("token", token);
    }
}
