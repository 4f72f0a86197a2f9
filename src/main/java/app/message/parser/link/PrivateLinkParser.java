package app.message.parser.link;

import app.settings3.Config;
import app.settings3.Settings2;

public final class PrivateLinkParser extends LinkMessageParser {
    @Override
    long readLinkId(Config egg) {
        return Settings2.getLong(egg, "prlid");
    }
}
