package app.chat.dialog;

import app.chat.type.ChatType;
import app.user.Participant;

/**
 * Dialog with no extra state. getType always reports PRIVATE_CHAT.
 */
public final class PrivateDialog extends BaseDialog {
    public PrivateDialog(long dialogId, Participant participant) {
        super(dialogId, participant);
    }

    @Override
    public ChatType getType() {
        return ChatType.PRIVATE_CHAT;
    }
}
