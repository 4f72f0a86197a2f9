/*
 * Reads and writes per-chat flag entries, each a chat type and id with a timestamp, by delegating
 * to the StoreService singleton, which is looked up afresh on every call. Writes are scoped by the
 * value of the inherited getDuration, while the reads shown pass only the type and id. A lazily
 * created holder instance gives every caller one shared manager.
 */
package app.sync;

import app.cache.base2.LoggerSupport;
import app.chat.type.ChatType;
import app.conversation.model.message.TimestampedId;
import app.model.groupkey.GroupKey;
import app.model.mapping.ItemConverter;
import app.cache.store2.StoreService;
import com.google.common.base.Optional;

import java.util.EnumSet;
import java.util.List;

/**
 * 会话标记管理
 */
public final class ChatSettingsManager extends LoggerSupport {

    public static ChatSettingsManager getInstance() {
        return ChatSettingsManagerHolder.INSTANCE;
    }

    private ChatSettingsManager() {
    }

    private StoreService getStoreService() {
        return StoreService.getInstance();
    }

    public List<TimestampedId> listSettings() {
        return getStoreService().listEntries();
    }

    public Optional<Long> findFlag(ChatType type, long id) {
        return getStoreService().findTimestamp(type, id);
    }

    public boolean hasFlag(ChatType type, long id) {
        return getStoreService().hasEntry(type, id);
    }

    public void saveSettings(List<GroupKey> newFlags) {
        StoreService service = getStoreService();
        // Both chat types go to storeFlags before any new entries are put, and this step runs even
        // when newFlags is empty; only after it are the converted entries added.
        EnumSet<ChatType> params = EnumSet.of(ChatType.GROUP_CHAT, ChatType.PRIVATE_CHAT);
        service.storeFlags(getDuration(), params);
        if (!newFlags.isEmpty()) {
            Iterable<TimestampedId> converted = ItemConverter.convertAll(newFlags);
            service.putEntries(getDuration(), converted);
        }
    }

    public void setFlag(ChatType type, long id) {
        getStoreService().putEntry(getDuration(), type, id);
    }

    public void setFlagPair(ChatType type, long id, long time) {
        getStoreService().putEntryWithTime(getDuration(), type, id, time);
    }

    private static class ChatSettingsManagerHolder {
        private static final ChatSettingsManager INSTANCE = new ChatSettingsManager();
    }
}
