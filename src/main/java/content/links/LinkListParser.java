/*
 * Base for parsers that read an "ise" flag and a "lnks" array into a ChildListing, converting each
 * element to a CardMessage through the subclass's parseLink in array order. Unlike the file and
 * media parsers, it parses the JSON with parseWrapped and unwraps the result before reading any
 * field.
 */
package content.links;

import app.chat.message3.CardMessage;
import app.feed.listing.ChildListing;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import content.parse.ContentParser;

import com.google.common.collect.ImmutableList;

abstract class LinkListParser extends ContentParser {

    /**
     * Subclasses choose which link parser converts one element.
     */
    abstract CardMessage parseLink (Config config);

    private ImmutableList<CardMessage> parseLinks (ConfigArray array) {
        final ImmutableList.Builder<CardMessage> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i += 1) {
            builder.add(parseLink(Settings.getConfig(array, i)));
        }
        return builder.build();
    }

    public void parseInto (String json, ChildListing listing) throws ConfigException {
        // The flag and the array are read from the value returned by unwrap, not from the outer
        // parsed result.
        final Config config = ConfigParser.unwrap(ConfigParser.parseWrapped(json));
        final boolean enabled = readFlag(config);
        listing.setEnabled(enabled);
        final ConfigArray array = Settings.getConfigArray(config, "lnks");
        final ImmutableList<CardMessage> items = parseLinks(array);
        listing.setItems(items);
    }
}
