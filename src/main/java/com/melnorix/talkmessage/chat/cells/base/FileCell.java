package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.FileMessageCell2;

/**
 * Received group file row; only the type and layout differ from FileMessageCell2.
 */
public final class FileCell extends FileMessageCell2 {

    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_FILE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.row_file_receive;
    }
}
