/*
 * Sent location row in a group: BaseMapCell does the map binding, and this class supplies the
 * group send layout and the cell type.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.BaseMapCell;

public final class GroupSendLocationCell extends BaseMapCell {
    @Override
    protected int getLayoutResId() {
        return R.layout.group_map_send_cell;
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_SEND_LOCATION;
    }
}
