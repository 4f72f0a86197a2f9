/*
 * Private one-to-one variant of BaseChat whose kind is always PRIVATE_CHAT. Every argument goes to
 * the base constructor.
 */
package app.chat.model2;

import app.chat.type.ChatType;
import app.message.model.MessageContent;

public final class PrivateChat extends BaseChat {
    public PrivateChat(long id, long createTime, long joinTime, MessageContent type, ChatMember member) {
        super(id, createTime, joinTime, type, member);
    }

    @Override
    public ChatType getKind() {
        return ChatType.PRIVATE_CHAT;
    }
}
