package content.parse;

import app.settings3.Config;
import app.settings3.ConfigParser;
import app.settings3.Settings2;

public class ContentParser extends ConfigParser {

    /**
     * Subclasses read their listing flag from this one "ise" key.
     */
    protected final boolean readFlag (Config config) {
        return Settings2.getBoolean(config, "ise");
    }
}
