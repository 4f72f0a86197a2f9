/*
 * Immutable wrapper around a single long id, fixed at construction.
 */
package app.user.option;

public final class IdToken {
    private final long id;

    public IdToken(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
