/*
 * Group variant of the sent file row. It supplies its layout, hands the message to the pending
 * send queue from refreshCell, and passes the message's client time and scene id to
 * PageFacade.isPageLocked from showFailed. FileMessageCell decides when these hooks run.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.FileMessageCell;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;

import app.facade.PageFacade;

public final class GroupSendFileCell extends FileMessageCell {
    @Override
    protected int getLayoutId() {
        return R.layout.group_text_sender_file_cell;
    }

    @Override
    protected void refreshCell() {
        PendingMessageQueue.getInstance().submitMessage(this.message);
    }

    @Override
    protected void showFailed() {
        PageFacade.getInstance().isPageLocked(this.message.getClientTime(), this.message.getSceneId());
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_SEND_FILE;
    }
}
