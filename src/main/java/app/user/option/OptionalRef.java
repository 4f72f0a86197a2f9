/*
 * Holds a required long id and a parent id that may be null.
 */
package app.user.option;

import com.google.common.base.Optional;

public final class OptionalRef {
    private final long id;
    private final Long parentId;

    public OptionalRef(long id, Long parentId) {
        this.id = id;
        this.parentId = parentId;
    }

    public long getId() {
        return id;
    }

    /**
     * A null parentId gives an absent Optional; a value such as 7 gives Optional.of(7L).
     */
    public Optional<Long> getParentId() {
        return Optional.fromNullable(parentId);
    }
}
