/*
 * Loads a tag-list payload into an ItemCollection: the "tags" array becomes the item list, "ut"
 * the timestamp and "nu" the count. Items and timestamp are replaced only when their keys exist,
 * while the count is set on every call and defaults to 1 when "nu" is absent.
 */
package app.user.codec;

import app.response.model.ItemCollection;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

public final class TagListParser extends ConfigParser {
    public static void loadTagList(String json, ItemCollection holder) throws ConfigException {
        Config data = ConfigParser.toConfig(ConfigParser.toJson(json));
        if (data.hasKey("tags")) {
            ImmutableList<ItemCollection.Item> items = readTags(
                Settings.getConfigArray(data, "tags"));
            holder.setItems(items);
        }
        if (data.hasKey("ut")) {
            holder.setTimestamp(Settings.getLongOrNull(data, "ut"));
        }
        int count = Settings.getIntOrDefault(data, "nu", 1);
        holder.setCount(count);
    }

    private static ItemCollection.Item readTag(Config c) {
        // Missing fields get fixed defaults: "utid" becomes -1, "clr" and "tit" become empty
        // strings, and "reverse" becomes 0. Example: {"tit":"a"} gives Item(-1, "", "a", 0).
        int sessionTypeId = Settings.getIntOrDefault(c, "utid", -1);
        String clipboardSize = Settings.getStringOrEmpty(c, "clr");
        String listingKey = Settings.getStringOrEmpty(c, "tit");
        int numOfTags = Settings.getIntOrZero(c, "reverse");
        return new ItemCollection.Item(
            sessionTypeId,
            clipboardSize,
            listingKey,
            numOfTags);
    }

    private static ImmutableList<ItemCollection.Item> readTags(ConfigArray ca) {
        ImmutableList.Builder<ItemCollection.Item> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < ca.length(); i++) {
            Config entry = Settings.getConfig(ca, i);
            ItemCollection.Item r = readTag(entry);
            builder.add(r);
        }
        return builder.build();
    }
}
