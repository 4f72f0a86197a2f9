/*
 * Parses a raw string into a Config with ConfigLoader and builds a QuotedReply from it. The bbuid
 * value and bbunk string form the ReplyInfo, and rsn supplies the quoted text; a ConfigException
 * from loading is passed to the caller.
 */
package app.auth.parser;

import app.model.reply.QuotedReply;
import app.model.reply.Reply;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class BbAuthParser {
    public static QuotedReply parseBbAuth(String raw2) throws ConfigException {
        Config dictionary = ConfigLoader.loadConfig(raw2);
        long number = Settings.getLong(dictionary, "bbuid");
        String strings = Settings.getStringOrEmpty(dictionary, "bbunk");
        String text = Settings.getStringOrEmpty(dictionary, "rsn");
        return new QuotedReply(new Reply.ReplyInfo(number, strings), text);
    }
}
