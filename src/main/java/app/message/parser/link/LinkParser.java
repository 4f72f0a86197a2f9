/*
 * Link message parser that takes the link id from the "rlid" key.
 */
package app.message.parser.link;

import app.settings3.Config;
import app.settings3.Settings;

public final class LinkParser extends LinkMessageParser {
    @Override
    long readLinkId(Config egg) {
        return Settings.getLong(egg, "rlid");
    }
}
