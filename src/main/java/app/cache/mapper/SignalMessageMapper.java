/*
 * Converts one stored signal message row into a StateChangeEvent, reading each column through
 * MapValueReader and passing all eighteen values straight to the constructor. Unlike
 * ChatMessageMapper it parses nothing out of the content and has no at-user columns. Instead it
 * reads a signal flag and a content_type column.
 */
package app.cache.mapper;

import app.cache.util.MapValueReader;
import app.model.message.MessageModel;
import im.chat.event.StateChangeEvent;

import java.util.Map;

/**
 * 信号消息映射器
 * 负责将Map数据转换为StateChangeEvent对象
 */
public final class SignalMessageMapper {

    /**
     * 从Map中映射数据到StateChangeEvent对象
     *
     * @param row 数据库行数据Map
     * @return StateChangeEvent对象
     */
    public static StateChangeEvent fromMap(Map<String, String> row) {
        String uuid = MapValueReader.getStringValue(row, "uuid");
        // content and alt_msg are taken with row.get, so a missing column hands normalizeText a
        // null. The other text columns go through getStringValue first.
        String content = MapValueReader.normalizeText(row.get("content"));
        int contentType = MapValueReader.getIntValue(row, "content_type");
        long cursor = MapValueReader.getLongValue(row, "cursor");
        long timestamp = MapValueReader.getLongValue(row, "timestamp");
        MessageModel.Status status = MessageModel.Status.from(MapValueReader.getIntValue(row, "status"));
        int direction = MapValueReader.getIntValue(row, "direction");
        String refUserIdList = MapValueReader.getStringValue(row, "ref_user_id_list");
        String refUserNameList = MapValueReader.normalizeText(
            MapValueReader.getStringValue(row, "ref_user_name_list"));
        String altMsg = MapValueReader.normalizeText(row.get("alt_msg"));
        String minVersion = MapValueReader.getStringValue(row, "min_version");
        int selfDestructTime = MapValueReader.getIntValue(row, "self_destruct_time");
        boolean doNotCount = MapValueReader.hasFlag(row, "do_not_count");
        long originalSenderId = MapValueReader.getLongValue(row, "original_sender_id");
        long userId = MapValueReader.getLongValue(row, "user_id");
        String viabot = MapValueReader.normalizeText(
            MapValueReader.getStringValue(row, "viabot"));
        String viashare = MapValueReader.normalizeText(
            MapValueReader.getStringValue(row, "viashare"));
        boolean signal = MapValueReader.hasFlag(row, "signal");

        // The argument order differs from ChatMessageMapper: status comes before direction here,
        // and this constructor takes contentType where the recall event takes a message type.
        return new StateChangeEvent(uuid, content, contentType, cursor, timestamp,
            status, direction, altMsg, minVersion, userId, selfDestructTime,
            doNotCount, originalSenderId, refUserIdList, refUserNameList, viabot, viashare, signal);
    }
}
