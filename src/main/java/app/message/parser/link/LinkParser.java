package app.message.parser.link;

import app.settings3.Config;
import app.settings3.Settings2;

public final class LinkParser extends LinkMessageParser {
    @Override
    long readLinkId(Config egg) {
        return Settings2.getLong(egg, "rlid");
    }
}
