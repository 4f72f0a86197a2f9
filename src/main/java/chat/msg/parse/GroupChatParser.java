/*
 * Builds a GroupDialog from a config: the "tp" input type, with TEXT's value as default, plus the
 * "msrid" and "msuid" longs.
 */
package chat.msg.parse;

import app.chat.dialog.GroupDialog;
import app.model.type.InputType;
import app.settings3.Config;
import app.settings3.Settings;

final class GroupChatParser extends Settings {

    public static GroupDialog parse(Config conf) {
        int type = getIntOrDefault(conf, "tp", InputType.TEXT.getValue());
        long mid = getLong(conf, "msrid");
        long uid = getLong(conf, "msuid");
        InputType msgType = InputType.from(type);
        return new GroupDialog(mid, msgType, uid);
    }
}
