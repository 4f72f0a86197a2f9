package app.chat.payload.auth;

import app.chat.type.ChatType;
import app.model.message.chat.GroupMessage;
import app.settings3.Config;
import app.settings.ConfigBuilder;

/**
 * The `AuthPayload` class provides a static method to build the payload of a group message.
 *
 * The `buildAuthPayload` method takes a `GroupMessage` object as input and constructs a payload
 * from it. The resulting payload contains the group message's thread ID, user ID, chat kind, group type,
 * timestamp and, if present, group ID.
 *
 * @see ChatType
 * @see GroupMessage
 * @see Config
 */
public final class AuthPayload {

    // Private chats use "mstuid" as the id key, every other chat type "msrid".
    private static String chatKeyFor(ChatType chatType) {
        if (chatType == ChatType.PRIVATE_CHAT) {
            return "mstuid";
        }
        return "msrid";
    }

    /**
     * "rmtp" carries the chat kind and "tp" the group type. Both are stored as their int values,
     * not as names.
     */
    public static Config buildAuthPayload(GroupMessage message) {
        String threadId = message.getLabel();
        long userId = message.getTimestamp();
        int chatKindValue = message.getChatKind().getValue();
        int groupTypeValue = message.getGroupType().getValue();
        ChatType chatKind = message.getChatKind();
        long timestamp = message.getTimestamp4();
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("uuid", threadId);
        builder.putLong("msuid", userId);
        builder.putInt("rmtp", chatKindValue);
        builder.putInt("tp", groupTypeValue);
        // The timestamp key follows the chat kind. This rule is duplicated in RefPayload and
        // GroupStatePayload, so changing one copy without the others makes payloads disagree.
        builder.putLong(chatKeyFor(chatKind), timestamp);
        // The group id is optional, and orNull hands null to putLongOrNull when it is absent.
        builder.putLongOrNull("ct", message.getGroupId().orNull());
        return builder.build();
    }
}
