/*
 * Reads and writes the user-to-user vibrate message with the same "text", "expiry_time" and
 * "processed" keys as the group vibrate message, differing only in its "tp" value,
 * USER_VIBRATE_USER.
 */
package app.chat.room.codec;

import app.chatroom.event.VibrateUserEvent;
import app.chat.event.vibrate.VibrationType;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Config;
import app.settings3.Settings;
import app.settings3.ConfigLoader;

final class UserVibrateCodec extends ConfigLoader {
    public static VibrateUserEvent parseUserVibrate(String str) throws ConfigException {
        // As with the group message, "tp" is left unread, because MessageCodec dispatches on it
        // before calling here.
        Config parse = ConfigRegistry.parse(str);
        return new VibrateUserEvent(Settings.getBoolean(parse, "processed"), Settings.getStringOrEmpty(parse, "text"), Settings.getLong(parse, "expiry_time"));
    }

    public static Config toUserVibrateMessage(VibrateUserEvent vibrateUserEvent) {
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.put("tp", VibrationType.USER_VIBRATE_USER.getValue());
        configBuilder.putString("text", vibrateUserEvent.getText());
        // The duration is stored under "expiry_time" and the vibrate flag under "processed", the
        // keys that parseUserVibrate reads back.
        configBuilder.putLong("expiry_time", vibrateUserEvent.getDuration());
        configBuilder.putFlag("processed", vibrateUserEvent.getVibrate());
        return configBuilder.build();
    }
}
