package app.data.mapping;

import app.privacy.SignedEntry;

import com.google.common.base.Optional;

/**
 * Reads ids out of optional entries.
 */
public final class IdExtractors {

    /**
     * The entry's id (its getTimestamp3()), absent when the entry is absent.
     */
    public static Optional<Long> toLongIds(Optional<SignedEntry> entry) {
        return entry.isPresent() ? Optional.of(entry.get().getTimestamp3()) : Optional.<Long>absent();
    }
}
