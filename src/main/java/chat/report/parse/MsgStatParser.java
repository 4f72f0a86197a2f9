/*
 * Builds a SessionEnvelope from a config's "tp" type and "mscs" id. The nested custom message is
 * parsed from the same config by CustomMsgParser, which reads its own "custmsg" child.
 */
package chat.report.parse;

import app.command.dispatch.model.SessionEnvelope;
import app.command.dispatch.model.SessionInfo;
import app.settings3.Config;
import app.settings3.Settings;

public final class MsgStatParser {

    public static SessionEnvelope parse(Config conf) {
        int chatType = Settings.getIntOrNegativeOne(conf, "tp");
        long systemId = Settings.getLong(conf, "mscs");
        SessionInfo customMsg = CustomMsgParser.parse(conf);
        return new SessionEnvelope(chatType, systemId, customMsg);
    }
}
