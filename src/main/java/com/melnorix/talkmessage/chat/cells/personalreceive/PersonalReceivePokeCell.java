/*
 * Supplies the received poke layout and the PERSONAL_RECEIVE_POKE type. After the inherited GIF
 * binding it hides the message text, so only the animation is shown.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.PokeGifCell;
import com.melnorix.talkmessage.utils.UiUtils;

/**
 * Received poke. PokeGifCell does the animation binding.
 */
public final class PersonalReceivePokeCell extends PokeGifCell {

    @Override
    protected int getLayoutId() {
        return R.layout.item_received_poke;
    }

    @Override
    protected void bindGif(final ChatMessageViewHolder viewHolder) {
        // The hide comes after the parent call, so it overrides any visibility the parent sets on
        // the message text.
        super.bindGif(viewHolder);
        UiUtils.setGone(viewHolder.messageText);
    }

    @Override
    public CellType getType() {
        return CellType.PERSONAL_RECEIVE_POKE;
    }
}
