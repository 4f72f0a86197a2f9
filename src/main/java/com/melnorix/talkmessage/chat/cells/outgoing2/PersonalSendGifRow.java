/*
 * Outgoing personal GIF row built on UploadingCell. It supplies the PERSONAL_SEND_GIF cell type
 * and its layout, and its onSendSuccess hook submits the row's message to the shared
 * PendingMessageQueue.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import app.facade.MessageRepository;
import com.g.elogin.R;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.attachment.UploadingCell;

public final class PersonalSendGifRow extends UploadingCell {

	@Override
	public CellType getType() {
		return CellType.PERSONAL_SEND_GIF;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.view_chat_send_personal_gif;
	}

	@Override
	protected void onSendSuccess() {
        PendingMessageQueue.getInstance().submitMessage(message);
	}

	@Override
	protected void refreshState() {
        MessageRepository.getInstance().hasEntry(message.getConversationId(), message.getSceneId());
	}
}
