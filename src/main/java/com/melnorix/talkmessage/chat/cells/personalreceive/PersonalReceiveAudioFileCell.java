/*
 * Cell for a received audio-file message. VoiceMessageCell does all the binding; this subclass
 * only supplies the received audio-file layout and the PERSONAL_RECEIVE_AUDIO_FILE cell type.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.VoiceMessageCell;

public final class PersonalReceiveAudioFileCell extends VoiceMessageCell {

    @Override
    protected int getLayoutId() {
        return R.layout.item_received_audio_file;
    }

    @Override
    public CellType getType() {
        return CellType.PERSONAL_RECEIVE_AUDIO_FILE;
    }
}
