/*
 * Voice message cell for received group audio files; only the cell type and the receive row layout
 * differ from VoiceMessageCell.
 */
package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.VoiceMessageCell;

public final class AudioFileCell extends VoiceMessageCell {

    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_AUDIO_FILE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.row_audio_file_receive;
    }
}
