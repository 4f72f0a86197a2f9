/*
 * Sent GIF row in a group, built on UploadingCell. onSendSuccess hands the message to the pending
 * send queue, and refreshState passes its client time and scene id to PageFacade.isPageLocked.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.UploadingCell;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;

import app.facade.PageFacade;

public final class GroupSendGifCell extends UploadingCell {
    @Override
    protected void onSendSuccess() {
        PendingMessageQueue.getInstance().submitMessage(this.message);
    }

    @Override
    protected void refreshState() {
        PageFacade.getInstance().isPageLocked(this.message.getClientTime(), this.message.getSceneId());
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_SEND_GIF;
    }
}
