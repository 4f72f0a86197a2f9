/*
 * Base for parsers that turn a JSON object with an "ise" flag and a "files" array into an
 * ItemListing. parseInto parses the JSON, sets the enabled state through readFlag, then passes
 * each array element, in order, to the subclass's parseFile and stores the resulting immutable
 * list.
 */
package content.files;

import app.chat.message3.TextMessage;
import app.feed.listing.ItemListing;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import content.parse.ContentParser;

import com.google.common.collect.ImmutableList;

abstract class FileListParser extends ContentParser {

    /**
     * Subclasses decide how one array element becomes a TextMessage.
     */
    abstract TextMessage parseFile (Config config);

    private ImmutableList<TextMessage> parseFiles (ConfigArray array) {
        final ImmutableList.Builder<TextMessage> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i += 1) {
            builder.add(parseFile(Settings.getConfig(array, i)));
        }
        return builder.build();
    }

    public void parseInto (String json, ItemListing listing) throws ConfigException {
        final Config config = ConfigParser.parse(json);
        final boolean enabled = readFlag(config);
        // The flag is set before the array is read, so a failure while reading the array or its
        // items leaves the new flag on the listing with its old items.
        listing.setEnabled(enabled);
        final ConfigArray array = Settings.getConfigArray(config, "files");
        final ImmutableList<TextMessage> items = parseFiles(array);
        listing.setItems(items);
    }
}
