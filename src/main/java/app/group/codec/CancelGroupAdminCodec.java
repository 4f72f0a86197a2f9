/*
 * Converts the cancel-group-admin event to and from JSON, in the same shape as AddGroupAdminCodec:
 * a "user_list" array of {"user_id"} objects. parse gathers the ids in order into an immutable
 * list and does not look at "tp". toJson writes the fixed CANCEL_GROUP_ADMIN value under "tp".
 */
package app.group.codec;

import app.group.event.CancelGroupAdminAction;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import com.google.common.collect.ImmutableList;
import im.group.event.GroupEventType;

final class CancelGroupAdminCodec extends ConfigLoader {
    /**
     * 解析取消群管理员事件。
     */
    public static CancelGroupAdminAction parse(String source) throws ConfigException {
        final Config obtain = ConfigRegistry.parse(source);
        final ImmutableList.Builder<Long> builder = new ImmutableList.Builder<>();
        // "user_list" is read with no hasKey guard, unlike the join, invite and kick codecs.
        final ConfigArray list = Settings.getConfigArray(obtain, "user_list");
        for (int i = 0; i < list.length(); i++) {
            final Config toJson = Settings.getConfig(list, i);
            builder.add(Settings.getLong(toJson, "user_id"));
        }
        return new CancelGroupAdminAction(builder.build());
    }

    /**
     * 转换取消群管理员事件为配置。
     */
    public static Config toJson(CancelGroupAdminAction jsonGroupEvent) {
        final ConfigArray list = ConfigLoader.createArray();
        // Each id becomes its own one-key object, so the array length equals the number of ids.
        for (long uid : jsonGroupEvent.getUserIds()) {
            final ConfigBuilder builder = new ConfigBuilder();
            builder.putLong("user_id", uid);
            list.put(builder.build());
        }
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putArray("user_list", list);
        builder.putInt("tp", GroupEventType.CANCEL_GROUP_ADMIN.getValue());
        return builder.build();
    }
}
