/*
 * Converts each link entry to a CardMessage with a new LinkParser per entry.
 */
package content.links;

import app.chat.message3.CardMessage;
import app.message.parser.link.LinkParser;
import app.settings3.Config;

public final class UrlLinkParser extends LinkListParser {

    @Override
    CardMessage parseLink (Config config) {
        return new LinkParser()
                .parseLinkMessage(config);
    }
}
