package chat.msg.parse;

import app.chat.dialog.GroupDialog;
import app.model.message.MsgType;
import app.settings3.Config;
import app.settings3.Settings2;

final class GroupChatParser extends Settings2 {

    public static GroupDialog parse(Config conf) {
        // A missing "tp" falls back to the text message type.
        int type = getIntOrDefault(conf, "tp", MsgType.TEXT.getValue());
        long mid = getLong(conf, "msrid");
        long uid = getLong(conf, "msuid");
        MsgType msgType = MsgType.from(type);
        return new GroupDialog(mid, msgType, uid);
    }
}
