/*
 * Converts a TimedLabeledEntry to and from a config with three keys. The entry's name goes to
 * message_uuid, its value to raw_keyboard, and its getCreatedAt value to bot_uid.
 */
package app.keyboard.codec;

import app.model.labeled.TimedLabeledEntry;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class BotKeyboardCodec {

    public static Config toJson(TimedLabeledEntry keyboard) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("bot_uid", keyboard.getCreatedAt());
        builder.putString("message_uuid", keyboard.getName());
        builder.putString("raw_keyboard", keyboard.getValue());
        return builder.build();
    }

    /**
     * Reverses toJson by reading bot_uid with getLong and passing it as the third constructor
     * argument, the field toJson took it from. Loading failures surface as ConfigException.
     */
    public static TimedLabeledEntry parse(String text) throws ConfigException {
        Config config = ConfigLoader.loadConfig(text);
        long botUid = Settings.getLong(config, "bot_uid");
        String messageUuid = Settings.getStringOrEmpty(config, "message_uuid");
        String rawKeyboard = Settings.getStringOrEmpty(config, "raw_keyboard");
        return new TimedLabeledEntry(messageUuid, rawKeyboard, botUid);
    }

}
