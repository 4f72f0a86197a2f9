package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.LinkCardCell;

/**
 * Received link row; only the type and layout differ from LinkCardCell.
 */
public class LinkMessageCell extends LinkCardCell {
    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_LINK_MESSAGE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.row_link_message_receive;
    }
}
