/*
 * Outgoing group-chat sticker cell that inherits all behavior from the sticker cell and only
 * reports its own cell type.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.StickerMessageCell;

public final class GroupSendStickerCell extends StickerMessageCell
{
    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_SEND_STICKER;
    }
}
