/*
 * Converts a keyboard's array of row objects into nested immutable lists, reading each row's "btn"
 * array and passing every button Config to ButtonParser.
 */
package app.keyboard.json;

import app.chat.model4.ChatItem;
import app.log.AsyncLog;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

/* package-local */ final class KeyboardRowParser extends ConfigLoader {
    /* De-serialize */

    /* package-local */ static ImmutableList<ImmutableList<ChatItem>> parseRows(ConfigArray configArray) {
        ImmutableList.Builder<ImmutableList<ChatItem>> rows = new ImmutableList.Builder<>();

        for (int i = 0; i < configArray.length(); i++) {
            Config config = Settings.getConfig(configArray, i);
            ConfigArray btnArray = Settings.getConfigArray(config, "btn");

            // A ConfigException from one row is logged and that row is left out, so the result can
            // hold fewer rows than the input and later rows move up.
            try {
                rows.add(parseButtons(btnArray));
            } catch (ConfigException ex) {
                AsyncLog.exception(ex);
            }
        }

        return rows.build();
    }

    public static ImmutableList<ChatItem> parseButtons(ConfigArray btnArray)
            throws ConfigException {
        ImmutableList.Builder<ChatItem> buttons = new ImmutableList.Builder<>();

        // Buttons keep their array order within the row.
        for (int i = 0; i < btnArray.length(); i++) {
            buttons.add(ButtonParser.parseButton(Settings.getConfig(btnArray, i)));
        }

        return buttons.build();
    }
}
