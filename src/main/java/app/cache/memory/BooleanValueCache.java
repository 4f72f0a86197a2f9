package app.cache.memory;

import app.model.key.RoomCallFlag;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class for caches storing boolean values keyed by long ids.
 */
public abstract class BooleanValueCache {

    private final ConcurrentHashMap<Long, Boolean> values = new ConcurrentHashMap<>();

    /**
     * Returns the cached boolean for {@code id}, or absent when the id is unknown.
     */
    public final Optional<Boolean> getCachedValue(long id) {

        // An unknown id yields absent rather than false.
        return Optional.fromNullable(values.get(id));

    }

    /**
     * Stores every {@link RoomCallFlag} entry in the map and returns only the entries whose boolean value differs
     * from what was previously stored.
     *
     * @param entries Entries to store
     *
     * @return The changed entries
     */
    public final ImmutableList<RoomCallFlag> putAllChanged(List<RoomCallFlag> entries) {

        ImmutableList.Builder<RoomCallFlag> builder = ImmutableList.builder();

        for (RoomCallFlag entry : entries) {
            // ConcurrentHashMap rejects null values, so an entry with a null flag throws here.
            // Example: stored {5=true}; entries (5,true),(6,false) return only (6,false).
            Boolean previous = values.put(entry.getId(), entry.getFlag());
            if (previous == null || !previous.equals(entry.getFlag())) {
                builder.add(entry);
            }
        }

        return builder.build();

    }

    /**
     * Removes all cached values.
     */
    public final void clear() {

        values.clear();

    }

}
