/*
 * Cell for a received location. MapCell draws the map; this subclass supplies the received
 * location layout and cell type and hides the message text after the map is bound.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.MapCell;
import com.melnorix.talkmessage.utils.UiUtils;

public final class PersonalReceiveLocationCell extends MapCell {

    @Override
    protected int getLayoutId() {
        return R.layout.item_received_location;
    }

    @Override
    protected void bindMap(ChatMessageViewHolder viewHolder) {
        // The parent binds first, so the hide below is not undone by the inherited binding.
        super.bindMap(viewHolder);
        UiUtils.setGone(viewHolder.messageText);
    }

    @Override
    public CellType getType() {
        return CellType.PERSONAL_RECEIVE_LOCATION;
    }

}
