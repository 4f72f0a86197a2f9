/*
 * Group card cell used for group invitation messages; only the cell type it reports differs.
 */
package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.GroupCardCell;

public final class GroupInviteCell extends GroupCardCell {

    @Override
    public CellType getType() {
        return CellType.GROUP_CHAT_FROM_GROUP_INVITE;
    }
}
