/*
 * Outgoing sticker cell: all rendering comes from StickerMessageCell, and this subclass supplies
 * only the TO_STICKER cell type and its layout resource.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.StickerMessageCell;

public final class OutgoingStickerCell extends StickerMessageCell {

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.TO_STICKER;
    }

    @Override
    protected int getLayoutId() {
        return 2131493171;
    }
}
