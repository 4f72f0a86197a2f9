package app.util.mapping;

import app.model.conversation.GroupMember;

import com.google.common.collect.ImmutableMap;

/**
 * Utility method that builds maps from items.
 */
public final class ItemMaps {
    /**
     * Maps each item's id to its nickname, for the items that have one.
     * @see app.model.conversation.GroupMember
     */
    public static ImmutableMap<Long, String> indexByIdAndValue(Iterable<? extends GroupMember> items) {
        ImmutableMap.Builder<Long, String> builder = ImmutableMap.builder();
        for (GroupMember item : items) {
            // Iterating asSet skips items whose nickname is absent, so they add no entry.
            for (String nickname : item.getNickname().asSet()) {
                builder.put(item.getEntityId(), nickname);
            }
        }
        // build() throws IllegalArgumentException if two items share an id.
        return builder.build();
    }
}
