/*
 * Cell for a received sticker. GifCell binds the animation into the received sticker layout; this
 * subclass then hides the message text and reports the PERSONAL_RECEIVE_STICKER type.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import android.view.View;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.GifCell;
import com.melnorix.talkmessage.utils.UiUtils;

public final class PersonalReceiveStickerCell extends GifCell {

    @Override
    protected int getLayoutId() {
        return R.layout.item_received_sticker;
    }

    @Override
    public void bindGif(final ChatMessageViewHolder viewHolder, View view) {
        // The parent binds first, so the inherited binding cannot undo the hide.
        super.bindGif(viewHolder, view);
        UiUtils.setGone(viewHolder.messageText);
    }

    @Override
    public CellType getType() {
        return CellType.PERSONAL_RECEIVE_STICKER;
    }
}
