/*
 * Reads one chat target entry from a config: "rmtp" gives the chat type, which decides whether the
 * id comes from "uid" (private) or "rid" (group), and "tp" gives the delete mode. Any other chat
 * type throws UnknownChatTypeException, which DialogParser catches for each item.
 */
package app.chat.target;

import app.chat.type.ChatType;
import app.error.UnknownChatTypeException;
import app.settings3.Config;
import app.settings3.Settings;
import app.sync3.ChangeLog.LogEntry;
import app.sync3.DeleteMode;

public final class ChatTargetParser {
    public static LogEntry parseChatTarget(Config egg) throws UnknownChatTypeException {
        ChatType chatType = ChatType.from(Settings.getIntOrNegativeOne(egg, "rmtp"));
        long id;
        switch (chatType) {
            case PRIVATE_CHAT:
                id = Settings.getLong(egg, "uid");
                break;
            case GROUP_CHAT:
                id = Settings.getLong(egg, "rid");
                break;
            default:
                throw new UnknownChatTypeException();
        }
        int ntfn = Settings.getIntOrNegativeOne(egg, "tp");
        return new LogEntry(chatType, id, DeleteMode.from(ntfn));
    }
}
