/*
 * Cell for a received picture. ImageCell does the binding; this subclass supplies the received
 * picture layout and cell type, and reports progress as visible exactly when
 * ChatMediaHelper.isVoiceAllowed() is true.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.ImageCell;

public final class PersonalReceiveImageCell extends ImageCell {

    @Override
    protected int getLayoutId() {
        return R.layout.item_received_picture;
    }

    @Override
    protected boolean isProgressVisible() {
        return ChatMediaHelper.isVoiceAllowed();
    }

    @Override
    public CellType getType() {
        return CellType.PERSONAL_RECEIVE_IMAGE;
    }
}
