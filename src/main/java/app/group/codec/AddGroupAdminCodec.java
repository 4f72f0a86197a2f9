/*
 * Converts the add-group-admin event to and from JSON. The user ids travel as a "user_list" array
 * of objects, each with a "user_id". parse keeps array order in an immutable list and ignores
 * "tp". toJson writes that array plus the fixed ADD_GROUP_ADMIN type value.
 */
package app.group.codec;

import app.group.event.AddGroupAdminAction;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import com.google.common.collect.ImmutableList;
import im.group.event.GroupEventType;

final class AddGroupAdminCodec extends ConfigLoader {
    /**
     * 解析新增群管理员事件。
     */
    public static AddGroupAdminAction parse(String source) throws ConfigException {
        final Config obtain = ConfigRegistry.parse(source);
        final ImmutableList.Builder<Long> builder = new ImmutableList.Builder<>();
        // Unlike JoinGroupCodec and InviteJoinGroupCodec, there is no hasKey check before reading
        // "user_list" here.
        final ConfigArray list = Settings.getConfigArray(obtain, "user_list");
        // An empty array yields an empty id list, and the event is still built.
        for (int i = 0; i < list.length(); i++) {
            final Config toJson = Settings.getConfig(list, i);
            builder.add(Settings.getLong(toJson, "user_id"));
        }
        return new AddGroupAdminAction(builder.build());
    }

    /**
     * 转换新增群管理员事件为配置。
     */
    public static Config toJson(AddGroupAdminAction jsonGroupEvent) {
        final ConfigArray list = ConfigLoader.createArray();
        for (long uid : jsonGroupEvent.getUserIds()) {
            final ConfigBuilder builder = new ConfigBuilder();
            builder.putLong("user_id", uid);
            list.put(builder.build());
        }
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putArray("user_list", list);
        builder.putInt("tp", GroupEventType.ADD_GROUP_ADMIN.getValue());
        return builder.build();
    }
}
