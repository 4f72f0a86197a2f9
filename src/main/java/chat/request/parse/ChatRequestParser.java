/*
 * Builds an Attempt from a config: the "msuid" user id, the "tp" int mapped to a PresenceSwitch,
 * and the "nda" boolean, passed in as the msgType argument.
 */
package chat.request.parse;

import app.model.attempt.Attempt;
import app.presence.PresenceSwitch;
import app.settings3.Config;
import app.settings3.Settings;

public final class ChatRequestParser extends Settings {

    public static Attempt parse(Config conf) {
        long userId = getLong(conf, "msuid");
        int type = getIntSwapped("tp", conf);
        boolean msgType = getBoolean(conf, "nda");
        PresenceSwitch kind = PresenceSwitch.from(type);
        return new Attempt(kind, userId, msgType);
    }
}
