/*
 * Dialog with only BaseDialog's id and participant, always typed as ChatType.PRIVATE_CHAT.
 */
package app.chat.dialog;

import app.chat.type.ChatType;
import app.model.type.InputType;

public final class PrivateDialog extends BaseDialog {
    public PrivateDialog(long dialogId, InputType participant) {
        super(dialogId, participant);
    }

    @Override
    public ChatType getType() {
        return ChatType.PRIVATE_CHAT;
    }
}
