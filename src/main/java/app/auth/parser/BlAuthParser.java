/*
 * Parses a raw string into a Config and wraps the bluid number and blunk string in a ReplyWrapper.
 * Loading errors surface as ConfigException.
 */
package app.auth.parser;

import app.model.reply.ReplyWrapper;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class BlAuthParser {
    public static ReplyWrapper parseBlAuth(String raw2) throws ConfigException {
        Config dictionary = ConfigLoader.loadConfig(raw2);
        long number = Settings.getLong(dictionary, "bluid");
        String strings = Settings.getStringOrEmpty(dictionary, "blunk");
        return new ReplyWrapper(new ReplyWrapper.ReplyData(number, strings));
    }
}
