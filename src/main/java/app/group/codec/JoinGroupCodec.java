/*
 * Converts the join-group event to and from JSON. User ids go in a "user_list" array of
 * {"user_id"} objects, and the join source goes under "ivttp". parse tolerates a missing list, and
 * toJson writes the fixed JOIN_GROUP "tp" value alongside both fields.
 */
package app.group.codec;

import app.group.event.JoinGroup;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import im.group.event.GroupEventType;
import im.group.event.JoinSource;
import java.util.ArrayList;
import java.util.List;

final class JoinGroupCodec extends ConfigLoader {
    /**
     * 解析加入群事件。
     */
    public static JoinGroup parse(String jsonStr) throws ConfigException {
        final Config global = ConfigRegistry.parse(jsonStr);
        final List<Long> list = new ArrayList<>();
        // A missing "ivttp" falls back to JoinSource.DEFAULT's value before JoinSource.from maps
        // it, so payloads without the key still decode with the default source.
        JoinSource ivttp = JoinSource.from(Settings.getIntOrDefault(global, "ivttp", JoinSource.DEFAULT.getValue()));
        if (global.hasKey("user_list")) {
            final ConfigArray arr = Settings.getConfigArray(global, "user_list");
            for (int i = 0; i < arr.length(); i++) {
                final Config item = Settings.getConfig(arr, i);
                list.add(Settings.getLong(item, "user_id"));
            }
        }
        return new JoinGroup(list, ivttp);
    }

    /**
     * 转换加入群事件为配置。
     */
    public static Config toJson(JoinGroup evnet) {
        final ConfigArray list = ConfigLoader.createArray();
        for (long uid : evnet.getUids()) {
            final Config json = createDefaultConfig();
            putLong(json, "user_id", uid);
            list.put(json);
        }
        final Config obj = createDefaultConfig();
        putArray(obj, "user_list", list);
        putInt(obj, "tp", GroupEventType.JOIN_GROUP.getValue());
        // The value of getJoinInfo is written under "ivttp", the same key that parse reads back.
        putInt(obj, "ivttp", evnet.getJoinInfo().getValue());
        return obj;
    }
}
