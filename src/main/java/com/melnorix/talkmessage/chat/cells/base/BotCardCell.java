/*
 * File message cell used for received group bot cards; only the cell type it reports changes.
 */
package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.FileMessageCell;

public class BotCardCell extends FileMessageCell {
    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_BOT_CARD;
    }
}
