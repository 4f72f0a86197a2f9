/*
 * Reads and writes the group-owner vibrate message: a "tp" set to the value of
 * GROUP_OWNER_VIBRATE_MEMBERS, plus "text", "expiry_time" and "processed".
 */
package app.chat.room.codec;

import app.chatroom.event.VibrateGroupMembersEvent;
import app.chat.event.vibrate.VibrationType;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Config;
import app.settings3.Settings;
import app.settings3.ConfigLoader;

final class GroupVibrateCodec extends ConfigLoader {
    public static VibrateGroupMembersEvent parseGroupVibrate(String str) throws ConfigException {
        // "tp" is not read here, because MessageCodec has already dispatched on it before calling
        // this method.
        Config parse = ConfigRegistry.parse(str);
        return new VibrateGroupMembersEvent(Settings.getBoolean(parse, "processed"), Settings.getStringOrEmpty(parse, "text"), Settings.getLong(parse, "expiry_time"));
    }

    public static Config toGroupVibrateMessage(VibrateGroupMembersEvent vibrateGroupMembersEvent) {
        ConfigBuilder configBuilder = new ConfigBuilder();
        int value = VibrationType.GROUP_OWNER_VIBRATE_MEMBERS.getValue();
        configBuilder.put("tp", value);
        configBuilder.putString("text", vibrateGroupMembersEvent.getText());
        // The event's duration goes under "expiry_time" and its vibrate flag under "processed",
        // matching the keys that parseGroupVibrate reads.
        configBuilder.putLong("expiry_time", vibrateGroupMembersEvent.getDuration());
        configBuilder.putFlag("processed", vibrateGroupMembersEvent.getVibrate());
        return configBuilder.build();
    }
}
