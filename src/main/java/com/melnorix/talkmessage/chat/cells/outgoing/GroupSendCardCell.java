/*
 * Sent contact card row in a group; TextCellBase does all the building and binding, and this class
 * only names the cell type.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.TextCellBase;

public final class GroupSendCardCell extends TextCellBase {
    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_SEND_CARD;
    }
}
