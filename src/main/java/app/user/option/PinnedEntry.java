/*
 * Immutable pair of a long id and a pinned flag, both fixed when the object is built.
 */
package app.user.option;

public final class PinnedEntry {
    private final long id;
    private final boolean pinned;

    public PinnedEntry(long id, boolean pinned) {
        this.id = id;
        this.pinned = pinned;
    }

    public long getId() {
        return id;
    }

    public boolean getPinned() {
        return pinned;
    }
}
