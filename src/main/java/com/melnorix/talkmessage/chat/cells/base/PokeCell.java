/*
 * Received group poke row on PokeGifCell. It reports its own cell type, and its bindNameText calls
 * straight through to the inherited name binding.
 */
package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.PokeGifCell;

public final class PokeCell extends PokeGifCell {

    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_POKE;
    }

    @Override
    protected void bindNameText(final ChatMessageViewHolder holder) {
        super.bindNameText(holder);
    }
}
