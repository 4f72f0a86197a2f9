package app.count;

import app.model.message.MessageModel;
import app.state.SettingsStore;
import chat.conversation.PrivateConversation;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Read positions implied by a batch of private messages: a sender has read its chat at least up to
 * its own latest message. The sender is the signed-in user for outgoing messages and the chat's
 * peer for incoming ones.
 */
public final class UnreadCountMapper {

    /**
     * Per chat, each sender's highest message sequence in the batch. Chats without messages get
     * no entry.
     */
    public Map<Long, Map<Long, Long>> toCountMap(ImmutableMap<Long, ImmutableList<PrivateConversation>> messages) {
        long self = SettingsStore.getInstance().getUserId();
        Map<Long, Map<Long, Long>> positions = new HashMap<>();
        for (Map.Entry<Long, ImmutableList<PrivateConversation>> entry : messages.entrySet()) {
            Map<Long, Long> chatPositions = new HashMap<>();
            for (PrivateConversation message : entry.getValue()) {
                long sender = MessageModel.Direction.OUT == message.getDirection() ? self : message.getChatId();
                Long known = chatPositions.get(sender);
                if (known == null || known < message.getServerId()) {
                    chatPositions.put(sender, message.getServerId());
                }
            }
            if (!chatPositions.isEmpty()) {
                positions.put(entry.getKey(), chatPositions);
            }
        }
        return positions;
    }
}
