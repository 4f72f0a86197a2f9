/*
 * Final class with no fields whose constructor takes a PrivateConversation.
 */
package app.model.payload;

import chat.conversation.PrivateConversation;

public final class ItemRef {
    public ItemRef(PrivateConversation flag) {

    }
}
