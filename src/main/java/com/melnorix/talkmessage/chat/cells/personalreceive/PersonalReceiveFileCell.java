package com.melnorix.talkmessage.chat.cells.personalreceive;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.FileMessageCell2;

/**
 * Received file message. Binding comes from FileMessageCell2; this class only fixes the layout and
 * cell type.
 */
public final class PersonalReceiveFileCell extends FileMessageCell2 {

    @Override
    protected int getLayoutId() {
        return R.layout.item_received_file;
    }

    @Override
    public CellType getType() {
        return CellType.PERSONAL_RECEIVE_FILE;
    }
}
