/*
 * Link message parser that takes the link id from the "prlid" key.
 */
package app.message.parser.link;

import app.settings3.Config;
import app.settings3.Settings;

public final class PrivateLinkParser extends LinkMessageParser {
    @Override
    long readLinkId(Config egg) {
        return Settings.getLong(egg, "prlid");
    }
}
