/*
 * Keeps timestamped chat records in two layers, an in-memory RecordCache and a RoomTimestampDao.
 * Every write changes memory first and then the DAO. findTimestamp, hasEntry and listEntries read
 * memory only. The singleton is built once from the event bus defaults and the shared RecordCache.
 */
package app.cache.store2;

import app.cache.dao.RoomTimestampDao;
import app.chat.type.ChatType;
import app.cache.memory.RecordCache;
import app.conversation.model.message.TimestampedId;
import app.factory.ComponentAccess;

import com.google.common.base.Optional;

import java.util.EnumSet;
import java.util.List;

public final class StoreService {

    private final RoomTimestampDao dataStore;
    private final RecordCache memoryCache;

    public static StoreService getInstance() {
        return StoreServiceHolder.instance;
    }

    private RoomTimestampDao getDataStore() {
        return dataStore;
    }

    private RecordCache getMemoryCache() {
        return memoryCache;
    }

    public void storeFlags(long roomId, EnumSet<ChatType> flags) {
        // The memory removal takes only the types, while the DAO deletion is also limited to
        // roomId.
        getMemoryCache().removeRecordsOf(flags);
        getDataStore()
                .deleteByRoomTypes(roomId, flags);
    }

    public List<TimestampedId> listEntries() {
        return getMemoryCache()
                .getRecords();
    }

    public Optional<Long> findTimestamp(ChatType chatType, long chatId) {
        return getMemoryCache()
                .findTimestamp(chatType, chatId);
    }

    public boolean hasEntry(ChatType chatType, long chatId) {
        return getMemoryCache().hasRecord(chatType, chatId);
    }

    public void putEntry(long chatId, ChatType chatType, long itemId) {
        // Removes rather than adds: the record keyed by type and itemId leaves memory, and the DAO
        // deletes it under chatId.
        getMemoryCache()
                .removeRecord(chatType, itemId);
        getDataStore().deleteByRoomTypeAndId(chatId, chatType, itemId);
    }

    public void putEntryWithTime(long chatId, ChatType chatType, long chatId2, long timestamp) {
        // Memory is keyed by type and chatId2, while the DAO row is also filed under chatId.
        getMemoryCache()
                .addRecord(chatType, chatId2, timestamp);
        getDataStore().upsert(chatId, new TimestampedId(chatType, chatId2, timestamp));
    }

    public void putEntries(long chatId, Iterable<TimestampedId> recordList) {
        // The same records go to both layers, memory first.
        getMemoryCache()
                .addAllRecords(recordList);
        getDataStore().upsertAll(chatId, recordList);
    }

    private StoreService(RoomTimestampDao dataStore, RecordCache memoryCache) {
        this.dataStore = dataStore;
        this.memoryCache = memoryCache;
    }

    private static class StoreServiceHolder {
        private static final StoreService instance = new StoreService(ComponentAccess
                .getEventBus().getDefaults(), RecordCache.getInstance());

    }
}
