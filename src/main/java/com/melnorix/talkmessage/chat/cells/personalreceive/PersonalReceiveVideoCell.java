/*
 * Cell for a received video. VideoCell does the binding; this subclass only supplies the received
 * video layout and the PERSONAL_RECEIVE_VIDEO cell type.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.VideoCell;

public final class PersonalReceiveVideoCell extends VideoCell {

    @Override
    protected int getLayoutId() {
        return R.layout.item_received_video;
    }

    @Override
    public CellType getType() {
        return CellType.PERSONAL_RECEIVE_VIDEO;
    }
}
