/*
 * Parses a message page: "ise" sets whether more messages remain, and the "cmsg" array becomes the
 * message list through ChatMessageParser, which drops entries of unknown chat type.
 */
package message.parse;

import app.feed.message.MessageList;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

public final class MessageParser {

    public static void parse (String json, MessageList list) throws ConfigException {
        final Config config = ConfigParser.parse(json);
        final boolean hasMore = Settings.getBoolean(config, "ise");
        list.setHasMore(hasMore);
        list.setMessages(ChatMessageParser.parseChats(Settings.getConfigArray(config, "cmsg")));
    }
}
