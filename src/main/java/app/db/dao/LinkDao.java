/*
 * Stores serialized media links per account in a table whose name is supplied to the constructor,
 * so one class can serve several link tables with the same layout. Rows are keyed by uuid and
 * grouped by target_id. insertLinks writes a batch, getLinkData reads one target's data back
 * unescaped, and links are removed either by a batch of uuids or by target.
 */
package app.db.dao;

import app.cache.db.AbstractSqlCache;
import app.media.keys.MediaKeys;
import app.db.Database;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b>信息链接操作类
 */
public final class LinkDao extends AbstractSqlCache {
    private final String tableName;

    public LinkDao(Database db, String entityValue, String tableName) {
        super(db, entityValue);
        this.tableName = tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    protected ImmutableList<String> getCreateTableSql(long userId) {
        return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + getTableNameFor(userId) + "` (`uuid` TEXT PRIMARY KEY, `user_id` INTEGER, `target_id` INTEGER NOT NULL DEFAULT -1," +
                "`link_serializer_data` TEXT NOT NULL DEFAULT '',`link_index` TEXT NOT NULL DEFAULT ''" +
                ")");
    }

    /**
     * Only builds the statement; deleteByUuids collects one per uuid and runs them as one batch.
     */
    private String deleteByUuid(long userId, String uuid) {
        final String sb = "DELETE FROM `" + getTableNameFor(userId) + "` WHERE `uuid`" + "=  '" +
                escapeString(uuid) + "' " ;
        return sb;
    }

    public void deleteByTargetId(long accountId, long targetId) {
        executeSql(accountId, "DELETE FROM `" + getTableNameFor(accountId) + "` WHERE `target_id`=" + targetId);
    }

    private String insertLink(long accountId, long userId, String uuid, String data, String index) {
        final String sb = "INSERT OR IGNORE INTO `" + getTableNameFor(accountId) + "` (`uuid`, `user_id`, `target_id`, `link_serializer_data`, `link_index`)" +
                " VALUES " +
                "('" + escapeString(uuid) + "', '" + accountId + "', '" + userId + "', '" + data + "', '" + index + "')";
        return sb;
    }
    public List<String> getLinkData(long accountId,long userId) {
        List<String> strings = queryStrings(accountId
                , "SELECT `link_serializer_data` FROM `" + getTableNameFor(accountId) + "` WHERE `target_id`=" + userId);
        List<String> res = new ArrayList<>();
        for (String linkData:strings){
            res.add(unescapeString(linkData));
        }
        return res;
    }
    /**
     * 根据UUID删除连接信息，
     *
     * @param uuids     UUID集合
     */
    public void deleteByUuids(long accountId, long userId, List<String> uuids) {
        List<String> sql = new ArrayList<>();
        for (String uuid:uuids){
            sql.add(deleteByUuid(accountId, uuid));
        }

        executeSqlBatch(accountId, sql);
    }



    /**
     * 插入媒体连接信息，
     *
     * @param keys      MediaKeys集合
     */
    public void insertLinks(long accountId, long userId, List<MediaKeys> keys) {
        // Skips an empty list so no batch is issued when there is nothing to insert.
        if (!keys.isEmpty()) {
            final List<String> sql = new ArrayList<>();
            for (MediaKeys key : keys) {
                // The key's title becomes the uuid, so with INSERT OR IGNORE a title already
                // stored keeps its earlier data.
                sql.add(insertLink(accountId, userId, key.getTitle(), escapeString(key.getUrl()),escapeString(key.getKey())));
            }

            executeSqlBatch(accountId, sql);
        }
    }
}
