/*
 * Reads a private record into a PrivateSession from its "msuid" id and its "tp" input type, which
 * defaults to TEXT when the key is absent.
 */
package app.chat.sync.message;

import app.chat.conversation2.PrivateSession;
import app.settings3.Config;
import app.settings3.Settings;
import app.model.type.InputType;

public final class SimpleMessageParser extends Settings {

    public static PrivateSession parseSimpleMessage(Config config) {
        int tp = getIntOrDefault(config, "tp", InputType.TEXT.getValue());
        InputType type = InputType.from(tp);
        long msuid = getLong(config, "msuid");

        return new PrivateSession(msuid, type);
    }
    
}
