/*
 * Keeps two kinds of JSON strings per owner and item id. Labeled records go through the inherited
 * getStore() methods and are encoded by MessageKeyboardCodec. Membership entries live in a
 * separate data store, read with ReadStateListCodec and written in bulk with ReadStateCodec.
 * Entries that fail to parse are logged and treated as absent, never thrown to the caller. The
 * instance is a lazily created singleton.
 */
package app.cache.entry;

import app.cache.db.StringMapCache;
import app.keyboard.codec.MessageKeyboardCodec;
import app.keyboard.codec.ReadStateCodec;
import app.keyboard.codec.ReadStateListCodec;
import app.log.AsyncLog;
import app.model.labeled.SimpleLabeledEntry;
import app.model.text.ChatMember;
import app.settings3.ConfigException;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

public final class EntryCache extends BaseEntryCache {

    private void evict(long ownerId) {
        // Calls resetTable on the data store for the owner; resetValues relies on this running
        // before saveValues.
        getDataStore().resetTable(ownerId);
    }

    public static EntryCache getInstance() {
        return EntryCacheHolder.instance;
    }

    private Optional<ChatMember> loadValue(long ownerId, long itemId) {
        // Stays absent when nothing is stored or the string fails to parse; a parse failure is
        // logged.
        Optional<ChatMember> optional = Optional.absent();
        Optional<String> optional2 = getDataStore()
                .getValue(ownerId, itemId);
        if (optional2.isPresent()) {
            try {
                optional = Optional.of(ReadStateListCodec
                        .parse(optional2.get()));
            } catch (ConfigException e) {
                AsyncLog.exception(e);
            }
        }
        return optional;
    }

    // Entries that fail to parse are logged and skipped
    private ImmutableMap<Long, ChatMember> loadValues(long ownerId, List<Long> list) {
        ImmutableMap<Long, String> all = getDataStore()
                .getAll(ownerId, list);
        ImmutableMap.Builder<Long, ChatMember> builder = ImmutableMap.builder();
        for (Map.Entry<Long, String> entry : all.entrySet()) {
            try {
                ChatMember parse = ReadStateListCodec
                        .parse(entry.getValue());
                builder.put(entry.getKey(), parse);
            } catch (ConfigException e) {
                AsyncLog.exception(e);
            }
        }
        return builder.build();
    }

    private StringMapCache getDataStore() {
        return getRegistryAccessor().getMetadata();
    }

    private void saveValues(long ownerId, ImmutableList<ChatMember> list) {
        getDataStore()
                .putAll(ownerId, ReadStateCodec.toJsonMap(list));
    }

    @Override
    protected StringMapCache getStore() {
        return getRegistryAccessor().getFooter();
    }

    public ImmutableMap<Long, Boolean> checkValues(long ownerId, List<Long> list) {
        ImmutableMap.Builder<Long, Boolean> builder = ImmutableMap.builder();
        // Ids with no stored entry or an unparsable one are left out of the result, so a missing
        // key is not the same as false.
        for (Map.Entry<Long, ChatMember> entry : loadValues(ownerId, list).entrySet()) {
            builder.put(entry.getKey(), entry.getValue().isMember());
        }
        return builder.build();
    }

    public final Optional<SimpleLabeledEntry> findRecord(long ownerId, long itemId) {
        Optional<SimpleLabeledEntry> optional = Optional.absent();
        // Reads the inherited store, not the data store; a parse failure is logged and falls
        // through to the absent result.
        Optional<String> value = findValue(ownerId, itemId);
        if (value.isPresent()) {
            try {
                return Optional.of(MessageKeyboardCodec.parse(value.get()));
            } catch (ConfigException e) {
                AsyncLog.exception(e);
            }
        }
        return optional;
    }

    public boolean isValueSet(long ownerId, long itemId) {
        Optional<ChatMember> loadValue = loadValue(ownerId, itemId);
        // False when the entry is missing, unparsable, or parsed but not a member.
        return loadValue.isPresent() && loadValue.get().isMember();
    }

    public final void putRecord(long ownerId, long itemId, SimpleLabeledEntry entry) {
        // Overwrites any record stored for the pair.
        putValue(ownerId, itemId, MessageKeyboardCodec.toJson(entry).toString());
    }

    public void resetValues(long ownerId, ImmutableList<ChatMember> list) {
        // The owner's table is reset before the new list is written, so the reset cannot undo the
        // new entries.
        evict(ownerId);
        saveValues(ownerId, list);
    }

    private EntryCache() {
    }

    private static class EntryCacheHolder {
        private static final EntryCache instance = new EntryCache();

    }
}
