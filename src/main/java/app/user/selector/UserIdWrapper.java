/*
 * Immutable wrapper around a single long user id, set once in the constructor.
 */
package app.user.selector;

public final class UserIdWrapper {
    private final long userId;

    public UserIdWrapper(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
