/*
 * Cell for a received GIF, built on ImageMessageCell. It uses the received GIF layout and reports
 * the holder's name text as the bubble view. Whether the image counts as cached follows
 * ChatMediaHelper.isVoiceAllowed(), and the message text is hidden once the image is bound.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import android.view.View;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.ImageMessageCell;
import com.melnorix.talkmessage.utils.UiUtils;

public final class PersonalReceiveGifCell extends ImageMessageCell {

    @Override
    protected int getLayoutId() {
        return R.layout.item_received_gif;
    }

    @Override
    protected View getBubbleView(ChatMessageViewHolder viewHolder) {
        return viewHolder.nameText;
    }

    @Override
    protected boolean isImageCached() {
        return ChatMediaHelper.isVoiceAllowed();
    }

    @Override
    protected void bindImageContent(ChatMessageViewHolder viewHolder) {
        // The parent binds first, so hiding the text afterwards wins over any visibility the
        // parent gave it.
        super.bindImageContent(viewHolder);
        UiUtils.setGone(viewHolder.messageText);
    }

    @Override
    public CellType getType() {
        return CellType.PERSONAL_RECEIVE_GIF;
    }
}
