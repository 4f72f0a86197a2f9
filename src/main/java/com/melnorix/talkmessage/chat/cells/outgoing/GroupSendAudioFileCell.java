/*
 * Group variant of the sent audio row. It supplies its layout and maps two SoundCellBase hooks:
 * onPlayReady hands the message to the pending send queue, and onStateReset passes the message's
 * client time and scene id to PageFacade.isPageLocked.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.SoundCellBase;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;

import app.facade.PageFacade;

public final class GroupSendAudioFileCell extends SoundCellBase {
    @Override
    protected void onPlayReady() {
        PendingMessageQueue.getInstance().submitMessage(this.message);
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_SEND_AUDIO_FILE;
    }

    @Override
    protected void onStateReset() {
        PageFacade.getInstance().isPageLocked(this.message.getClientTime(), this.message.getSceneId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_text_sender_audio_cell;
    }
}
