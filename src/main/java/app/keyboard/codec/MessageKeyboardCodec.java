/*
 * Converts a SimpleLabeledEntry to and from a two-key config in which the name is stored as
 * message_uuid and the value as raw_keyboard.
 */
package app.keyboard.codec;

import app.model.labeled.SimpleLabeledEntry;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class MessageKeyboardCodec {

    public static Config toJson(SimpleLabeledEntry keyboard) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("message_uuid", keyboard.getName());
        builder.putString("raw_keyboard", keyboard.getValue());
        return builder.build();
    }

    /**
     * Reads the two keys that toJson writes, using getStringOrEmpty, and rebuilds the entry with
     * the name first and the value second. Loading failures surface as ConfigException.
     */
    public static SimpleLabeledEntry parse(String text) throws ConfigException {
        Config config = ConfigLoader.loadConfig(text);
        String messageUuid = Settings.getStringOrEmpty(config, "message_uuid");
        String rawKeyboard = Settings.getStringOrEmpty(config, "raw_keyboard");
        return new SimpleLabeledEntry(messageUuid, rawKeyboard);
    }

}
