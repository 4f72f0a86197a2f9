/*
 * Gives subclasses one shared, non-overridable way to read the "ise" boolean flag.
 */
package content.parse;

import app.settings3.Config;
import app.settings3.ConfigParser;
import app.settings3.Settings;

public class ContentParser extends ConfigParser {

    protected final boolean readFlag (Config config) {
        return Settings.getBoolean(config, "ise");
    }
}
