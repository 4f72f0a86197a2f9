/*
 * Copies three booleans from the parsed payload onto a FlagRecord: "hp" to ready, "hr" to enabled
 * and "hl" to visible.
 */
package app.net.parse.home;

import app.model.base.FlagRecord;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;

public final class HomeSettingsParser {
    public static void parse(String payload, FlagRecord target) throws ConfigException {
        Config config = BaseParser.parseConfig(payload);
        target.setReady(Settings.getBoolean(config, "hp"));
        target.setEnabled(Settings.getBoolean(config, "hr"));
        target.setVisible(Settings.getBoolean(config, "hl"));
    }
}
