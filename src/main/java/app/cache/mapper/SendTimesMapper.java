/*
 * Maps rows of the room cursor table, as selected by RoomCursorDao.queryAll, into
 * AnnouncementWithTimes objects, one per row in iteration order.
 */
package app.cache.mapper;

import app.cache.util.MapValueReader;
import app.model.announcement.AnnouncementWithTimes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发送次数记录映射器
 * 负责将Map数据转换为AnnouncementWithTimes对象
 */
public final class SendTimesMapper {

    /**
     * 内部方法：从Map中映射单条数据到AnnouncementWithTimes对象
     *
     * @param row 数据库行数据Map
     * @return AnnouncementWithTimes对象
     */
    private static AnnouncementWithTimes fromMap(Map<String, String> row) {
        // Arguments follow the column order send_times, room_id, cursor.
        // RoomCursorDao.buildInsertSql writes these same columns from getAnnouncementType,
        // getStartTime and getEndTime, in that same order.
        int messageType = MapValueReader.getIntValue(row, "send_times");
        long chatId = MapValueReader.getLongValue(row, "room_id");
        long senderId = MapValueReader.getLongValue(row, "cursor");
        return new AnnouncementWithTimes(messageType, chatId, senderId);
    }

    /**
     * 从Map数组中映射到AnnouncementWithTimes列表
     *
     * @param rows 数据库行数据Map的迭代器
     * @return AnnouncementWithTimes列表
     */
    public static List<AnnouncementWithTimes> fromMaps(Iterable<Map<String, String>> rows) {
        List<AnnouncementWithTimes> announcements = new ArrayList<>();
        for (Map<String, String> row : rows) {
            AnnouncementWithTimes announcement = fromMap(row);
            announcements.add(announcement);
        }
        return announcements;
    }
}
