/*
 * Converts message JSON objects into GroupMessage or PrivateMessage values, choosing the class by
 * the integer "rmtp" chat type. parseChats walks an array, keeps only the entries parseChat
 * recognises, and returns them as an immutable list in array order. Each read helper maps one JSON
 * key to one constructor argument; both message types share every helper except readMessageId,
 * which only group messages use.
 */
package message.parse;

import app.chat.type.ChatType;
import app.feed.message.GroupMessage;
import app.feed.message.Message;
import app.feed.message.PrivateMessage;
import app.message.model.MessageContent;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class ChatMessageParser {

    /**
     * Entries of an unrecognised type are left out silently: an array of three elements where one
     * has another "rmtp" value yields a list of two.
     */
    public static ImmutableList<Message> parseChats (ConfigArray array) {
        final ImmutableList.Builder<Message> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i += 1) {
            final Config config = Settings.getConfig(array, i);
            final Optional<Message> message = parseChat(config);
            if (message.isPresent()) {
                builder.add(message.get());
            }
        }
        return builder.build();
    }

    public static Optional<Message> parseChat (Config config) {
        final ChatType type = ChatType.from(Settings.getIntOrDefault(config, "rmtp", ChatType.UNKNOWN.getValue()));
        final Optional<Message> message;
        // Any type other than GROUP_CHAT or PRIVATE_CHAT reaches the default branch, so the entry
        // yields Optional.absent() rather than an exception.
        switch (type) {
            case GROUP_CHAT:
                message = Optional.of(readGroupChat(config));
                break;
            case PRIVATE_CHAT:
                message = Optional.of(readPrivateChat(config));
                break;
            default:
                message = Optional.absent();
                break;
        }
        return message;
    }

    /**
     * The argument order must match the GroupMessage constructor; several arguments are plain
     * longs, so swapping two of them would still compile but mix up ids and timestamps.
     */
    private static GroupMessage readGroupChat (Config config) {
        return new GroupMessage(
                readChatId(config),
                readTimestamp(config),
                readMessageTimestamp(config),
                readText(config),
                readMessageType(config),
                readMessageId(config),
                readSenderId(config),
                readUnknown(config)
        );
    }

    /**
     * The same fields as a group message without readMessageId, in the same order.
     */
    private static PrivateMessage readPrivateChat (Config config) {
        return new PrivateMessage(
                readChatId(config),
                readTimestamp(config),
                readMessageTimestamp(config),
                readText(config),
                readMessageType(config),
                readSenderId(config),
                readUnknown(config)
        );
    }

    private static long readChatId (Config config) {
        return Settings.getLong(config, "cmid");
    }

    private static long readMessageId (Config config) {
        return Settings.getLong(config, "msrid");
    }

    private static long readTimestamp (Config config) {
        return Settings.getLong(config, "tmstp");
    }

    private static long readMessageTimestamp (Config config) {
        return Settings.getLong(config, "msgtmstp");
    }

    private static long readSenderId (Config config) {
        return Settings.getLong(config, "msuid");
    }

    /**
     * The default passed is the UNKNOWN content type value, for entries without "msgtp".
     */
    private static int readMessageType (Config config) {
        return Settings.getIntOrDefault(config, "msgtp", MessageContent.ContentType.UNKNOWN.getValue());
    }

    private static String readText (Config config) {
        return Settings.getStringOrEmpty(config, "msg");
    }

    private static String readUnknown (Config config) {
        return Settings.getStringOrEmpty(config, "unk");
    }
}
