/*
 * Received group location row. bindMap writes the sender name first and then lets MapCell bind the
 * map. The cell reports its own type and receive layout.
 */
package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.MapCell;

public final class LocationCell extends MapCell {

    @Override
    protected void bindMap(final ChatMessageViewHolder holder) {
        bindNameText(holder);
        super.bindMap(holder);
    }

    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_LOCATION;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.row_location_receive;
    }
}
