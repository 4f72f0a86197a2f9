/*
 * Holds three settings-level stores, each built during field initialization from getDatabase(),
 * the table name supplied by the superclass chain, and its own key string.
 */
package app.chat.store;

import app.cache.base3.BaseDatabaseAccess;
import app.cache.dao.MessageCacheDao;
import app.cache.db.StringMapCache;
import app.cache.db.StringSetTable;

/**
 * Extends BaseDatabaseAccess, not BaseTable, so its table name comes from that chain rather than the
 * "melnorix" constant.
 */
public abstract class SettingsTable extends BaseDatabaseAccess {
    /**
     * Fields are built in declaration order, so getDatabase() and getTableName() must already
     * return usable values when this first field initializes.
     */
    private final MessageCacheDao unrecognizedMessage = new MessageCacheDao(getDatabase(), getTableName(), "unrecognized_message");
    private final StringMapCache botSettings = new StringMapCache(getDatabase(), getTableName(), "bot_settings");
    private final StringSetTable pendingDeleteFileUrlList = new StringSetTable(getDatabase(), getTableName(), "pending_delete_file_url_list");

    public final StringMapCache getBotSettings() {
        return botSettings;
    }

    public final StringSetTable getPendingDeleteFileUrlList() {
        return pendingDeleteFileUrlList;
    }

    public final MessageCacheDao getUnrecognizedMessage() {
        return unrecognizedMessage;
    }
}
