/*
 * Maps each chat to a MessageRecord through ChatMessageBuilder in input order. Every call reads
 * shared stores, so the results depend on their current state.
 */
package app.chat.mapping.message;

import c.h.b.l.chat.Chat;
import app.conversation.model.message.MessageRecord;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

public final class MessageListMapper {

    public static ImmutableList<MessageRecord> toMessageList(Iterable<Chat> chats) {
        return FluentIterable.from(chats).transform(ChatMessageBuilder::buildMessage).toList();
    }
}
