/*
 * Private chat session that adds no state of its own; it passes every constructor argument to
 * ChatSession and reports PRIVATE_CHAT as its chat type.
 */
package im.chat.session;

import app.message.model.MessageContent;
import app.chat.type.ChatType;
import app.privacy.ConversationKey;
import app.model.message.MessageModel.Direction;
import app.model.message.MessageModel.Status;

import java.util.List;

public final class PrivateChatSession extends ChatSession {
    public PrivateChatSession(long createTime, String sessionId, long lastMessageTime, MessageContent owner, Status state, Direction info, String title, List<ConversationKey> members) {
        super(createTime, sessionId, lastMessageTime, owner, state, info, title, members);
    }

    @Override
    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }
}
