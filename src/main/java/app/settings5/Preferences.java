package app.settings5;

import app.util.Emptiable;

/**
 * Settings entity with a title, a summary, a timestamp and its {@link UserSettings}.
 */
public interface Preferences extends Emptiable {
    UserSettings getSettings();

    /**
     * A negative value means no timestamp: NullSettings returns -1, and ConfigHolder.hasTimestamp
     * tests for 0 or more.
     */
    long getEntityId();

    void setSummary(String v);
    String getSummary();

    void setSettings(UserSettings v);

    String getTitle();
    void setTitle(String v);
}
