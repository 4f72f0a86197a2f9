/*
 * Chooses a dialog parser by the chat type read from "rmtp". Private and group configs go to their
 * own parsers. Any other type, including whatever ChatType.from yields for a missing key, returns
 * the shared UnknownDialog instance.
 */
package chat.msg.parse;

import app.chat.dialog.DialogType;
import app.chat.dialog.UnknownDialog;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class MessageParser extends ConfigLoader {

    public static DialogType parseByType(Config conf) {
        int chatType = Settings.getIntOrNegativeOne(conf, "rmtp");
        ChatType type = ChatType.from(chatType);
        DialogType dialogType;
        switch (type) {
            case PRIVATE_CHAT:
                dialogType = PrivateChatParser.parse(conf);
                break;
            case GROUP_CHAT:
                dialogType = GroupChatParser.parse(conf);
                break;
            default:
                dialogType = UnknownDialog.getInstance();
        }
        return dialogType;
    }
}
