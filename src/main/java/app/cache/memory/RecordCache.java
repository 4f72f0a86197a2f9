package app.cache.memory;

import app.cache.dao.RoomTimestampDao;
import app.chat.type.ChatType;
import app.conversation.model.message.TimestampedId;
import app.factory.ComponentAccess;
import app.locator.NetworkConfigProvider;
import app.util.GatedList;

import com.google.common.base.Optional;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * In-memory cache for all records of the current network.
 */
public final class RecordCache {

    private final GatedList<TimestampedId> records = new GatedList<>();

    private final RoomTimestampDao storage;

    public static RecordCache getInstance() {

        return Holder.INSTANCE;

    }

    private long getNetworkId() {

        // Read at load time, so the records belong to the network that was current when the list
        // was first opened.
        return NetworkConfigProvider.getConfig().getCurrentId();

    }

    private RoomTimestampDao getStorage() {

        return storage;

    }

    private void ensureLoaded() {

        if (!records.isOpen()) {

            // Opened before the query, so later calls skip reloading; if queryAll throws, the list
            // is closed again so the next call retries the load.
            records.open();
            try {
                records.addAll(getStorage().queryAll(getNetworkId()));
            } catch (RuntimeException e) {
                records.closeAndClear();
                throw e;
            }

        }

    }

    /**
     * Returns all records contained in the cache, loading them from the store if necessary.
     *
     * @return All cached records
     */
    public final synchronized List<TimestampedId> getRecords() {

        ensureLoaded();
        // Callers receive the cached list itself, not a copy; changes they make alter the cache.
        return records;

    }

    /**
     * Returns the timestamp of the record {@code id} with the type {@code idKey}, if it exists.
     *
     * @param idKey The type of the id
     * @param id    The id to check for
     * @return Optional of timestamp
     */
    public synchronized Optional<Long> findTimestamp(ChatType idKey, long id) {

        ensureLoaded();

        Optional<Long> result = Optional.absent();

        // Linear scan; the first record matching both id and type wins.
        for (TimestampedId currentId : records) {
            if (currentId.getId() == id && currentId.getKey() == idKey) {
                result = Optional.of(currentId.getTimestamp());
                break;
            }
        }

        return result;

    }

    /**
     * Checks whether a record {@code id} with the type {@code idKey} is contained in the cache.
     *
     * @param idKey The type of the id
     * @param id    The id to check for
     * @return {@code true} when the record was found
     */
    public final synchronized boolean hasRecord(ChatType idKey, long id) {

        ensureLoaded();

        for (TimestampedId currentId : records) {
            if (currentId.getId() == id && currentId.getKey() == idKey) {
                return true;
            }
        }

        return false;

    }

    private Optional<TimestampedId> findRecord(ChatType idKey, long id) {

        ensureLoaded();

        for (TimestampedId currentId : records) {
            if (currentId.getId() == id && currentId.getKey() == idKey) {
                return Optional.of(currentId);
            }
        }

        return Optional.absent();

    }

    /**
     * Removes the record {@code id} of type {@code idKey} from the cache.
     *
     * @param idKey The type of the id
     * @param id    The id to remove
     */
    public final synchronized void removeRecord(ChatType idKey, long id) {

        ensureLoaded();

        Optional<TimestampedId> record = findRecord(idKey, id);
        if (record.isPresent()) {
            records.remove(record.get());
        }

    }

    /**
     * Removes all records of the given types from the cache.
     *
     * @param chatTypes The record types to remove
     */
    public final synchronized void removeRecordsOf(EnumSet<ChatType> chatTypes) {

        ensureLoaded();

        Iterator<TimestampedId> iterator = records.iterator();
        while (iterator.hasNext()) {
            // Removes every record whose type is in chatTypes; an empty set removes nothing.
            if (chatTypes.contains(iterator.next().getKey())) {
                iterator.remove();
            }
        }

    }

    /**
     * Clears the cache and closes it.
     */
    public final synchronized void clearRecords() {

        // Closing makes the next access reload from storage for the current network.
        records.closeAndClear();

    }

    /**
     * Adds the record {@code id} of type {@code idKey} to the cache.
     *
     * @param idKey     The type of the id
     * @param id        The id to add
     * @param timestamp The timestamp of the record
     */
    public final synchronized void addRecord(ChatType idKey, long id, long timestamp) {

        ensureLoaded();
        // No duplicate check: adding the same type and id twice keeps both, and removeRecord then
        // drops only the first one found.
        records.add(new TimestampedId(idKey, id, timestamp));

    }

    /**
     * Adds all given records to the cache.
     *
     * @param addedRecords The records to add
     */
    public final synchronized void addAllRecords(Iterable<TimestampedId> addedRecords) {

        ensureLoaded();
        for (TimestampedId timestampedId : addedRecords) {
            // Goes through addRecord, so each record is stored as a new TimestampedId; the lock is
            // reentrant, so the nested synchronized call does not block.
            addRecord(timestampedId.getKey(), timestampedId.getId(), timestampedId.getTimestamp());
        }

    }

    private RecordCache(RoomTimestampDao storage) {

        this.storage = storage;

    }

    private static class Holder {

        /**
         * Created on the first getInstance call, so the dao is fetched lazily, and JVM class
         * initialization guarantees a single instance.
         */
        private static final RecordCache INSTANCE = new RecordCache(ComponentAccess.getEventBus().getDefaults());

    }

}
