/*
 * Fills an ItemCollection from a tag list response. The unwrapped root supplies an optional tag
 * array, an optional timestamp and a count. Each array element becomes an Item through parseTag.
 */
package app.im.core.net.response.parser.room;

import app.settings3.ConfigParser;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.settings3.Config;
import app.response.model.ItemCollection;

import com.google.common.collect.ImmutableList;

/**
 * Fills an ItemCollection; "tags" and "ut" are optional.
 */
public final class RoomTagParser extends ConfigParser {
    public static void parse(String response, ItemCollection result) throws ConfigException {
        Config json = ConfigParser.unwrap(ConfigParser.parseRoot(response));
        // When "tags" or "ut" is absent, the matching setter is skipped and whatever the
        // collection already held stays.
        if (json.hasKey("tags")) {
            result.setItems(parseTags(Settings.getConfigArray(json, "tags")));
        }
        if (json.hasKey("ut")) {
            result.setTimestamp(Settings.getLong(json, "ut"));
        }
        // A missing "nu" sets the count to 1, not 0.
        result.setCount(Settings.getIntOrDefault(json, "nu", 1));
    }

    private static ItemCollection.Item parseTag(Config json) {
        // Unlike badges in RoomInfoParser, a missing colour stays empty here rather than getting a
        // default.
        int tagId = Settings.getIntOrDefault(json, "rtid", -1);
        String color = Settings.getStringOrEmpty(json, "clr");
        String title = Settings.getStringOrEmpty(json, "tit");
        int reverse = Settings.getIntOrDefault(json, "reverse", 0);
        return new ItemCollection.Item(tagId, color, title, reverse);
    }

    private static ImmutableList<ItemCollection.Item> parseTags(ConfigArray array) {
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            builder.add(parseTag(Settings.getConfig(array, i)));
        }
        return builder.build();
    }
}
