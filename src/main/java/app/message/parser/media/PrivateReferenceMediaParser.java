package app.message.parser.media;

import app.settings3.Config;
import app.settings3.Settings2;

/**
 * Reads the reference id from "prfid" for private media.
 */
public final class PrivateReferenceMediaParser extends MediaMessageParser {
    @Override
    long readReferenceId(Config egg) {
        return Settings2.getLong(egg, "prfid");
    }
}
