package app.api.parse;

import app.model.listing.Thread;
import app.settings3.Config;
import app.settings3.Settings;

/**
 * Reads a group's broadcast message ("brdcstmsg") with the keys the broadcast parsers use: its id,
 * the author's avatar "pt" and id "uid", the text "txt" (the thread's title, which MessageMapper
 * and ConversationUpdater take as the announcement's text), the picture "bpt" and the time "tmstp".
 */
public final class ListingParser {
    public static Thread parseListing(Config config) {
        Thread.ThreadMessage message = new Thread.ThreadMessage(Settings.getLong(config, "uid"),
                Settings.getStringOrEmpty(config, "txt"), Settings.getStringOrEmpty(config, "bpt"));
        return new Thread(Settings.getStringOrEmpty(config, "txt"), Settings.getLong(config, "id"), message,
                Settings.getStringOrEmpty(config, "pt"), Settings.getLong(config, "tmstp"));
    }
}
