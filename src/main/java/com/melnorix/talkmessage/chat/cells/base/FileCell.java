package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.ReceivedFileCell;

/**
 * Received group file row; only the type and layout differ from ReceivedFileCell.
 */
public final class FileCell extends ReceivedFileCell {

    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_FILE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.row_file_receive;
    }
}
