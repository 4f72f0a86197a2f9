/*
 * Cell for a received group invite. GroupCardCell binds the card; this subclass only supplies the
 * received group-invite layout and the PRIVATE_FROM_GROUP_INVITE cell type.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.GroupCardCell;

public final class PrivateFromGroupInviteCell extends GroupCardCell {

    @Override
    protected int getLayoutId() {
        return R.layout.item_received_group_invite;
    }

    @Override
    public CellType getType() {
        return CellType.PRIVATE_FROM_GROUP_INVITE;
    }
}
