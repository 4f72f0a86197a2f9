/*
 * Immutable pair of a long id and an enabled flag, both fixed when the object is built.
 */
package app.user.option;

public final class ToggleEntry {
    private final long id;
    private final boolean enabled;

    public ToggleEntry(long id, boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }

    public long getId() {
        return id;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
