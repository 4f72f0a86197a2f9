/*
 * Parses chat option text into a ChatOptions and writes one back as text. parseSettings passes the
 * parsed Config to buildSettings, which fills a MutableChatOptions. toJson copies the options'
 * getters into a ConfigBuilder.
 */
package app.sync.settings;

import app.log.AsyncLog;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import chat.options.ChatOptions;
import chat.options.EmptyOptions;
import chat.options.MutableChatOptions;

public final class SettingsJsonCodec {
    private static ChatOptions buildSettings(Config config) {
        ChatOptions mutableChatOptions = new MutableChatOptions();
        // "ent" and "sdt" are applied only when present, so otherwise the options keep their
        // defaults. "ec" and "eb" are always read.
        if (config.hasKey("ent")) {
            mutableChatOptions.withLimit(Settings.getLong(config, "ent"));
        }
        if (config.hasKey("sdt")) {
            // Both "sdt" and "stmsdt" are read through getIntOrNegativeOne, and "stmsdt" is
            // consulted only when "sdt" exists.
            mutableChatOptions.withCount(Settings.getIntOrNegativeOne(config, "sdt"));
            mutableChatOptions.withLevel(Settings.getIntOrNegativeOne(config, "stmsdt"));
        }
        mutableChatOptions.withAllowed(Settings.getBoolean(config, "ec"));
        mutableChatOptions.withPinned(Settings.getBoolean(config, "eb"));
        return mutableChatOptions;
    }

    public static ChatOptions parseSettings(String str) {
        ChatOptions emptyOptions = EmptyOptions.getInstance();
        try {
            return buildSettings(ConfigRegistry.parse(str));
        } catch (ConfigException e) {
            AsyncLog.exception(e);
            return emptyOptions;
        }
    }

    public static String toJson(ChatOptions settings) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putIntObject("sdt", settings.getDurationSeconds().orNull());
        // "stmsdt" is written only when a duration is present. This matches the decoder, which
        // reads it only alongside "sdt".
        builder.putIfPresent(settings.getDurationSeconds().isPresent(), "stmsdt", settings.getCount());
        builder.putLongObject("ent", settings.getExpiresAt().orNull());
        builder.putBoolean("ec", settings.isAllowed());
        builder.putBoolean("eb", settings.isPinned());
        return builder.build().toString();
    }
}
