/*
 * Builds ChatMember objects from configs that hold a uid and a boolean "s". parse handles one JSON
 * text, fromJsonArray walks an array, and both hand each config to fromJson.
 */
package app.keyboard.codec;

import app.model.text.ChatMember;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

public final class ReadStateListCodec {

    public static ChatMember parse(String text) throws ConfigException {
        Config config = ConfigLoader.loadConfig(text);
        return fromJson(config);
    }

    public static ImmutableList<ChatMember> fromJsonArray(ConfigArray configArray) {
        // Elements are added in index order, so the result keeps the order of the array, and an
        // empty array gives an empty immutable list.
        final ImmutableList.Builder<ChatMember> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < configArray.length(); i++) {
            builder.add(fromJson(Settings.getConfig(configArray, i)));
        }
        return builder.build();
    }

    public static ChatMember fromJson(Config config) {
        long uid = Settings.getLong(config, "uid");
        boolean read = Settings.getBoolean(config, "s");
        // The uid becomes the first constructor argument and the "s" flag the second.
        return new ChatMember(uid, read);
    }
}
