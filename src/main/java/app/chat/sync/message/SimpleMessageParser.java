package app.chat.sync.message;

import app.chat.conversation2.PrivateSession;
import app.settings3.Config;
import app.settings3.Settings2;
import app.sync.type.MessageType;

public final class SimpleMessageParser extends Settings2 {

    public static PrivateSession parseSimpleMessage(Config config) {
        // A missing "tp" is treated as a text message.
        int tp = getIntOrDefault(config, "tp", MessageType.TEXT.getValue());
        MessageType type = MessageType.from(tp);
        long msuid = getLong(config, "msuid");

        return new PrivateSession(msuid, type);
    }
    
}
