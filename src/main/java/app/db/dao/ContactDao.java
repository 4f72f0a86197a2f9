/*
 * Stores one contact table per account and reads, inserts, hides and deletes its rows through SQL
 * strings built here and run by the AbstractSqlCache base. Text values pass through escapeString
 * before being placed inside quotes, while numbers and flags are concatenated directly. Reads
 * return raw string maps that ContactConverter turns into ProfileInfo objects or type/mobile
 * pairs. The visible column, 1 by default, lets setVisible hide rows without deleting them, and
 * getVisibleContacts filters on it.
 */
package app.db.dao;

import app.cache.db.AbstractSqlCache;
import app.db.convert.ContactConverter;
import app.model4.ProfileInfo;
import app.privacy.ContactInfo;
import app.state.StringPair;
import app.db.Database;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <b>功能描述：</b>用户联系人表
 */
public final class ContactDao extends AbstractSqlCache {
    public ContactDao(Database db, String name) {super(db, name);}

    @Override
    protected String getTableName() {return "contact";}

    @Override
    protected ImmutableList<String> getCreateTableSql(long ownerId) {
        final List<String> createTableSql = new ArrayList<>();
        // Every text column defaults to '' and contact_id to -1, and all are NOT NULL, so reads
        // see an empty string or -1 rather than NULL.
        createTableSql.add("CREATE TABLE IF NOT EXISTS `" + getTableNameFor(ownerId) + "` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                " `contact_id` INTEGER NOT NULL DEFAULT -1," +
                " `name` TEXT NOT NULL DEFAULT ''," +
                " `name_pinyin` TEXT NOT NULL DEFAULT ''," +
                " `name_acronym` TEXT NOT NULL DEFAULT ''," +
                " `mobile_number` TEXT NOT NULL DEFAULT ''," +
                " `type` TEXT NOT NULL DEFAULT ''," +
                " `visible` INTEGER NOT NULL DEFAULT 1)");

        // The owner id is appended because SQLite index names are unique per database; with one
        // shared name, IF NOT EXISTS would skip the index for every table after the first.
        final String indexName = "talktalkcontact_contact_id_idx_" + ownerId;
        final String indexCreateTableSql = "CREATE INDEX IF NOT EXISTS `" + indexName + "` ON `" + getTableNameFor(ownerId) + "` (contact_id)";
        createTableSql.add(indexCreateTableSql);
        return ImmutableList.copyOf(createTableSql);
    }

    private String buildInsertSql(long accountId, ImmutableList<ProfileInfo> contacts, boolean visible) {
        final List<String> valuesList = new ArrayList<>();
        for (ProfileInfo contact : contacts) {
            // Values are written by position: getKind fills contact_id, then getLabel, getDetail,
            // getSummary, getIcon and getUrl fill name, name_pinyin, name_acronym, mobile_number
            // and type. The same visible flag goes on every row, so two contacts with
            // visible=false end in ..., 0),(..., 0).
            final String value = "(" + contact.getKind() + ", '" + escapeString(contact.getLabel()) + "', '" + escapeString(contact.getDetail()) + "', '" + escapeString(contact.getSummary()) + "', '" + escapeString(contact.getIcon()) + "', '" + escapeString(contact.getUrl()) + "', " + (visible ? 1 : 0) + ")";
            valuesList.add(value);
        }
        // All contacts go into one multi-row statement; an empty list would leave nothing after
        // VALUES, which is why insertContacts checks for it first.
        final String buildInsertSql = "INSERT OR REPLACE INTO `" + getTableNameFor(accountId) + "` (`contact_id`, `name`, `name_pinyin`, `name_acronym`, `mobile_number`, `type`, `visible`) VALUES " + Joiner.on(',').join(valuesList);
        return buildInsertSql;
    }

    private String buildDeleteStatement(long accountId, ContactInfo contactInfo) {
        // A row is removed only when contact_id, name, mobile_number (compared with getNickname)
        // and type all match, so a stored row that differs in any one of them stays.
        return "DELETE FROM `" + getTableNameFor(accountId) + "` WHERE `contact_id`=" + contactInfo.getContactId() + " AND `name`='" + escapeString(contactInfo.getName()) + "' AND `mobile_number`='" + escapeString(contactInfo.getNickname()) + "' AND `type`='" + escapeString(contactInfo.getType()) + "'";
    }

    private List<String> buildDeleteStatements(long accountId, Collection<ContactInfo> contacts) {
        final List<String> deleteStatements = new ArrayList<>();
        for (ContactInfo contact : contacts) {
            deleteStatements.add(buildDeleteStatement(accountId, contact));
        }

        return deleteStatements;
    }

    public List<ProfileInfo> getContacts(long accountId) {
        final List<Map<String, String>> contactData = queryRows(accountId, "SELECT `contact_id`, `name`, `name_pinyin`, `name_acronym`, `mobile_number`, `type` FROM `" + getTableNameFor(accountId) + "`");
        return ContactConverter.convertAll(contactData);
    }
    public Set<StringPair> getTypeMobilePairs(long ownerId, Set<Integer> contactIds) {
        Set<StringPair> pairs = new HashSet<>();
        // Ids are joined unquoted, so {3, 7} gives IN (3,7); results go into a set, so rows with
        // the same type and number collapse into one pair.
        Iterable<Map<String, String>> contactData = queryRows(ownerId, "SELECT `type`, `mobile_number` FROM `" + getTableNameFor(ownerId) + "` WHERE `contact_id` IN (" + Joiner.on(',').join(contactIds) + ")");
        for (Map<String, String> contact : contactData) {
            String type = ContactConverter.type(contact);
            String mobile = ContactConverter.mobile_number(contact);
            pairs.add(new StringPair(type, mobile));
        }
        return pairs;
    }
    public List<ProfileInfo> getVisibleContacts(long accountId) {
        final List<Map<String, String>> contactGroupData = queryRows(accountId, "SELECT `contact_id`, `name`, `name_pinyin`, `name_acronym`, `mobile_number`, `type` FROM `" + getTableNameFor(accountId) + "` WHERE `visible`=1");
        return ContactConverter.convertAll(contactGroupData);
    }

    public Set<Integer> getContactIds(long accountId, String mobileNumber) {
        final String sql = "SELECT `contact_id` FROM `" + getTableNameFor(accountId) + "` WHERE `mobile_number`='" + escapeString(mobileNumber) + "'";
        final List<String> values = queryStrings(accountId, sql);
        final Set<Integer> contactIds = new HashSet<>();
        for (String value : values) {
            // Each stored contact_id must parse as an int; the same id found in several rows
            // appears once in the set.
            contactIds.add(Integer.parseInt(value));
        }

        return contactIds;
    }

    public String getNameByMobile(long accountId, String mobile) {
        final String sql = "SELECT `name` FROM `" + getTableNameFor(accountId) + "` WHERE `mobile_number`='" + escapeString(mobile) + "'";
        // A null from querySingle becomes an empty string before unescaping, so callers get ""
        // rather than null for an unknown number.
        return unescapeString(Strings.nullToEmpty(querySingle(accountId, sql)));
    }


    public void deleteContacts(long accountId, Collection<ContactInfo> contacts) {
        // One DELETE statement per contact, run together as a single batch.
        executeSqlBatch(accountId, buildDeleteStatements(accountId, contacts));
    }

    public void setVisible(long accountId, Collection<String> mobileNumbers, boolean visible) {
        // An empty collection is skipped because joining nothing would give IN (''), which would
        // match every row whose mobile_number holds the default empty string.
        if (!mobileNumbers.isEmpty()) {
            List<String> phones = escapeAll(mobileNumbers);
            // Numbers are escaped and joined with ',' inside the outer quotes, so [a, b] yields IN
            // ('a','b').
            final String sql = "UPDATE `" + getTableNameFor(accountId) + "` SET `visible`=" + (visible ? 1 : 0) + " WHERE `mobile_number` IN ('" + Joiner.on("','").join(phones) + "')";
            executeSql(accountId, sql);
        }
    }

    public void insertContacts(long accountId, ImmutableList<ProfileInfo> contacts, boolean visible) {
        // Skips an empty list, since the built statement would have no VALUES tuples.
        if (!contacts.isEmpty()) {
            executeSql(accountId, buildInsertSql(accountId, contacts, visible));
        }
    }
}
