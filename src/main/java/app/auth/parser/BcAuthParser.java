/*
 * Parses a raw string into a Config with ConfigLoader and wraps the bcbuid number and bcbunk
 * string in a PlainReply. A ConfigException from loading reaches the caller.
 */
package app.auth.parser;

import app.model.reply.PlainReply;
import app.model.reply.Reply;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class BcAuthParser {
    public static PlainReply parseBcAuth(String raw22) throws ConfigException {
        Config dictionary = ConfigLoader.loadConfig(raw22);
        long number = Settings.getLong(dictionary, "bcbuid");
        String strings = Settings.getStringOrEmpty(dictionary, "bcbunk");
        return new PlainReply(new Reply.ReplyInfo(number, strings));
    }
}
