package app.cache.store.model;

import app.cache.db.StringCache;
import app.chat.store.BaseTable;

import com.google.common.base.Optional;

/**
 * The signed-in account's values, each kept as text under its own key of one registry table
 * (getRegistry). Subclasses keep further values under keys of their own (TagStore uses 3).
 */
public abstract class ErrorReportStore extends BaseTable {
    private static final long USER_ID = 1;
    private static final long NICKNAME = 2;
    private static final long SECONDARY_TOKEN = 4;
    private static final long LONG_ID = 5;
    private static final long START_MILLIS = 6;
    private static final long END_MILLIS = 7;

    private final StringCache registry = new StringCache(getDatabase(), getTableName(), "account_registry");

    protected final StringCache getRegistry() {
        return registry;
    }

    private String read(long key) {
        return registry.getValueForKey(key).or("");
    }

    private long readLong(long key) {
        try {
            return Long.parseLong(read(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The account's user id ("" when none is stored).
     */
    public String getStartTime() {
        return read(USER_ID);
    }

    public void setStartTime(String userId) {
        registry.putValue(USER_ID, userId);
    }

    /**
     * The account's nickname, absent when none is stored.
     */
    public Optional<String> getUserId() {
        return registry.getValueForKey(NICKNAME);
    }

    public void setUserId(String nickname) {
        registry.putValue(NICKNAME, nickname);
    }

    /**
     * The secondary token ("" when none is stored).
     */
    public String getSubject() {
        return read(SECONDARY_TOKEN);
    }

    public void setSubject(String token) {
        registry.putValue(SECONDARY_TOKEN, token);
    }

    /**
     * Forgets the secondary token.
     */
    public void markSecond() {
        registry.deleteKey(SECONDARY_TOKEN);
    }

    public String getLongId() {
        return read(LONG_ID);
    }

    public void setLongId(long id) {
        registry.putValue(LONG_ID, String.valueOf(id));
    }

    /**
     * When the session's token was last refreshed, in ms (0 when never).
     */
    public long getStartMillis() {
        return readLong(START_MILLIS);
    }

    public void setSyncTime(long millis) {
        registry.putValue(START_MILLIS, String.valueOf(millis));
    }

    /**
     * How long a refreshed token is kept before the next refresh, in ms (0 when not set).
     */
    public long getEndMillis() {
        return readLong(END_MILLIS);
    }

    public void setReadTime(long millis) {
        registry.putValue(END_MILLIS, String.valueOf(millis));
    }
}
