/*
 * A Preferences entity that stores a title, a summary and a UserSettings object on a
 * TimestampValue built from the given long. The one-argument constructor asks the subclass for
 * default settings. The four-argument constructor runs that first and then replaces the settings
 * with the one it was given.
 */
package app.settings5;

import app.user.model.TimestampValue;

/**
 * Base implementation of {@link Preferences} holding a title, a summary and a settings instance.
 */
public abstract class AbstractSettings extends TimestampValue implements Preferences {
    private String title = "";
    private String summary = "";
    private UserSettings settings;

    protected AbstractSettings(long v) {
        super(v);
        // Runs before subclass field initializers, so implementations must not depend on their own
        // instance fields.
        settings = createDefaultSettings();
    }

    protected AbstractSettings(long t, String v, String dv, UserSettings v0) {
        // Delegates first, so createDefaultSettings runs even though v0 replaces its result below.
        this(t);
        title = v;
        summary = dv;
        settings = v0;
    }

    protected abstract UserSettings createDefaultSettings();

    @Override
    public final boolean isEmpty() {
        // Always false, which separates real entities from NullSettings, whose isEmpty returns
        // true.
        return false;
    }

    @Override
    public final UserSettings getSettings() { return settings; }

    @Override
    public final void setSummary(String v) {
        summary = v;
    }

    @Override
    public final String getSummary() {
        return summary;
    }

    @Override
    public final void setSettings(UserSettings v) {
        settings = v;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final void setTitle(String v) {
        title = v;
    }
}
