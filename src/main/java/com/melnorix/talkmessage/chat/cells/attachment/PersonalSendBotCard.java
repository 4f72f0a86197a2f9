/*
 * A file-style cell that only reports PERSONAL_SEND_BOT_CARD as its type and inherits all other
 * behaviour from FileCellBase.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import com.melnorix.talkmessage.chat.cells.ChatCell;

public class PersonalSendBotCard extends FileCellBase {

    public PersonalSendBotCard() {
        super();
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.PERSONAL_SEND_BOT_CARD;
    }
}
