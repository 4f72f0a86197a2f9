package app.model.presence;

import com.google.common.collect.ImmutableSet;

/**
 * Has no accessors, so an instance carries no readable information at all.
 */
public final class IdSetHolder {
    public IdSetHolder(ImmutableSet<Long> ids) {
        // The identifier set is not stored.
    }
}
