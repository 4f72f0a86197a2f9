/*
 * Immutable holder for a map from Long keys to immutable Chat lists. The map is stored from the
 * constructor argument and returned unchanged by getItems.
 */
package app.model.payload;

import c.h.b.l.chat.Chat;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public final class PayloadIndex {
    private final ImmutableMap<Long, ImmutableList<Chat>> items;

    public PayloadIndex( ImmutableMap<Long, ImmutableList<Chat>> ids) {
        this.items = ids;
    }

    public ImmutableMap<Long, ImmutableList<Chat>> getItems() {
        return items;
    }
}
