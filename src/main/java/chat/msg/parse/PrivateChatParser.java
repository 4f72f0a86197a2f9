/*
 * Builds a PrivateDialog from a config's "msuid" long and its "tp" input type, which falls back to
 * TEXT's value; unlike the group parser, "msrid" is not read.
 */
package chat.msg.parse;

import app.chat.dialog.PrivateDialog;
import app.model.type.InputType;
import app.settings3.Config;
import app.settings3.Settings;

final class PrivateChatParser extends Settings {

    public static PrivateDialog parse(Config conf) {
        int type = getIntOrDefault(conf, "tp", InputType.TEXT.getValue());
        InputType msgType = InputType.from(type);
        long uid = getLong(conf, "msuid");
        return new PrivateDialog(uid, msgType);
    }
}
