package com.melnorix.talkmessage.chat.cells.personalreceive;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.LinkCardCell;

/**
 * Received link message. It is bound as a card through LinkCardCell, with its own layout.
 */
public class PersonalReceiveLinkMessageCell extends LinkCardCell {

    @Override
    public CellType getType() {
        return CellType.PERSONAL_RECEIVE_LINK_MESSAGE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_received_link_msg;
    }
}
