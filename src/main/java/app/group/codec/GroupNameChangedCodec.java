/*
 * Converts the group-name-changed event to and from JSON through the single "new_group_name" key.
 * toJson also writes the fixed GROUP_NAME_CHANGED value under "tp", which parse does not read.
 */
package app.group.codec;

import app.group.event.GroupNameChanged;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import im.group.event.GroupEventType;

final class GroupNameChangedCodec extends ConfigLoader {
    /**
     * 解析群名称变更事件。
     */
    public static GroupNameChanged parse(String source) throws ConfigException {
        final Config config = ConfigRegistry.parse(source);
        final String name = Settings.getStringOrEmpty(config, "new_group_name");
        return new GroupNameChanged(name);
    }

    /**
     * 转换群名称变更事件为配置。
     */
    public static Config toJson(GroupNameChanged nameAdopted) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", GroupEventType.GROUP_NAME_CHANGED.getValue());
        // The name is written under the same key that parse reads, so it survives a round trip.
        builder.putString("new_group_name", nameAdopted.getName());
        return builder.build();
    }
}
