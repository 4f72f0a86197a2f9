/*
 * Converts the invite-join-group event to and from JSON, with user ids in a "user_list" array of
 * {"user_id"} objects. Unlike the admin codecs, it loads with ConfigLoader.loadConfig and
 * tolerates a missing "user_list". It builds the output with createDefaultConfig and the inherited
 * putArray/putInt helpers rather than a ConfigBuilder, and toJson adds the fixed INVITE_JOIN_GROUP
 * "tp" value.
 */
package app.group.codec;

import app.group.event.InviteJoinGroup;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;
import im.group.event.GroupEventType;
import java.util.ArrayList;
import java.util.List;

final class InviteJoinGroupCodec extends ConfigLoader {
    /**
     * 解析邀请加入群事件。
     */
    public static InviteJoinGroup parse(String source) throws ConfigException {
        final Config global = ConfigLoader.loadConfig(source);
        final List<Long> list = parseUserIds(global);
        return new InviteJoinGroup(list);
    }

    /**
     * 解析用户ID列表。
     */
    private static List<Long> parseUserIds(Config global) {
        final List<Long> result = new ArrayList<>();
        // When "user_list" is absent, the result is an empty mutable list, so the event is still
        // built and getConfigArray is never called.
        if (global.hasKey("user_list")) {
            final ConfigArray arr = Settings.getConfigArray(global, "user_list");
            for (int i = 0; i < arr.length(); i++) {
                final Config item = Settings.getConfig(arr, i);
                result.add(Settings.getLong(item, "user_id"));
            }
        }
        return result;
    }

    /**
     * 转换邀请加入群事件为配置。
     */
    public static Config toJson(InviteJoinGroup inviteJoinGroup) {
        final ConfigArray juserId = toJsonUserList(inviteJoinGroup.getUids());
        final Config obj = createDefaultConfig();
        putArray(obj, "user_list", juserId);
        putInt(obj, "tp", GroupEventType.INVITE_JOIN_GROUP.getValue());
        return obj;
    }

    /**
     * 转换用户列表。
     */
    private static ConfigArray toJsonUserList(Iterable<Long> uids) {
        // Each id becomes its own one-key object, and the order of the Iterable is kept in the
        // array.
        final ConfigArray jsonArray = createArray();
        for (Long uid : uids) {
            final ConfigBuilder json = new ConfigBuilder();
            json.putLong("user_id", uid);
            jsonArray.put(json.build());
        }
        return jsonArray;
    }
}
