/*
 * Sent image row in a group; MediaMessageCell handles all the view work, and this class only
 * reports the cell type.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.MediaMessageCell;

public final class GroupSendImageCell extends MediaMessageCell {
    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_SEND_IMAGE;
    }
}
