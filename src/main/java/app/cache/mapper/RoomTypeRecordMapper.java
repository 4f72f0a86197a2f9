/*
 * Maps rows carrying a room type, room id and timestamp into TimestampedId objects, one per row in
 * the order the rows are iterated.
 */
package app.cache.mapper;

import app.cache.util.MapValueReader;
import app.chat.type.ChatType;
import app.conversation.model.message.TimestampedId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 房间类型记录映射器
 * 负责将Map数据转换为TimestampedId对象
 */
public final class RoomTypeRecordMapper {

    /**
     * 内部方法：从Map中映射单条数据到TimestampedId对象
     *
     * @param row 数据库行数据Map
     * @return TimestampedId对象
     */
    private static TimestampedId fromMap(Map<String, String> row) {
        // room_type is stored as an integer and converted with ChatType.from before construction;
        // room_id and timestamp pass through as longs.
        int chatTypeValue = MapValueReader.getIntValue(row, "room_type");
        long targetId = MapValueReader.getLongValue(row, "room_id");
        long timestamp = MapValueReader.getLongValue(row, "timestamp");
        ChatType chatType = ChatType.from(chatTypeValue);
        return new TimestampedId(chatType, targetId, timestamp);
    }

    /**
     * 从Map数组中映射到TimestampedId列表
     *
     * @param rows 数据库行数据Map的迭代器
     * @return TimestampedId列表
     */
    public static List<TimestampedId> fromMaps(Iterable<Map<String, String>> rows) {
        // A new ArrayList is returned; an empty iterable gives an empty list, never null.
        List<TimestampedId> timestampedIds = new ArrayList<>();
        for (Map<String, String> row : rows) {
            TimestampedId timestampedId = fromMap(row);
            timestampedIds.add(timestampedId);
        }
        return timestampedIds;
    }
}
