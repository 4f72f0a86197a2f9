package app.cache.db;

import com.google.common.base.Optional;

import app.session.state.PushVendor;
import app.util.collect.StringUtils;

/**
 * Keeps per-id settings as text in a StringMapCache. The id is the group, so each id gets its own
 * table, and each setting uses a fixed number as its row key. Typed getters read the text and
 * return absent when nothing is stored. Numeric getters also return absent when the text fails
 * their check or parse. Setters write String.valueOf of the value, replacing any earlier row. Each
 * getter and its setter use the same slot number, so changing one number without the other splits
 * the setting.
 */
public class SettingsStore implements SettingsApi {

    /**
     * Every setting lives here; the id passed to each method selects the group table.
     */
    private final StringMapCache store;

    public SettingsStore(StringMapCache store) {
        this.store = store;
    }

    protected final Optional<String> getRawString(long subId, long key) {
        return store.getValue(subId, key);
    }

    protected final Optional<Boolean> getRawBoolean(long subId, int key) {
        Optional<Boolean> result = Optional.absent();
        Optional<String> rawString = getRawString(subId, key);
        if (rawString.isPresent()) {
            // Only the exact text "true", case-sensitive, reads as true. Any other stored text
            // reads as false, not absent.
            result = Optional.of(StringUtils.equalsCaseSensitive(rawString.get(), String.valueOf(true)));
        }
        return result;
    }

    public final Optional<Long> getRevision(long subId) {
        return getRawLong(subId, 17);
    }

    protected final Optional<Double> getRawDouble(long subId, int key) {
        Optional<Double> result = Optional.absent();
        Optional<String> rawString = getRawString(subId, key);
        // Unparsable text is silently treated as absent.
        if (rawString.isPresent()) {
            try {
                double d = Double.parseDouble(rawString.get());
                result = Optional.of(d);
            } catch (NumberFormatException ignore) { }
        }
        return result;
    }

    protected final Optional<Float> getRawFloat(long subId, int key) {
        Optional<Float> result = Optional.absent();
        Optional<String> rawString = getRawString(subId, key);
        if (rawString.isPresent()) {
            try {
                float value = Float.parseFloat(rawString.get());
                result = Optional.of(value);
            } catch (NumberFormatException ignore) { }
        }
        return result;
    }

    protected final Optional<Integer> getRawInt(long subId, int key) {
        Optional<Integer> result = Optional.absent();
        Optional<String> rawString = getRawString(subId, key);
        // Text that StringUtils.isInteger rejects reads as absent.
        if (rawString.isPresent() && StringUtils.isInteger(rawString.get())) {
            Integer intValue = Integer.parseInt(rawString.get());
            result = Optional.of(intValue);
        }
        return result;
    }

    protected final Optional<Long> getRawLong(long subId, int key) {
        Optional<Long> result = Optional.absent();
        Optional<String> rawString = getRawString(subId, key);
        if (rawString.isPresent() && StringUtils.isInteger(rawString.get())) {
            Long longValue = Long.parseLong(rawString.get());
            result = Optional.of(longValue);
        }
        return result;
    }

    protected final void putRawLong(long subId, int key, long value) {
        // Numbers and booleans are stored as their String.valueOf text, e.g. 42 becomes "42" and
        // true becomes "true"; the getters parse these back.
        putRawString(subId, key, String.valueOf(value));
    }

    protected final void putRawBoolean(long subId, int key, boolean value) {
        putRawString(subId, key, String.valueOf(value));
    }

    public final Optional<Boolean> isPinned(long subId) {
        return getRawBoolean(subId, 20);
    }

    protected final void removeRaw(long subId, long key) {
        store.remove(subId, key);
    }

    public final Optional<Long> isGroupId(long subId) {
        return getRawLong(subId, 13);
    }

    public final Optional<Long> getCreatedAt(long subId) {
        return getRawLong(subId, 12);
    }

    public final Optional<Long> getLastUpdated(long subId) {
        return getRawLong(subId, 8);
    }

    public final Optional<Long> getOwnerId(long subId) {
        return getRawLong(subId, 14);
    }

    private boolean isPositive(long value) {
        return 0 < value;
    }

    @Override
    public final void enable(long subId) {
        putRawString(subId, 5L, String.valueOf(true));
    }

    public final void setGroupId(long subId, long groupId) {
        putRawString(subId, 13L, String.valueOf(groupId));
    }

    public final void setCreatedAt(long subId, long createdAt) {
        putRawString(subId, 12L, String.valueOf(createdAt));
    }

    public final void setLastUpdated(long subId, long lastUpdated) {
        putRawString(subId, 8L, String.valueOf(lastUpdated));
    }

    public final void setOwnerId(long subId, Long userId) {
        putRawString(subId, 14L, String.valueOf(userId));
    }

    public final void setRevision(long subId, long revision) {
        // Non-positive revisions are ignored; 0 or -5, for example, leave the stored revision
        // unchanged.
        if (isPositive(revision)) {
            putRawLong(subId, 17, revision);
        }
    }

    @Override
    public final Optional<Long> getSequence(long subId) {
        return getRawLong(subId, 7);
    }

    @Override
    public final void setSequence(long subId, long sequence) {
        putRawString(subId, 7L, String.valueOf(sequence));
    }

    @Override
    public final Optional<Long> getMaxSize(long subId) {
        // A missing, non-numeric, zero or negative value all read as absent; a stored "0" gives
        // absent.
        long maxSize = getRawLong(subId, 23).or(-1L);
        if (0 < maxSize) {
            return Optional.of(maxSize);
        } else {
            return Optional.absent();
        }
    }

    @Override
    public final void setMaxSize(long subId, long maxSize) {
        putRawLong(subId, 23, maxSize);
    }

    @Override
    public final Optional<Boolean> isEnabled(long subId) {
        return getRawBoolean(subId, 5);
    }

    @Override
    public final Optional<Long> getOffset(long subId) {
        return getRawLong(subId, 6);
    }

    @Override
    public final void setOffset(long subId, long offset) {
        putRawString(subId, 6L, String.valueOf(offset));
    }

    public final void putRawString(long groupId, long id, String raw) {
        // StringMapCache quotes and escapes the text, and put replaces any existing row for the
        // key.
        store.put(groupId, id, raw);
    }

    @Override
    public final void setHidden(long subId, boolean hidden) {
        putRawString(subId, 33L, String.valueOf(hidden));
    }

    public final void setPinned(long subId, boolean value) {
        putRawString(subId, 20L, String.valueOf(value));
    }

    @Override
    public final void setLabelAndCode(long subId, String label, PushVendor vendor) {
        // Two separate writes. The vendor's numeric value goes to the slot that getCode reads with
        // getRawInt.
        putRawString(subId, 15L, label);
        putRawLong(subId, 30, vendor.getValue());
    }

    @Override
    public final Optional<String> getUrl(long subId) {
        return getRawString(subId, 4L);
    }

    @Override
    public final void setDeadline(long subId, long deadline) {
        putRawLong(subId, 24, deadline);
    }

    @Override
    public final Optional<Long> getDeadline(long subId) {
        return getRawLong(subId, 24);
    }

    @Override
    public final Optional<Long> getPriority(long subId) {
        return getRawLong(subId, 10);
    }

    @Override
    public final void setUrl(long subId, String url) {
        putRawString(subId, 4L, url);
    }

    @Override
    public final void markAcknowledged(long subId) {
        putRawString(subId, 9L, String.valueOf(true));
    }

    @Override
    public final Optional<String> getLabel(long subId) {
        return getRawString(subId, 15L);
    }

    @Override
    public final Optional<Integer> getCode(long subId) {
        return getRawInt(subId, 30);
    }

    @Override
    public final void setPriority(long subId, long priority) {
        putRawString(subId, 10L, String.valueOf(priority));
    }

    @Override
    public final void setName(long subId, String name) {
        // Writes the same slot as setDefaultName, but always.
        putRawString(subId, 22L, name);
    }

    @Override
    public final void clearLabelAndCode(long subId) {
        // One delete per slot; deleting a row that is not there changes nothing.
        removeRaw(subId, 15L);
        removeRaw(subId, 30L);
    }

    @Override
    public final Optional<String> getDefaultName(long subId) {
        return getRawString(subId, 22L);
    }

    @Override
    public final Optional<Boolean> isAcknowledged(long subId) {
        return getRawBoolean(subId, 9);
    }

    @Override
    public final Optional<Boolean> isHidden(long subId) {
        return getRawBoolean(subId, 33);
    }

    @Override
    public final void setDefaultName(long subId, String name) {
        // Writes only when nothing is stored, so the first default name stays until setName
        // overwrites it.
        if (!getDefaultName(subId).isPresent()) {
            putRawString(subId, 22L, name);
        }
    }

}
