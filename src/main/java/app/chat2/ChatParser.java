/*
 * Dispatches on the "rmtp" chat type: SenderInfoParser builds private chats and ConversationParser
 * builds group chats. Unlike ChatTargetParser, any other type does not throw; it maps to the
 * instance returned by UnknownChat.getInstance.
 */
package app.chat2;

import app.chat.sender.SenderInfoParser;
import app.chat.type.ChatType;
import app.model.chat.Chat;
import app.model.chat.UnknownChat;
import app.settings3.Config;
import app.settings3.Settings;

public final class ChatParser {
    public static Chat parseChat(Config egg) {
        Chat chat;
        ChatType chatType = ChatType.from(Settings.getIntOrNegativeOne(egg, "rmtp"));
        switch (chatType) {
            case PRIVATE_CHAT:
                chat = SenderInfoParser.parseSenderInfo(egg);
                break;
            case GROUP_CHAT:
                chat = ConversationParser.parseConversation(egg);
                break;
            default:
                chat = UnknownChat.getInstance();
                break;
        }
        return chat;
    }
}
