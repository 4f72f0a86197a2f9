/*
 * Keeps custom stickers per user in a table keyed by uuid, where data holds the sticker serialized
 * to chat-message JSON, and clickTimes and createTime drive ordering. getStickers reads every row,
 * most-clicked first and newest first among ties, and hands them to StickerConverter.
 * insertSticker, deleteSticker and updateClickTimes each change a single row chosen by uuid.
 */
package app.db.dao;

import app.cache.db.AbstractSqlCache;
import app.chat.message.ChatMessageCodec;
import app.db.convert.StickerConverter;
import c.h.b.l.media.MediaItem;
import app.db.Database;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * <b>功能描述：</b>自定义表情操作集合（所有的取出表情数据操作都要经过转换模型操作）
 */
public final class CustomStickerDao extends AbstractSqlCache {
    public CustomStickerDao(Database db, String entityValue) {
        super(db, entityValue);
    }

    @Override
    protected String getTableName() {
        return "custom_sticker";
    }

    @Override
    protected ImmutableList<String> getCreateTableSql(long userId) {
        return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + getTableNameFor(userId) + "` (`uuid` TEXT PRIMARY KEY, `data` TEXT NOT NULL DEFAULT '', `clickTimes` INTEGER NOT NULL DEFAULT 0, `createTime` INTEGER NOT NULL DEFAULT 0)");
    }

    public ImmutableList<MediaItem> getStickers(long userId) {

        final List<Map<String, String>> uuidSet = queryRows(userId, "SELECT `uuid`, `data`, `clickTimes`, `createTime` FROM `" + getTableNameFor(userId) + "` ORDER BY `clickTimes` DESC, `createTime` DESC");

        return StickerConverter.convertStickers(uuidSet);
    }

    public void deleteSticker(long userId, String uuid) {
        executeSql(userId, "DELETE FROM `" + getTableNameFor(userId) + "` WHERE `uuid`='" + escapeString(uuid) + "'");
    }

    public void insertSticker(long userId, MediaItem immutableSticker) {
        // INSERT OR IGNORE leaves an existing row with the same uuid untouched, so adding a
        // sticker again keeps its stored data and click count.
        final StringBuilder sb = new StringBuilder("INSERT OR IGNORE INTO ");
        sb.append("`");
        sb.append(getTableNameFor(userId));
        sb.append("`");
        sb.append(" (`uuid`,`data`,`clickTimes`,`createTime`)");
        sb.append("VALUES ");
        sb.append("('").append(escapeString(immutableSticker.getUuid())).append("'").append(",");
        // The JSON is escaped because it sits between single quotes in the statement.
        sb.append("'").append(escapeString(ChatMessageCodec.toChatMessageJson(immutableSticker))).append("'").append(",");
        sb.append(immutableSticker.getClickTimes()).append(",");
        sb.append(immutableSticker.getCreateTime());
        sb.append(")");

        executeSql(userId, sb.toString());
    }

    public void updateClickTimes(long userId, String stickerId, long clickTimes) {
        // Writes the given count as is rather than adding to it, so callers pass the new total.
        executeSql(userId, "UPDATE `" + getTableNameFor(userId) + "` SET `clickTimes`=" + clickTimes + " WHERE uuid='" + escapeString(stickerId) + "'");
    }
}
