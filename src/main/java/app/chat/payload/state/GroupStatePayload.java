/*
 * Serializes a ConversationUpdate into six keys and tags it with the app client type under
 * platform.
 */
package app.chat.payload.state;

import app.chat.type.ChatType;
import app.chat.type.ClientType;
import chat.conversation.kind.ConversationUpdate;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public final class GroupStatePayload {
    public static Config buildGroupStatePayload(ConversationUpdate update) {
        ChatType type = update.getType();
        ChatType chatType = ChatType.PRIVATE_CHAT;
        // The start sequence is stored under mstuid for private chats and under msrid for any
        // other type, the same choice chatKeyFor makes in RefPayload. For example, a group update
        // writes msrid.
        String str = type == chatType ? "mstuid" : "msrid";

        long startSequence = update.getStartSequence();
        long userId = update.getTimestamp();
        long endSequence = update.getEndSequence();
        String payload = update.getPayload();
        int typeValue = update.getType().getValue();
        // platform is always ClientType.APP, whatever the update holds.
        int platformValue = ClientType.APP.getValue();
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong(str, startSequence);
        builder.putLong("msuid", userId);
        builder.putLong("mscs", endSequence);
        builder.putString("uuid", payload);
        builder.putInt("rmtp", typeValue);
        builder.putInt("platform", platformValue);
        return builder.build();
    }
}
