/*
 * Immutable pair of a long id and an active flag, both fixed at construction and read back through
 * getters.
 */
package app.user.option;

public final class ActiveEntry {
    private final long id;
    private final boolean active;

    public ActiveEntry(long id, boolean active) {
        this.id = id;
        this.active = active;
    }

    public long getId() {
        return id;
    }

    public boolean getActive() {
        return active;
    }
}
