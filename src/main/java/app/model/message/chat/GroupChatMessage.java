/*
 * ChatMessage subclass that forwards thread id, timestamp and sequence to its parent and always
 * reports GROUP_CHAT.
 */
package app.model.message.chat;

import com.google.common.base.Optional;

public final class GroupChatMessage extends ChatMessage {
    public GroupChatMessage(Optional<Long> threadId, long timestamp, long sequence) {
        super(threadId, timestamp, sequence);
    }

    @Override
    public app.chat.type.ChatType getChatType() {
        return app.chat.type.ChatType.GROUP_CHAT;
    }
}
