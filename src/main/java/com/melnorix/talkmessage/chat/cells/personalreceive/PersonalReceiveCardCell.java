/*
 * Cell for a received contact card. ContactCardCell binds the card; this subclass only fixes the
 * received contact-card layout and the PERSONAL_RECEIVE_CARD cell type.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.ContactCardCell;

public final class PersonalReceiveCardCell extends ContactCardCell {

    @Override
    protected int getLayoutId() {
        return R.layout.item_received_contact_card;
    }

    @Override
    public CellType getType() {
        return CellType.PERSONAL_RECEIVE_CARD;
    }
}
