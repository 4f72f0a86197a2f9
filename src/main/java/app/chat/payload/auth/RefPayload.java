/*
 * Flattens a ChatMessage into a Config: msuid takes getTimestamp, rmtp takes the chat type's
 * integer value, and the sequence goes under a key that chatKeyFor picks from the chat type.
 */
package app.chat.payload.auth;

import app.chat.type.ChatType;
import app.model.message.chat.ChatMessage;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public final class RefPayload {

    // Private chats use "mstuid" as the id key, every other chat type "msrid".
    private static String chatKeyFor(ChatType chatType) {
        if (chatType == ChatType.PRIVATE_CHAT) {
            return "mstuid";
        }
        return "msrid";
    }

    public static Config buildRefPayload(ChatMessage message) {
        long userId = message.getTimestamp();
        int chatTypeValue = message.getChatType().getValue();
        ChatType chatType = message.getChatType();
        long sequence = message.getSequence();
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", userId);
        builder.putInt("rmtp", chatTypeValue);
        builder.putLong(chatKeyFor(chatType), sequence);
        // getThreadId().orNull() gives null when no thread id is present, which is why the
        // nullable put is used for rid.
        builder.putLongOrNull("rid", message.getThreadId().orNull());
        return builder.build();
    }
}
