/*
 * Holds an unmodifiable copy of the given map and answers lookups by id.
 */
package app.cache2;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Immutable map of ids to display names.
 */
public final class DisplayNameMap {

    private final ImmutableMap<Long, String> names;

    public DisplayNameMap(final Map<Long, String> nameMap) {
        // ImmutableMap.copyOf rejects null keys and values, so the source map must contain none.
        names = ImmutableMap.copyOf(nameMap);
    }

    public Optional<String> findName(final long id) {
        // A missing id gives absent rather than null.
        return Optional.fromNullable(names.get(id));
    }

}
