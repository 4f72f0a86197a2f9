/*
 * Holds a primitive long id; getId boxes it, so the returned Optional is always present.
 */
package app.user.option;

import com.google.common.base.Optional;

public final class MaybeId {
    private final long id;

    public MaybeId(long id) {
        this.id = id;
    }

    public Optional<Long> getId() {
        return Optional.fromNullable(id);
    }
}
