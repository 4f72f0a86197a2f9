/*
 * Single store holding a string map for URL metadata and a string value table for same mobile
 * numbers, both under a fixed store name.
 */
package app.store.chat;

import app.cache.base3.BaseDatabaseAccess;
import app.cache.db.StringMapTable;
import app.cache.db.StringValueTable;

public final class ContactStore extends BaseDatabaseAccess {
    /**
     * These initializers run during construction yet already call the overridden getTableName. It
     * returns a constant, so the value is ready before the constructor body runs.
     */
    private final StringMapTable urlMetadata =
                new StringMapTable(getDatabase(), getTableName(), "url_metadata");

    private final StringValueTable sameMobileNumber =
            new StringValueTable(getDatabase(), getTableName(), "same_mobile_number");

    private ContactStore() {
        // Prevent outside initialization
    }

    @Override
    protected String getTableName() {
        return "melnorix";
    }

    public StringValueTable getSameMobileNumber() {
        return sameMobileNumber;
    }

    public StringMapTable getUrlMetadata() {
        return urlMetadata;
    }

    public static ContactStore getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final ContactStore instance = new ContactStore();
    }
}
