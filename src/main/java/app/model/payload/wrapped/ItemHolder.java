/*
 * Immutable holder for one PrivateConversation, stored as passed in and returned by getItem.
 */
package app.model.payload.wrapped;

import chat.conversation.PrivateConversation;

public final class ItemHolder {
    private final PrivateConversation item;

    public ItemHolder(PrivateConversation item) {
        this.item = item;
    }

    public PrivateConversation getItem() {
        return item;
    }
}
