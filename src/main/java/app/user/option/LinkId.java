/*
 * Wraps a primitive long id; getId boxes it, so the returned Optional is never absent.
 */
package app.user.option;

import com.google.common.base.Optional;

public final class LinkId {
    private final long id;

    public LinkId(long id) {
        this.id = id;
    }

    public Optional<Long> getId() {
        return Optional.fromNullable(id);
    }
}
