package com.lanvevo.android.cache;

import app.state.SettingsStore;

/**
 * The signed-in user's id as the key of per-user preferences.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    /**
     * Null while no user is signed in (no positive id).
     */
    public String getUserId() {
        long id = SettingsStore.getInstance().getUserId();
        return id <= 0 ? null : String.valueOf(id);
    }
}
