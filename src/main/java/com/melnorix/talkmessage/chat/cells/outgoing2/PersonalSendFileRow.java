/*
 * Outgoing personal file row built on FileMessageCell. It supplies the PERSONAL_SEND_FILE cell
 * type and its layout, and its refreshCell hook submits the row's message to the shared
 * PendingMessageQueue for sending.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import app.facade.MessageRepository;
import com.g.elogin.R;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.attachment.FileMessageCell;

public final class PersonalSendFileRow extends FileMessageCell {
	@Override
	protected void refreshCell() {
        PendingMessageQueue.getInstance().submitMessage(message);
	}

	@Override
	protected void showFailed() {
        MessageRepository.getInstance().hasEntry(message.getConversationId(), message.getSceneId());
	}

	@Override
	public CellType getType() {
		return CellType.PERSONAL_SEND_FILE;
	}

	@Override
    protected int getLayoutId() {
		return R.layout.view_chat_send_personal_file;
	}
}
