/*
 * Immutable holder for one long id, set at construction.
 */
package app.model.presence;

public final class IdRecord {
    private final long id;

    public IdRecord(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
