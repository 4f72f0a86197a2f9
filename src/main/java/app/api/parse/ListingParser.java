package app.api.parse;

import app.model.listing.Thread;
import app.settings3.Config;
import app.settings3.Settings2;

/**
 * Reads a group's broadcast message ("brdcstmsg") with the keys the broadcast parsers use: its id,
 * the author's avatar "pt" and id "uid", the text "txt" (the thread's title, which MessageMapper
 * and ConversationUpdater take as the announcement's text), the picture "bpt" and the time "tmstp".
 */
public final class ListingParser {
    public static Thread parseListing(Config config) {
        Thread.ThreadMessage message = new Thread.ThreadMessage(Settings2.getLong(config, "uid"),
                Settings2.getStringOrEmpty(config, "txt"), Settings2.getStringOrEmpty(config, "bpt"));
        return new Thread(Settings2.getStringOrEmpty(config, "txt"), Settings2.getLong(config, "id"), message,
                Settings2.getStringOrEmpty(config, "pt"), Settings2.getLong(config, "tmstp"));
    }
}
