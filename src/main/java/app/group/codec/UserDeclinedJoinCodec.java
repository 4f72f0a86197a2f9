/*
 * Converts a declined-join action to and from a config with a "user_list" array whose entries each
 * hold one "user_id". encode also adds the USER_DECLINED_JOIN_GROUP type under "tp". Unlike the
 * QuitGroupCodec entries, these carry no remark.
 */
package app.group.codec;

import app.group.event.JoinDeclinedAction;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import im.group.event.GroupEventType;
import java.util.ArrayList;
import java.util.List;

final class UserDeclinedJoinCodec extends ConfigLoader {

    /**
     * Unlike QuitGroupCodec, "user_list" is read with no containsKey check, so a missing list is
     * handled by Settings.getConfigArray. Each entry needs "user_id", and duplicates are kept in
     * order.
     */
    public static JoinDeclinedAction decode(String params) throws ConfigException {
        Config config = ConfigRegistry.parse(params);
        List<Long> userIds = new ArrayList<>();
        ConfigArray array = Settings.getConfigArray(config,"user_list");
        for (int i = 0; i < array.length(); i++) {
            Config item = Settings.getConfig(array, i);
            userIds.add(Settings.getLong(item, "user_id"));
        }
        return new JoinDeclinedAction(userIds);
    }

    public static Config encode(JoinDeclinedAction action) {
        ConfigArray array = createArray();
        // Each id becomes its own {"user_id": id} entry in list order, so decode returns the same
        // ids, e.g. [3, 3] encodes as two entries and decodes as [3, 3].
        for (long userId : action.getUserIds()) {
            ConfigBuilder item = new ConfigBuilder();
            item.putLong("user_id", userId);
            array.put(item.build());
        }
        ConfigBuilder builder = new ConfigBuilder();
        builder.putArray("user_list", array);
        // This type value makes GroupEventParser route the payload back to decode through
        // parseUserDeclinedJoin.
        builder.putInt("tp", GroupEventType.USER_DECLINED_JOIN_GROUP.getValue());
        return builder.build();
    }

}
