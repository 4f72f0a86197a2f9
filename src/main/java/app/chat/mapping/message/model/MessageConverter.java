/*
 * Builds a group-chat session from a chat, using the same argument order as ChatMessageBuilder's
 * inline construction. An absent last-read value is passed as null.
 */
package app.chat.mapping.message.model;

import c.h.b.l.chat.Chat;
import im.chat.session.GroupChatSession;

public final class MessageConverter {

    public static GroupChatSession toModel(Chat chat) {
        return new GroupChatSession(
            chat.getChatId(), chat.getUuid(), chat.getServerId(),
            chat.getContent(), chat.getStatus(), chat.getDirection(), chat.getText(),
            chat.getSortTimestamp(), chat.getTitle(), chat.getItems(),
            chat.getMembers(), chat.getLastRead().orNull());
    }
}
