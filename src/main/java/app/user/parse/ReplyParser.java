package app.user.parse;

import app.chat2.ChatParser;
import app.model.base.DetailHolder;
import app.model.chat.Chat;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings2;

import com.google.common.collect.ImmutableList;

/**
 * Fills a DetailHolder from the answer to the own chat rooms and users request: the chats from
 * "cl" with their checksum as end time, then the users from "ul" (UserListParser), in the shape of
 * the contact sync's "rl" and "ul" sections. A missing section leaves its fields as they were.
 */
public final class ReplyParser extends ConfigParser {
    public static void fillFrom(String response, DetailHolder result) throws ConfigException {
        Config json = ConfigParser.unwrap(ConfigParser.parseRoot(response));
        if (Settings2.hasKey(json, "cl")) {
            Config chats = Settings2.getChildConfig(json, "cl");
            result.setItems(parseChats(Settings2.getConfigArray(chats, "l")));
            result.setEndTime(Settings2.getLong(chats, "cs"));
        }
        UserListParser.parse(json, result);
    }

    private static ImmutableList<Chat> parseChats(ConfigArray array) {
        ImmutableList.Builder<Chat> builder = ImmutableList.builder();
        for (int i = 0; i < array.length(); i++) {
            builder.add(ChatParser.parseChat(Settings2.getConfig(array, i)));
        }
        return builder.build();
    }
}
