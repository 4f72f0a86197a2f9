/*
 * Holds three contact stores, each built during field initialization from getDatabase() and the
 * "melnorix" name, which this class repeats in its own final getTableName override because it
 * extends AbstractUserChannelHolder rather than BaseTable.
 */
package app.chat.store;

import app.channel.AbstractUserChannelHolder;
import app.cache.dao3.BlacklistDao;
import app.cache.dao3.TagDao;
import app.cache.db.LongSetTable;

public abstract class ContactTable extends AbstractUserChannelHolder {
    private final BlacklistDao contactKey = new BlacklistDao(getDatabase(), getTableName());
    private final TagDao contactSearchIndex = new TagDao(getDatabase(), getTableName());
    /**
     * Of the three stores, only this one takes a key string, "app_contact"; the two DAOs above
     * receive just the database and table name.
     */
    private final LongSetTable appContact = new LongSetTable(getDatabase(), getTableName(), "app_contact");

    public final LongSetTable getAppContact() {
        return appContact;
    }

    public final BlacklistDao getContactKey() {
        return contactKey;
    }

    public final TagDao getContactSearchIndex() {
        return contactSearchIndex;
    }

    @Override
    protected final String getTableName() {
        return "melnorix";
    }
}
