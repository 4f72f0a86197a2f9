/*
 * Reads a group record into a GroupSession from its "msrid" and "msuid" ids and its "tp" input
 * type, which defaults to TEXT when absent.
 */
package app.chat.sync.message;

import app.chat.conversation2.GroupSession;
import app.settings3.Config;
import app.settings3.Settings;
import app.model.type.InputType;

final class ReplyMessageParser extends Settings {

    public static GroupSession parseReply(Config config) {
        int tp = getIntOrDefault(config, "tp", InputType.TEXT.getValue());
        InputType type = InputType.from(tp);
        long msrid = getLong(config, "msrid");
        long msuid = getLong(config, "msuid");

        // The constructor takes msrid, type, then msuid.
        return new GroupSession(msrid, type, msuid);
    }

}
