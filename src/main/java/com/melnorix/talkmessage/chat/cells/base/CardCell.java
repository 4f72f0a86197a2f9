/*
 * Contact card cell for received group cards; it changes nothing except the cell type it reports.
 */
package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.ContactCardCell;

public final class CardCell extends ContactCardCell {
    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_CARD;
    }
}
