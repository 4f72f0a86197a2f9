/*
 * Reads the "hp" boolean from the parsed payload and passes it to the target's onStateChanged
 * callback, the only member it touches.
 */
package app.net.parse.home;

import app.model.base.CaptchaValidationResult;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;

public final class HomeFlagParser {
    public static void parse(String payload, CaptchaValidationResult target) throws ConfigException {
        Config cfg = BaseParser.parseConfig(payload);
        target.onStateChanged(Settings.getBoolean(cfg, "hp"));
    }
}
