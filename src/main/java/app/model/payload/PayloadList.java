/*
 * Final class with no fields, built from a long and an immutable PrivateConversation list.
 */
package app.model.payload;

import chat.conversation.PrivateConversation;

import com.google.common.collect.ImmutableList;

public final class PayloadList {
    public PayloadList(long flag, ImmutableList<PrivateConversation> ids) {

    }
}
