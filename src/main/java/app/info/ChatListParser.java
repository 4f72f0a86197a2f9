/*
 * Turns the "l" array of a JSON object into an immutable list of TagList.Tag values and stores it
 * on the given TagList. parseChat maps each element in array order, so the tags keep the order of
 * the JSON.
 */
package app.info;

import app.conversation.TagList;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import app.upload2.UploadParams;

import com.google.common.collect.ImmutableList;

public final class ChatListParser extends UploadParams {

    public static void parseChats (String json, TagList list) throws ConfigException {
        final Config parent = ConfigParser.parse(json);
        final ConfigArray array = Settings.getConfigArray(parent, "l");
        final ImmutableList.Builder<TagList.Tag> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            builder.add(parseChat(Settings.getConfig(array, i)));
        }
        // The list is replaced as a whole once all entries are built; if parsing the JSON fails,
        // setTags is never called.
        list.setTags(builder.build());
    }

    /**
     * Builds one tag from four strings, passed to the constructor in id, name, value, avatar
     * order.
     */
    private static TagList.Tag parseChat (Config config) {
        final String id = Settings.getStringOrEmpty(config, "clntid");
        final String name = Settings.getStringOrEmpty(config, "appnm");
        final String value = Settings.getStringOrEmpty(config, "intrdctn");
        final String avatar = Settings.getStringOrEmpty(config, "icn");
        return new TagList.Tag(id, name, value, avatar);
    }
}
