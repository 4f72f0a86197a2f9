/*
 * Reads the fields of a SessionInfo from the "custmsg" child of a config: two ints, two longs and
 * two strings.
 */
package chat.report.parse;

import app.command.dispatch.model.SessionInfo;
import app.settings3.Config;
import app.settings3.Settings;

final class CustomMsgParser extends Settings {

    public static SessionInfo parse(Config conf) {
        // conf is reassigned, so every later read sees the child, not the outer config.
        conf = getChildConfig(conf, "custmsg");
        int type = getIntSwapped("tp", conf);
        long eventTime = getLong(conf, "et");
        long messageTime = getLong(conf, "date");
        String textHash = getStringOrEmpty(conf, "hash");
        String plainText = getStringOrEmpty(conf, "sql");
        int msgType = getIntSwapped("log_tp", conf);
        return new SessionInfo(type, eventTime, messageTime, textHash,
                plainText, msgType);
    }
}
