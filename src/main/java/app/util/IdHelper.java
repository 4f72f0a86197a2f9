package app.util;

import app.sync3.VersionedItem;

import com.google.common.collect.ImmutableSet;

public final class IdHelper {

    /**
     * The version numbers of the items, which key their stored records.
     */
    public static ImmutableSet<Long> toIds(Iterable<VersionedItem> items) {
        ImmutableSet.Builder<Long> ids = ImmutableSet.builder();
        for (VersionedItem item : items) {
            ids.add(item.getVersionNumber());
        }
        return ids.build();
    }
}
