/*
 * Builds an immutable list of Revision entries, one per id in iteration order, each pairing the id
 * with that member's name in the given group from GroupMemberStore. Repeated ids give repeated
 * entries, and empty input gives an empty list.
 */
package app.member.mapper;

import app.settings.timing.Revision;
import app.sync.GroupMemberStore;

import com.google.common.collect.ImmutableList;

public final class ItemListFactory {
    public static ImmutableList<Revision> createItems(long parentId, Iterable<Long> ids) {
        ImmutableList.Builder<Revision> builder = ImmutableList.builder();
        for (Long id : ids) {
            // A null element in ids would throw here when it is unboxed.
            builder.add(createItem(parentId, id.longValue()));
        }
        return builder.build();
    }

    private static Revision createItem(long parentId, long id) {
        return new Revision(id, getItemRepository().getMemberName(parentId, id));
    }

    private static GroupMemberStore getItemRepository() {
        return GroupMemberStore.getInstance();
    }
}
