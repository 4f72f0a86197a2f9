/*
 * Turns one stored message row, a map from column name to text, into a RecallEvent, reading each
 * column through MapValueReader and passing them all to the constructor. Read time and reader are
 * not columns of their own. They are pulled from the JSON held in the content column and set on
 * the event afterwards.
 */
package app.cache.mapper;

import app.cache.util.MapValueReader;
import app.log.AsyncLog;
import app.model.message.MessageModel;
import app.settings3.ConfigRegistry;
import app.settings3.JsonUtils;
import im.chat.event.RecallEvent;

import java.util.Map;

/**
 * 聊天消息映射器
 * 负责将Map数据转换为RecallEvent对象
 */
public final class ChatMessageMapper {

    /**
     * 从Map中映射数据到RecallEvent对象
     *
     * @param row 数据库行数据Map
     * @return RecallEvent对象
     */
    public static RecallEvent fromMap(Map<String, String> row) {
        int messageType = MapValueReader.getIntValue(row, "type");
        String uuid = MapValueReader.getStringValue(row, "uuid");
        // content is taken with row.get instead of getStringValue, so a missing column hands
        // normalizeText a null; the null check further down is what stands before parsing.
        String content = MapValueReader.normalizeText(row.get("content"));
        MessageModel.Status status = MessageModel.Status.from(MapValueReader.getIntValue(row, "status"));
        long cursor = MapValueReader.getLongValue(row, "cursor");
        long timestamp = MapValueReader.getLongValue(row, "timestamp");
        int direction = MapValueReader.getIntValue(row, "direction");
        long userId = MapValueReader.getLongValue(row, "user_id");
        String atUserIdList = MapValueReader.getStringValue(row, "at_user_id_list");
        String atUserNameList = MapValueReader.normalizeText(
            MapValueReader.getStringValue(row, "at_user_name_list"));
        String refUserIdList = MapValueReader.getStringValue(row, "ref_user_id_list");
        String refUserNameList = MapValueReader.normalizeText(
            MapValueReader.getStringValue(row, "ref_user_name_list"));
        String altMsg = MapValueReader.normalizeText(
            MapValueReader.getStringValue(row, "alt_msg"));
        String minVersion = MapValueReader.getStringValue(row, "min_version");
        int selfDestructTime = MapValueReader.getIntValue(row, "self_destruct_time");
        boolean doNotCount = MapValueReader.hasFlag(row, "do_not_count");
        long originalSenderId = MapValueReader.getLongValue(row, "original_sender_id");
        boolean atAll = MapValueReader.hasFlag(row, "at_all");
        String viabot = MapValueReader.normalizeText(
            MapValueReader.getStringValue(row, "viabot"));
        String viashare = MapValueReader.normalizeText(
            MapValueReader.getStringValue(row, "viashare"));
        long et = MapValueReader.getLongValue(row, "et");

        // 从content中解析readAt和readBy字段
        String readBy = "";
        // These defaults stay when content is null or yields no usable fields: readAt 0 and readBy
        // empty.
        long readAt = 0L;
        if (content != null) {
            try {
                JsonUtils json = ConfigRegistry.parseJson(content);
                // A missing id key parses the literal 0. For content {"id":"42","p":"7"} this
                // gives readAt 42 and readBy 7. If this line throws, the p lookup is never reached
                // and readBy stays empty.
                readAt = Long.parseLong(json.has("id") ? json.getString("id") : "0");
                if (json.has("p")) {
                    readBy = json.getString("p");
                }
            } catch (Exception e) {
                AsyncLog.debug("CtGroupChatMessageCacheData: " + e.getMessage());
            }
        }

        RecallEvent event = new RecallEvent(uuid, content, messageType, cursor, timestamp,
            direction, status, altMsg, minVersion, userId, atUserIdList, atUserNameList,
            selfDestructTime, doNotCount, originalSenderId, refUserIdList, refUserNameList,
            atAll, viabot, viashare, et);
        // The constructor has no parameters for these two values, so they are applied after
        // construction.
        event.setReadAt(readAt);
        event.setReadBy(readBy);
        return event;
    }
}
