/*
 * Maps rows holding a send count, room, cursor, uuid and message sender into AnnouncementFull
 * objects, one per row in iteration order.
 */
package app.cache.mapper;

import app.cache.util.MapValueReader;
import app.model.announcement.AnnouncementFull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发送者记录映射器
 * 负责将Map数据转换为AnnouncementFull对象
 */
public final class SenderRecordMapper {

    /**
     * 内部方法：从Map中映射单条数据到AnnouncementFull对象
     *
     * @param row 数据库行数据Map
     * @return AnnouncementFull对象
     */
    private static AnnouncementFull fromMap(Map<String, String> row) {
        // The five columns go to the constructor as send_times, room_id, cursor, uuid,
        // message_sender_id. uuid is the only text field; the rest go through the int and long
        // readers.
        int messageType = MapValueReader.getIntValue(row, "send_times");
        long chatId = MapValueReader.getLongValue(row, "room_id");
        long senderId = MapValueReader.getLongValue(row, "cursor");
        String uuid = MapValueReader.getStringValue(row, "uuid");
        long originalSenderId = MapValueReader.getLongValue(row, "message_sender_id");
        return new AnnouncementFull(messageType, chatId, senderId, uuid, originalSenderId);
    }

    /**
     * 从Map数组中映射到AnnouncementFull列表
     *
     * @param rows 数据库行数据Map的迭代器
     * @return AnnouncementFull列表
     */
    public static List<AnnouncementFull> fromMaps(Iterable<Map<String, String>> rows) {
        // An empty iterable returns an empty list, and the result is a new ArrayList the caller
        // may change.
        List<AnnouncementFull> announcements = new ArrayList<>();
        for (Map<String, String> row : rows) {
            AnnouncementFull announcement = fromMap(row);
            announcements.add(announcement);
        }
        return announcements;
    }
}
