/*
 * Shared codec for group events that carry only a list of user ids, with the event type travelling
 * separately. parse does not read "tp" from the JSON; the caller passes the type in. toJson writes
 * back whatever getActionType returns, so this one codec serves several event types.
 */
package app.group.codec;

import app.group.event.GroupEventWithType;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import com.google.common.collect.ImmutableList;
import im.group.event.GroupEventType;

final class GroupMemberListCodec extends ConfigLoader {
    /**
     * 解析群成员列表事件。
     */
    public static GroupEventWithType parse(String source, GroupEventType type) throws ConfigException {
        final Config obtain = ConfigRegistry.parse(source);
        
        final ImmutableList.Builder<Long> builder = new ImmutableList.Builder<>();
        final ConfigArray list = Settings.getConfigArray(obtain, "user_list");
        for (int i = 0; i < list.length(); i++) {
            final Config toJson = Settings.getConfig(list, i);
            // Ids are appended in array order, so the list order matches the JSON.
            builder.add(Settings.getLong(toJson, "user_id"));
        }
        return new GroupEventWithType(builder.build(), type);
    }

    /**
     * 转换群成员列表事件为配置。
     */
    public static Config toJson(GroupEventWithType jsonGroupEvent) {
        final ConfigArray list = ConfigLoader.createArray();
        for (long uid : jsonGroupEvent.getUids()) {
            final ConfigBuilder builder = new ConfigBuilder();
            builder.putLong("user_id", uid);
            list.put(builder.build());
        }
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putArray("user_list", list);
        builder.putInt("tp", jsonGroupEvent.getActionType().getValue());
        return builder.build();
    }
}
