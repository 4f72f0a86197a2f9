/*
 * One shared settings object that keeps the fixed defaults it inherits, ignores notification-mode
 * changes and reports no notification mode.
 */
package app.settings.empty;

import app.settings5.DefaultUserSettings;
import app.settings5.NotificationMode;
import app.settings5.UserSettings;

public final class EmptyUserSettings extends DefaultUserSettings implements UserSettings {
    private static final EmptyUserSettings INSTANCE = new EmptyUserSettings();

    public static EmptyUserSettings getInstance() { return INSTANCE; }

    @Override
    public void setNotificationMode(NotificationMode v) {
    }

    @Override
    public NotificationMode getNotificationMode() {
        // Returns null rather than a mode, so callers must handle null here.
        return null;
    }

    private EmptyUserSettings() {
    }
}
