/*
 * Keeps the current Preferences for one configuration type, starting from the subclass's
 * createDefault result. reload replaces it without calling onChanged, while setCurrent calls
 * onChanged. The synchronized accessors call ensureLoaded before touching current. The setters
 * that change the entity then report it through notifyChanged, which passes current to onChanged.
 */
package app.settings5;

import app.util2.UrlUtils;

/**
 * Holds the current {@link Preferences} instance for a configuration type.
 */
public abstract class ConfigHolder<D extends Preferences> {

    protected D current;

    protected ConfigHolder() {
        // Called from this constructor before subclass fields are initialized, so createDefault
        // must not rely on them.
        current = createDefault();
    }

    protected abstract D createDefault();

    protected abstract void ensureLoaded();

    protected abstract void onChanged(D pref);

    public final synchronized void reload() {
        // Swaps in a fresh default without calling onChanged, so listeners are not told about the
        // reset.
        current = createDefault();
    }

    public final synchronized String getEncodedTitle() {
        ensureLoaded();
        return UrlUtils.resolveUrl(current.getSummary());
    }

    public final synchronized String getSummary() {
        ensureLoaded();
        return current.getSummary();
    }

    public final D getCurrent() {
        return current;
    }

    public final synchronized String getTitle() {
        ensureLoaded();
        return current.getTitle();
    }

    public final synchronized UserSettings getSettings() {
        ensureLoaded();
        return current.getSettings();
    }

    public final synchronized long getTimestamp() {
        ensureLoaded();
        // The timestamp is the entity's getEntityId value; a NullSettings entity gives -1.
        return current.getEntityId();
    }

    public final boolean hasTimestamp() {
        ensureLoaded();
        // Zero or more counts as present, so the -1 from NullSettings makes this false.
        return 0 <= current.getEntityId();
    }

    public final synchronized void setCurrent(D value) {
        current = value;
        // Assigns first, so onChanged sees the new value through current as well as through its
        // argument.
        onChanged(value);
    }

    public final synchronized void setTitle(String value) {
        ensureLoaded();
        current.setSummary(value);
        notifyChanged();
    }

    public final synchronized void setSummary(String value) {
        ensureLoaded();
        current.setTitle(value);
        notifyChanged();
    }

    public final synchronized void setSettings(UserSettings value) {
        ensureLoaded();
        current.setSettings(value);
        notifyChanged();
    }

    protected void notifyChanged() {
        onChanged(current);
    }
}
