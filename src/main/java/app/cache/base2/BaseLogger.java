package app.cache.base2;

import app.state.SessionState;
import app.state.SettingsStore;

import com.google.common.base.Strings;

/**
 * Base of the per-account components: what they need to know of the signed-in account, read
 * from the session stores on every call.
 */
public class BaseLogger {

    public long getCurrentId() {
        return SettingsStore.getInstance().getUserId();
    }

    public boolean isLoggedIn() {
        return SettingsStore.getInstance().isLoggedIn();
    }

    public boolean hasToken() {
        return !Strings.isNullOrEmpty(SessionState.getInstance().getToken());
    }
}
