package app.signal2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The local registration id and the ids the next pre keys get, kept in the app's preferences
 * beside SignalPrefs' flag.
 */
public final class RegistrationIdProvider {
    private static final String REGISTRATION_ID = "signal_registration_id";
    private static final String NEXT_PRE_KEY_ID = "signal_next_pre_key_id";
    private static final String NEXT_SIGNED_PRE_KEY_ID = "signal_next_signed_pre_key_id";
    private static final String ACTIVE_SIGNED_PRE_KEY_ID = "signal_active_signed_pre_key_id";

    private RegistrationIdProvider() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    /**
     * 0 until setLocalRegistrationId has run.
     */
    public static int getRegistrationId(Context context) {
        return prefs(context).getInt(REGISTRATION_ID, 0);
    }

    public static void setLocalRegistrationId(Context context, int registrationId) {
        put(context, REGISTRATION_ID, registrationId);
    }

    /**
     * Pre key ids start at 1.
     */
    public static int getNextPreKeyId(Context context) {
        return prefs(context).getInt(NEXT_PRE_KEY_ID, 1);
    }

    public static void setNextPreKeyId(Context context, int id) {
        put(context, NEXT_PRE_KEY_ID, id);
    }

    public static int getNextSignedPreKeyId(Context context) {
        return prefs(context).getInt(NEXT_SIGNED_PRE_KEY_ID, 1);
    }

    public static void setNextSignedPreKeyId(Context context, int id) {
        put(context, NEXT_SIGNED_PRE_KEY_ID, id);
    }

    public static void setActiveSignedPreKeyId(Context context, int id) {
        put(context, ACTIVE_SIGNED_PRE_KEY_ID, id);
    }
}
