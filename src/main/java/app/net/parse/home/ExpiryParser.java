/*
 * Stores the payload's "et" long on a LongValueHolder using getLongOrNull, so the holder can be
 * given null instead of a number.
 */
package app.net.parse.home;

import app.model.base.LongValueHolder;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;

public class ExpiryParser extends BaseParser {
    public static void parse(String payload, LongValueHolder target) throws ConfigException {
        Config config = BaseParser.parseConfig(payload);
        target.setValue(Settings.getLongOrNull(config, "et"));
    }
}
