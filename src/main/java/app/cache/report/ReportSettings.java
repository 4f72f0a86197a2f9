package app.cache.report;

import app.cache.db.SettingsStore;
import app.cache.db.StringMapCache;
import app.db.Database;
import app.privacy.SortOrder;

import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;

/**
 * Per-account settings kept in the app's own settings table: each value sits under a fixed
 * numeric key of SettingsStore's layout (the numbers in the field names are those keys). Absent
 * counts and times read as -1, absent text as "".
 */
public final class ReportSettings extends SettingsStore {

    public ReportSettings(Database db) {
        super(new StringMapCache(db, "melnorix", "report_settings"));
    }

    private String getText(long id, long key) {
        return getRawString(id, key).or("");
    }

    private long getLongOrDefault(long id, int key) {
        return getRawLong(id, key).or(-1L);
    }

    private boolean isTrue(long id, int key) {
        return getRawBoolean(id, key).or(false);
    }

    private ImmutableList<String> getTextList(long id, long key) {
        Optional<String> raw = getRawString(id, key);
        if (!raw.isPresent() || raw.get().isEmpty()) {
            return ImmutableList.of();
        }
        return ImmutableList.copyOf(Splitter.on(',').trimResults().split(raw.get()));
    }

    public Optional<Long> getLastSync(long id) {
        return getRawLong(id, 40);
    }

    public void setLastSync(long id, long value) {
        putRawLong(id, 40, value);
    }

    public Optional<Long> getLastRead(long id) {
        return getRawLong(id, 41);
    }

    public void setLastUpdate(long id, long value) {
        putRawLong(id, 41, value);
    }

    public String getName(long id) {
        return getDefaultName(id).or("");
    }

    public Optional<Long> getFirstId(long id) {
        return getRawLong(id, 42);
    }

    public void setFirstId(long id, long value) {
        putRawLong(id, 42, value);
    }

    public Optional<Long> getSecondId(long id) {
        return getRawLong(id, 43);
    }

    public void setLastId(long id, long value) {
        putRawLong(id, 43, value);
    }

    public Optional<Long> getThirdId(long id) {
        return getRawLong(id, 44);
    }

    public Optional<String> getTitle(long id) {
        return getRawString(id, 45L);
    }

    public Optional<String> getSubtitle(long id) {
        return getRawString(id, 46L);
    }

    public String getDescription(long id) {
        return getText(id, 47L);
    }

    public void setDescription(long id, String value) {
        putRawString(id, 47L, value);
    }

    public String getNote(long id) {
        return getText(id, 48L);
    }

    public void setNote(long id, long value) {
        putRawLong(id, 48, value);
    }

    public Optional<Long> getCount(long id) {
        return getRawLong(id, 49);
    }

    public void setCount(long id, long value) {
        putRawLong(id, 49, value);
    }

    public Optional<Long> getTotal(long id) {
        return getRawLong(id, 50);
    }

    public void setTotal(long id, long value) {
        putRawLong(id, 50, value);
    }

    public Optional<SortOrder> getSortOrder(long id) {
        Optional<Integer> code = getRawInt(id, 51);
        return code.isPresent() ? Optional.of(SortOrder.from(code.get())) : Optional.<SortOrder>absent();
    }

    public void setSortOrder(long id, long value) {
        putRawLong(id, 51, value);
    }

    public void setSortMode(long id, SortOrder order) {
        putRawLong(id, 51, order.getValue());
    }

    public void setEnabled(long id, boolean value) {
        putRawBoolean(id, 5, value);
    }

    public Optional<Boolean> isSelected(long id) {
        return getRawBoolean(id, 52);
    }

    public void setSelected(long id, boolean value) {
        putRawBoolean(id, 52, value);
    }

    /** A stored flag reads as set when its number is not zero. */
    public Optional<Boolean> getFlag(long id) {
        Optional<Long> flag = getRawLong(id, 53);
        return flag.isPresent() ? Optional.of(flag.get() != 0L) : Optional.<Boolean>absent();
    }

    public void setFlag(long id, long value) {
        putRawLong(id, 53, value);
    }

    /** -1 when no limit is stored. */
    public long getStoredLimit(long id) {
        return getLongOrDefault(id, 54);
    }

    public void setStoredLimit(long id, long value) {
        putRawLong(id, 54, value);
    }

    public boolean isStoredEnabled(long id) {
        return isTrue(id, 55);
    }

    public void setStoredEnabled(long id, boolean value) {
        putRawBoolean(id, 55, value);
    }

    /** Drops the per-session selection and flag. */
    public void clearState(long id) {
        removeRaw(id, 52L);
        removeRaw(id, 53L);
    }

    /** Drops every value stored under a numbered field of this class. */
    public void clearAll(long id) {
        for (long key = 39L; key <= 85L; key++) {
            removeRaw(id, key);
        }
    }

    public boolean isFlagField39(long id) {
        return isTrue(id, 39);
    }

    public boolean isFlagField68(long id) {
        return isTrue(id, 68);
    }

    public ImmutableList<String> getStringListField70(long id) {
        return getTextList(id, 70L);
    }

    public Optional<Double> getDoubleField71(long id) {
        return getRawDouble(id, 71);
    }

    public Optional<Integer> getIntegerField72(long id) {
        return getRawInt(id, 72);
    }

    public Optional<Float> getFloatField73(long id) {
        return getRawFloat(id, 73);
    }

    /** Entries that are not numbers are skipped. */
    public ImmutableList<Float> getFloatListField74(long id) {
        ImmutableList.Builder<Float> builder = ImmutableList.builder();
        for (String text : getTextList(id, 74L)) {
            try {
                builder.add(Float.parseFloat(text));
            } catch (NumberFormatException ignore) { }
        }
        return builder.build();
    }

    public Optional<String> getStoredChatBackground(long id) {
        return getRawString(id, 75L);
    }

    public void setStoredChatBackground(long id, String value) {
        putRawString(id, 75L, value);
    }

    public boolean isFlagField76(long id) {
        return isTrue(id, 76);
    }

    public Optional<Double> getDoubleField77(long id) {
        return getRawDouble(id, 77);
    }

    public boolean isFlagField80(long id) {
        return isTrue(id, 80);
    }

    public Optional<Boolean> getShowListTip(long id) {
        return getRawBoolean(id, 82);
    }

    public void setShowListTip(long id, boolean value) {
        putRawBoolean(id, 82, value);
    }

    public Long getSyncDeadline(long id) {
        return getLongOrDefault(id, 83);
    }

    public void setSyncDeadline(long id, long value) {
        putRawLong(id, 83, value);
    }

    public Long getTagListTime(long id) {
        return getLongOrDefault(id, 84);
    }

    public void setTagListTime(long id, long value) {
        putRawLong(id, 84, value);
    }

    public Long getSyncedAccountId(long id) {
        return getLongOrDefault(id, 85);
    }

    public void setSyncedAccountId(long id, long value) {
        putRawLong(id, 85, value);
    }

    /**
     * The message sync (HM) of the account has completed since it was last started.
     */
    public boolean isSynced(long id) {
        return isTrue(id, 60);
    }

    public void setSynced(long id, boolean value) {
        putRawBoolean(id, 60, value);
    }

    /**
     * The latest time a sync answer reported ("ttl"), -1 before the first.
     */
    public long getLatestTime(long id) {
        return getLongOrDefault(id, 61);
    }

    public void setLatestTime(long id, long value) {
        putRawLong(id, 61, value);
    }

    /**
     * The wallet's operation token ("op_token"), which the payment requests carry.
     */
    public Optional<String> getOperationToken(long id) {
        return getRawString(id, 56L);
    }

    public void setOperationToken(long id, String value) {
        putRawString(id, 56L, value);
    }

    /**
     * A pay password is set ("is_set_password"); absent until the wallet server has answered.
     */
    public Optional<Boolean> getPayPasswordSet(long id) {
        return getRawBoolean(id, 57);
    }

    public void setPayPasswordSet(long id, boolean value) {
        putRawBoolean(id, 57, value);
    }

    /**
     * The enter key sends the message being typed. Kept outside the fields clearAll drops.
     */
    public boolean isEnterToSend(long id) {
        return isTrue(id, 86);
    }

    public void setEnterToSend(long id, boolean value) {
        putRawBoolean(id, 86, value);
    }
}
