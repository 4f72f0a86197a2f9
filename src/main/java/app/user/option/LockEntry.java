/*
 * Immutable pair of a long id and a locked flag, both set once by the constructor.
 */
package app.user.option;

public final class LockEntry {
    private final long id;
    private final boolean locked;

    public LockEntry(long id, boolean locked) {
        this.id = id;
        this.locked = locked;
    }

    public long getId() {
        return id;
    }

    public boolean getLocked() {
        return locked;
    }
}
