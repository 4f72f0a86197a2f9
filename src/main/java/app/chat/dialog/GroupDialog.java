/*
 * Dialog for group chats: it extends BaseDialog with a group id and reports ChatType.GROUP_CHAT
 * whatever its fields hold.
 */
package app.chat.dialog;

import app.chat.type.ChatType;
import app.model.type.InputType;

public final class GroupDialog extends BaseDialog {
    private final long groupId;

    public GroupDialog(long dialogId, InputType participant, long groupId) {
        super(dialogId, participant);
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public ChatType getType() {
        return ChatType.GROUP_CHAT;
    }

}
