/*
 * Converts the member-kicked-out event to and from JSON, carrying only user ids in a "user_list"
 * array of {"user_id"} objects. It has JoinGroupCodec's shape without a join source: parse yields
 * an empty list when the key is missing. toJson writes the fixed MEMBER_KICKED_OUT_OF_GROUP "tp"
 * value.
 */
package app.group.codec;

import app.group.event.MemberKickedOutOfGroup;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import im.group.event.GroupEventType;
import java.util.ArrayList;
import java.util.List;

final class MemberKickedCodec extends ConfigLoader {
    /**
     * 解析成员被踢出群事件。
     */
    public static MemberKickedOutOfGroup parse(String jsonStr) throws ConfigException {
        final Config global = ConfigRegistry.parse(jsonStr);
        final List<Long> list = new ArrayList<>();
        // Skipping the read when "user_list" is absent lets a payload with no users decode to an
        // event with an empty list.
        if (global.hasKey("user_list")) {
            final ConfigArray arr = Settings.getConfigArray(global, "user_list");
            for (int i = 0; i < arr.length(); i++) {
                final Config item = Settings.getConfig(arr, i);
                list.add(Settings.getLong(item, "user_id"));
            }
        }
        return new MemberKickedOutOfGroup(list);
    }

    /**
     * 转换成员被踢出群事件为配置。
     */
    public static Config toJson(MemberKickedOutOfGroup evnet) {
        final ConfigArray list = ConfigLoader.createArray();
        for (long uid : evnet.getUids()) {
            final Config json = createDefaultConfig();
            putLong(json, "user_id", uid);
            list.put(json);
        }
        final Config obj = createDefaultConfig();
        putArray(obj, "user_list", list);
        putInt(obj, "tp", GroupEventType.MEMBER_KICKED_OUT_OF_GROUP.getValue());
        return obj;
    }
}
