/*
 * Cell for a received bot card. FileMessageCell does the binding; this subclass supplies the
 * received contact-card layout and the PERSONAL_RECEIVE_BOT_CARD cell type.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.FileMessageCell;

public class PersonalReceiveBotCardCell extends FileMessageCell {

    @Override
    protected int getLayoutId() {
        return R.layout.item_received_contact_card;
    }

    @Override
    public CellType getType() {
        return CellType.PERSONAL_RECEIVE_BOT_CARD;
    }
}
