/*
 * Outgoing personal audio file row built on SoundCellBase. It supplies the
 * PERSONAL_SEND_AUDIO_FILE cell type and its layout, and its onPlayReady hook submits the row's
 * message to the shared PendingMessageQueue.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import app.facade.MessageRepository;
import com.g.elogin.R;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.attachment.SoundCellBase;

public final class PersonalSendAudioFileRow extends SoundCellBase {

	@Override
	public CellType getType() {
		return CellType.PERSONAL_SEND_AUDIO_FILE;
	}

	@Override
    protected int getLayoutId() {
		return R.layout.view_chat_send_personal_audio_file;
	}

	@Override
	protected void onPlayReady() {
        PendingMessageQueue.getInstance().submitMessage(message);
	}

	@Override
	protected void onStateReset() {
        MessageRepository.getInstance().hasEntry(message.getConversationId(), message.getSceneId());
	}
}
