/*
 * Media parser that reads the reference id from the "rfid" key.
 */
package app.message.parser.media;

import app.settings3.Config;
import app.settings3.Settings;

public final class ReferenceMediaParser extends MediaMessageParser {
    @Override
    long readReferenceId(Config egg) {
        return Settings.getLong(egg, "rfid");
    }
}
