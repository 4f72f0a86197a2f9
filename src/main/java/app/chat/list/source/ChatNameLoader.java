package app.chat.list.source;

import app.chat.mapping.message.model.MessageConverter;
import app.conversation.model.message.MessageRecord;
import app.messages.store.MessageSyncManager;
import app.model.timed.MultiTimestampRecord;
import app.state.SettingsStore;
import app.util2.UrlUtils;
import c.h.b.l.chat.Chat;
import im.chat.session.GroupChatSession;

import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the signed-in user's stored group chat rows for the group conversation cache, each with
 * its five markers and the session of the chat's latest message when there is one.
 */
public final class ChatNameLoader {

    /**
     * The stored markers map onto the record as: mention to sequence, followed member to group,
     * owner announcement to position, join request to priority, announcement to version.
     */
    public Map<Long, MessageRecord> buildChatMap() {
        long userId = SettingsStore.getInstance().getUserId();
        MessageSyncManager storage = MessageSyncManager.getInstance();
        Map<Long, MessageRecord> rows = new HashMap<>();
        for (MultiTimestampRecord row : storage.getRecordList(userId)) {
            long chatId = row.getMillis();
            Optional<Chat> latest = storage.findMessage(userId, chatId, UrlUtils.currentServerTime());
            GroupChatSession session = latest.isPresent() ? MessageConverter.toModel(latest.get()) : null;
            rows.put(chatId, new MessageRecord(row.getTimestamp(), false, chatId, row.getOriginalCs(), session,
                    row.getCcCs(), row.getUrgentCs(), row.getOtherCs(), row.getCs()));
        }
        return rows;
    }
}
