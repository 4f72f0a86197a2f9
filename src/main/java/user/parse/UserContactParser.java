/*
 * Reads the "py" array into a map from each entry's "n" string to a StringPair of its "p" and "ps"
 * strings, then stores an immutable copy on the holder.
 */
package user.parse;

import app.content.message.DataMapHolder;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import app.token.StringPair;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

public final class UserContactParser extends ConfigParser {

    public static void parseContacts (String json, DataMapHolder holder) throws ConfigException {
        final Config config = ConfigParser.parse(json);
        fillContacts(Settings.getConfigArray(config, "py"), holder);
    }

    private static void fillContacts (ConfigArray array, DataMapHolder holder) {
        final Map<String, StringPair> holders = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            final Config item = Settings.getConfig(array, i);
            final String key = Settings.getStringOrEmpty(item, "n");
            final String pinyin = Settings.getStringOrEmpty(item, "p");
            final String pinyins = Settings.getStringOrEmpty(item, "ps");
            // Duplicate keys overwrite: if two entries share the same "n", only the later pair
            // survives, so the map can hold fewer entries than the array.
            holders.put(key, new StringPair(pinyin, pinyins));
        }
        // ImmutableMap.copyOf throws NullPointerException on a null key or value, so a null from
        // the string reads would fail here.
        holder.setMap(ImmutableMap.copyOf(holders));
    }
}
