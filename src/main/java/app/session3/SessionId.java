/*
 * Immutable wrapper around a long session identifier, with no validation.
 */
package app.session3;

public final class SessionId {

    private final long id;

    public SessionId(final long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
