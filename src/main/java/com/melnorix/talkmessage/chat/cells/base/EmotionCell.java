/*
 * Received group emotion row built on the media GifCell; it overrides only its cell type and the
 * receive emotion layout it inflates.
 */
package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.GifCell;

public final class EmotionCell extends GifCell {
    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_EMOTION;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.row_emotion_receive;
    }
}
