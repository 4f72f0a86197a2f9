/*
 * Builds a GroupedItems keyboard from a Config or a JSON string. The "resize" flag is read
 * directly, and the "kbds" array goes to KeyboardRowParser, which returns one immutable list of
 * items per row.
 */
package app.keyboard.json;

import app.chat.model4.ChatItem;
import app.chat.model4.GroupedItems;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

public final class KeyboardParser extends ConfigLoader {
    /* De-serialize */

    public static GroupedItems parseKeyboard(Config config) {
        boolean resize = Settings.getBoolean(config, "resize");
        ConfigArray btnArray = Settings.getConfigArray(config, "kbds");
        ImmutableList<ImmutableList<ChatItem>> rows = KeyboardRowParser.parseRows(btnArray);

        return new GroupedItems(resize, rows);
    }

    public static GroupedItems parseKeyboardJson(String keyboard) throws ConfigException {
        // This is the only difference from parseKeyboard: the string is first loaded with
        // ConfigLoader.loadConfig, which can throw ConfigException to the caller.
        Config config = loadConfig(keyboard);
        boolean resize = Settings.getBoolean(config, "resize");
        ConfigArray btnArray = Settings.getConfigArray(config, "kbds");
        ImmutableList<ImmutableList<ChatItem>> rows = KeyboardRowParser.parseRows(btnArray);

        return new GroupedItems(resize, rows);
    }
}
