/*
 * Maps rows of the group cursor table, as selected by GroupCursorDao.queryAll, into
 * AnnouncementWithText objects, one per row in the order the rows are iterated.
 */
package app.cache.mapper;

import app.cache.util.MapValueReader;
import app.model.announcement.AnnouncementWithText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群组记录映射器
 * 负责将Map数据转换为AnnouncementWithText对象
 */
public final class GroupRecordMapper {

    /**
     * 内部方法：从Map中映射单条数据到AnnouncementWithText对象
     *
     * @param row 数据库行数据Map
     * @return AnnouncementWithText对象
     */
    private static AnnouncementWithText fromMap(Map<String, String> row) {
        // Same argument order as the dialogist mapper, but with group_id last: send_times, uuid,
        // cursor, group_id. A row with cursor 100 and group_id 5 gives 100 and 5 as the third and
        // fourth arguments.
        int messageType = MapValueReader.getIntValue(row, "send_times");
        String content = MapValueReader.getStringValue(row, "uuid");
        long senderId = MapValueReader.getLongValue(row, "cursor");
        long chatId = MapValueReader.getLongValue(row, "group_id");
        return new AnnouncementWithText(messageType, content, senderId, chatId);
    }

    /**
     * 从Map数组中映射到AnnouncementWithText列表
     *
     * @param rows 数据库行数据Map的迭代器
     * @return AnnouncementWithText列表
     */
    public static List<AnnouncementWithText> fromMaps(Iterable<Map<String, String>> rows) {
        List<AnnouncementWithText> announcements = new ArrayList<>();
        for (Map<String, String> row : rows) {
            AnnouncementWithText announcement = fromMap(row);
            announcements.add(announcement);
        }
        return announcements;
    }
}
