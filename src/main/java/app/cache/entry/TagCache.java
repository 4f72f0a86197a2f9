/*
 * Stores TimedLabeledEntry values as JSON text, encoded and parsed by BotKeyboardCodec, in the
 * store returned by getSecondaryRef(), using the base class's string access.
 */
package app.cache.entry;

import app.cache.db.StringMapCache;
import app.keyboard.codec.BotKeyboardCodec;
import app.log.AsyncLog;
import app.model.labeled.TimedLabeledEntry;
import app.settings3.ConfigException;

import com.google.common.base.Optional;

/**
 * Same string storage as EntryCache's records, but kept in the private chats' bot keyboard table.
 */
public final class TagCache extends BaseEntryCache {
    public static TagCache getInstance() {
        return TagCacheHolder.instance;
    }

    @Override
    protected StringMapCache getStore() {
        return getRegistryAccessor().getSecondaryRef();
    }

    public final Optional<TimedLabeledEntry> findTag(long ownerId, long itemId) {
        Optional<TimedLabeledEntry> optional = Optional.absent();
        Optional<String> value = findValue(ownerId, itemId);
        // A stored string that fails to parse is logged and reported as absent, the same as a
        // missing one.
        if (value.isPresent()) {
            try {
                return Optional.of(BotKeyboardCodec.parse(value.get()));
            } catch (ConfigException e) {
                AsyncLog.exception(e);
            }
        }
        return optional;
    }

    public final void putTag(long ownerId, long itemId, TimedLabeledEntry labeledEntry) {
        // Overwrites any tag already stored for the pair.
        putValue(ownerId, itemId, BotKeyboardCodec.toJson(labeledEntry)
                .toString());
    }

    private TagCache() {
    }

    private static class TagCacheHolder {
        private static final TagCache instance = new TagCache();

    }
}
