/*
 * Picks a session parser by the record's "rmtp" chat type: private records give a PrivateSession,
 * group records a GroupSession, and any other type the UnknownSession instance.
 */
package app.chat.sync.message;

import app.chat.conversation2.SessionType;
import app.chat.conversation2.UnknownSession;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class RecordParser extends ConfigLoader {

    public static SessionType parseRecord(Config record) {
        // This getter takes the key first and the record second, unlike the other Settings
        // getters.
        int rmtp = Settings.getIntSwapped("rmtp", record);
        // The chat type decides which fields are read: group records need "msrid" as well as
        // "msuid".
        ChatType chatType = ChatType.from(rmtp);
        SessionType sessionType;

        switch (chatType) {
            case PRIVATE_CHAT:
                sessionType = SimpleMessageParser.parseSimpleMessage(record);
                break;
            case GROUP_CHAT:
                sessionType = ReplyMessageParser.parseReply(record);
                break;

            default:
                sessionType = UnknownSession.getInstance();
                break;
        }

        return sessionType;
    }

}
