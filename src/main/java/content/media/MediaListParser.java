/*
 * Base for parsers that fill an AttachmentListing from JSON: the "ise" boolean sets the enabled
 * state, and each element of the "md" array is converted by the subclass's parseMediaItem. Entries
 * whose conversion throws ItemParseException are dropped, so the stored list can be shorter than
 * the array, or empty.
 */
package content.media;

import app.chat.message3.MediaMessage;
import app.exception.ItemParseException;
import app.feed.listing.AttachmentListing;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import content.parse.ContentParser;

import com.google.common.collect.ImmutableList;

abstract class MediaListParser extends ContentParser {

    /**
     * May throw ItemParseException for one element; parseMedia treats that as a skip, not as a
     * failure of the whole list.
     */
    abstract MediaMessage parseMediaItem (Config config) throws ItemParseException;

    private ImmutableList<MediaMessage> parseMedia (ConfigArray array) {
        final ImmutableList.Builder<MediaMessage> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i += 1) {
            final Config config = Settings.getConfig(array, i);
            try {
                builder.add(parseMediaItem(config));
            } catch (ItemParseException e) {
                // Items that cannot be parsed are skipped.
            }
        }
        return builder.build();
    }

    public void parseInto (String json, AttachmentListing listing) throws ConfigException {
        final Config config = ConfigParser.parse(json);
        // Reads "ise" directly rather than through readFlag, using the same key.
        final boolean enabled = Settings.getBoolean(config, "ise");
        listing.setEnabled(enabled);
        final ConfigArray array = Settings.getConfigArray(config, "md");
        final ImmutableList<MediaMessage> items = parseMedia(array);
        listing.setItems(items);
    }
}
