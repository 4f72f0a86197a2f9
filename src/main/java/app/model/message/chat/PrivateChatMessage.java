/*
 * ChatMessage subclass that forwards thread id, timestamp and sequence unchanged and always
 * reports PRIVATE_CHAT; unlike the group variant it is left open to extension.
 */
package app.model.message.chat;

import com.google.common.base.Optional;

public class PrivateChatMessage extends ChatMessage {
    public PrivateChatMessage(Optional<Long> threadId, long timestamp, long sequence) {
        super(threadId, timestamp, sequence);
    }

    @Override
    public app.chat.type.ChatType getChatType() {
        return app.chat.type.ChatType.PRIVATE_CHAT;
    }
}
