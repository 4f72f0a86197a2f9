/*
 * Received group photo row extending the media ImageCell. It shows progress only when
 * ChatMediaHelper.isSendAllowed is true, and it supplies its own cell type and receive layout.
 */
package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;

public final class ImageCell extends com.melnorix.talkmessage.chat.cells.media.ImageCell {

    @Override
    protected boolean isProgressVisible() {
        return ChatMediaHelper.isSendAllowed();
    }

    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_IMAGE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.row_photo_receive;
    }
}
