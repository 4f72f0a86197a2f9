/*
 * Unwraps the parsed payload root into a Config and stores its "eml" string as the SettingValue's
 * value.
 */
package app.net.parse.account;

import app.chat.settings.SettingValue;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;

public final class EmailParser extends BaseParser {
    public static void parse(String payload, SettingValue target) throws ConfigException {
        Config cfg = BaseParser.unwrapConfig(BaseParser.parseRoot(payload));
        target.setValue(Settings.getStringOrEmpty(cfg, "eml"));
    }
}
