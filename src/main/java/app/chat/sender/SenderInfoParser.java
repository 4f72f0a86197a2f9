package app.chat.sender;

import app.model.chat.PrivateChat;
import app.settings3.Config;
import app.settings3.Settings;
import app.state.SettingsStore;

public final class SenderInfoParser {
    /**
     * Parses a private chat from the resolved sender uid and the "sdt", "stmsdt" and "esbn" values.
     */
    public static PrivateChat parseSenderInfo(Config egg) {
        long pid = resolveSenderUid(egg);
        int displayTimestamp = Settings.getIntOrNegativeOne(egg, "sdt");
        int deliveredTimestamp = Settings.getIntOrNegativeOne(egg, "stmsdt");
        Boolean muted = Settings.getBooleanOptional(egg, "esbn").orNull();
        return new PrivateChat(pid, displayTimestamp, deliveredTimestamp, muted);
    }

    /**
     * Returns the "suid" value, or the "buid" value when "suid" is the current user's uid.
     */
    private static long resolveSenderUid(Config egg) {
        // When the current user sent the message, "suid" names that user. In that case "buid" is
        // used as the chat id instead.
        long clientUid = SettingsStore.getInstance().getUserId();
        long senderUid = Settings.getLong(egg, "suid");
        // The user is the sender.
        if (clientUid == senderUid) {
            senderUid = Settings.getLong(egg, "buid");
        }
        return senderUid;
    }
}
