/*
 * Media parser for configs whose reference id is stored under "prfid" rather than "rfid".
 */
package app.message.parser.media;

import app.settings3.Config;
import app.settings3.Settings;

public final class PrivateReferenceMediaParser extends MediaMessageParser {
    @Override
    long readReferenceId(Config egg) {
        return Settings.getLong(egg, "prfid");
    }
}
