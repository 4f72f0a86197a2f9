/*
 * Received group GIF row on top of ImageMessageCell. It writes the sender name before the
 * inherited image binding, and it ties the image-cached check to ChatMediaHelper.isSendAllowed. It
 * also supplies its own cell type and layout.
 */
package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.ImageMessageCell;

public final class GifCell extends ImageMessageCell {

    @Override
    protected boolean isImageCached() {
        return ChatMediaHelper.isSendAllowed();
    }

    @Override
    protected void bindImageContent(final ChatMessageViewHolder holder) {
        // The name is bound only when the layout provides a name view.
        if (holder.messageText != null) {
            bindNameText(holder);
        }
        super.bindImageContent(holder);
    }

    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_GIF;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.row_gif_receive;
    }
}
