/*
 * Row type for a group invite: it reuses FileCell for all view building and binding and only
 * reports its own cell type.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.FileCell;

public final class GroupChatToGroupInviteCell extends FileCell {
    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_CHAT_TO_GROUP_INVITE;
    }
}
