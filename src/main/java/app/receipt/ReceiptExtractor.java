package app.receipt;

import c.h.b.l.chat.Chat;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Read positions implied by a batch of received group messages: a sender has read its chat at
 * least up to its own latest message.
 */
public final class ReceiptExtractor {

    /**
     * Per chat, each sender's highest message sequence in the batch. Chats without messages get
     * no entry.
     */
    public Map<Long, Map<Long, Long>> extract(ImmutableMap<Long, ImmutableList<Chat>> messages) {
        Map<Long, Map<Long, Long>> receipts = new HashMap<>();
        for (Map.Entry<Long, ImmutableList<Chat>> entry : messages.entrySet()) {
            Map<Long, Long> positions = new HashMap<>();
            for (Chat chat : entry.getValue()) {
                Long known = positions.get(chat.getSenderId());
                if (known == null || known < chat.getServerId()) {
                    positions.put(chat.getSenderId(), chat.getServerId());
                }
            }
            if (!positions.isEmpty()) {
                receipts.put(entry.getKey(), positions);
            }
        }
        return receipts;
    }
}
