/*
 * Outgoing personal card row. The shared TextCellBase logic renders it, and this subclass supplies
 * only the PERSONAL_SEND_CARD type and the send-card layout.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.attachment.TextCellBase;

public final class PersonalSendCardRow extends TextCellBase {
    @Override
    public CellType getType() {
        return CellType.PERSONAL_SEND_CARD;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_chat_send_personal_card;
    }
}
