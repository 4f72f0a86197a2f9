/*
 * A file-style cell that only reports GROUP_SEND_BOT_CARD as its type and inherits all other
 * behaviour from FileCellBase.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import com.melnorix.talkmessage.chat.cells.ChatCell;

public class GroupSendBotCard extends FileCellBase {

    public GroupSendBotCard() {
        super();
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_SEND_BOT_CARD;
    }
}
