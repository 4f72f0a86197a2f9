/*
 * Immutable holder mapping Long keys to immutable lists of PrivateConversation. The map is stored
 * as given, and getItems returns that same map instance.
 */
package app.model.payload;

import chat.conversation.PrivateConversation;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public final class ItemIndex {
    private final ImmutableMap<Long, ImmutableList<PrivateConversation>> items;

    public ItemIndex(ImmutableMap<Long, ImmutableList<PrivateConversation>> items) {
        this.items = items;
    }

    public ImmutableMap<Long, ImmutableList<PrivateConversation>> getItems() {
        return items;
    }
}
