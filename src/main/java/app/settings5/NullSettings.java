/*
 * An abstract empty Preferences in which isEmpty is true, the entity id is -1, title and summary
 * read as empty strings and the final setters discard their input. getSettings is left to
 * subclasses.
 */
package app.settings5;

/**
 * Null implementation of {@link Preferences} that ignores mutations and reports empty content.
 */
public abstract class NullSettings implements Preferences {

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final long getEntityId() {
        // -1 makes ConfigHolder.hasTimestamp report false.
        return -1;
    }

    @Override
    public final void setSummary(String v) {
    }

    @Override
    public final String getSummary() {
        return "";
    }

    @Override
    public final void setSettings(UserSettings v) {
    }

    @Override
    public final String getTitle() {
        return "";
    }

    @Override
    public final void setTitle(String v) {
    }
}
