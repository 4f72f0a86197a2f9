/*
 * Reads the "shrwwwurl" string from the parsed payload with getStringOrEmpty and stores it as the
 * StringHolder's text.
 */
package app.net.parse.home;

import app.model.base.StringHolder;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;

public final class ShareUrlParser {
    public static void parse(String payload, StringHolder target) throws ConfigException {
        Config cfg = BaseParser.parseConfig(payload);
        target.setText(Settings.getStringOrEmpty(cfg, "shrwwwurl"));
    }
}
