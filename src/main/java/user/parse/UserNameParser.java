/*
 * Reads the "py" and "pys" strings from the unwrapped JSON object into a TextState's name and
 * value. A parse failure propagates before either setter runs.
 */
package user.parse;

import app.content.message.TextState;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

public final class UserNameParser {

    public static void parseNames (String json, TextState state) throws ConfigException {
        final Config config = ConfigParser.unwrap(ConfigParser.parseWrapped(json));
        final String name = Settings.getStringOrEmpty(config, "py");
        state.setName(name);
        final String value = Settings.getStringOrEmpty(config, "pys");
        state.setValue(value);
    }
}
