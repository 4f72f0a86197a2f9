/*
 * Reads the "cntrnsfrcsh" boolean from the parsed payload and stores it as the ToggleSettings
 * enabled flag, leaving every other field untouched.
 */
package app.net.parse.share;

import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.ui.settings.ToggleSettings;

public final class ShareSettingsParser {
    public static void parse(String payload, ToggleSettings target) throws ConfigException {
        Config cfg = BaseParser.parseConfig(payload);
        target.setEnabled(Settings.getBoolean(cfg, "cntrnsfrcsh"));
    }
}
