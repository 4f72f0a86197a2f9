/*
 * Immutable wrapper around a single long id set by the constructor.
 */
package app.user.option;

public final class IdHolder {
    private final long id;

    public IdHolder(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
