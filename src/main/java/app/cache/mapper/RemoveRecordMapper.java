/*
 * Rebuilds ChatMessage objects from the removal rows read by RemoveRecordDao.queryAll, one per row
 * in iteration order, turning the stored removal type number back into a RemoveReason.
 */
package app.cache.mapper;

import app.cache.util.MapValueReader;
import app.chat.message2.ChatMessage;
import message.content.RemoveReason;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 删除记录映射器
 * 负责将Map数据转换为ChatMessage对象
 */
public final class RemoveRecordMapper {

    /**
     * 内部方法：从Map中映射单条数据到ChatMessage对象
     *
     * @param row 数据库行数据Map
     * @return ChatMessage对象
     */
    private static ChatMessage fromMap(Map<String, String> row) {
        // The constructor order differs from the column order: send_times, room_id, uuid, cursor,
        // then the reason. RemoveRecordDao.insertRecord fills these columns from getContent,
        // getMessageId, getSenderUid, getExtra and getAnnouncementType.
        int messageType = MapValueReader.getIntValue(row, "send_times");
        String uuid = MapValueReader.getStringValue(row, "uuid");
        long chatId = MapValueReader.getLongValue(row, "room_id");
        long senderId = MapValueReader.getLongValue(row, "cursor");
        // RemoveReason.from is the counterpart of getValue, which the DAO uses when writing and
        // filtering by remove_type.
        RemoveReason extraValue = RemoveReason.from(MapValueReader.getIntValue(row, "remove_type"));
        return new ChatMessage(messageType, chatId, uuid, senderId, extraValue);
    }

    /**
     * 从Map数组中映射到ChatMessage列表
     *
     * @param rows 数据库行数据Map的迭代器
     * @return ChatMessage列表
     */
    public static List<ChatMessage> fromMaps(Iterable<Map<String, String>> rows) {
        List<ChatMessage> messages = new ArrayList<>();
        for (Map<String, String> row : rows) {
            ChatMessage message = fromMap(row);
            messages.add(message);
        }
        return messages;
    }
}
