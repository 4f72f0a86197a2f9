/*
 * Outgoing video cell: video rendering and upload handling come from AbstractVideoCell, and this
 * subclass supplies the PERSONAL_SEND_VIDEO type, its layout and a refreshState that calls the
 * repository with the conversation and scene ids.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import app.upload.UploadListener;
import app.facade.MessageRepository;

import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.ChatRowInitializer;
import com.melnorix.talkmessage.chat.cells.attachment.AbstractVideoCell;

public class OutgoingVideoCell extends AbstractVideoCell implements UploadListener, ChatRowInitializer {

    @Override
    protected void refreshState() {
        MessageRepository.getInstance().hasEntry(this.message.getConversationId(), this.message.getSceneId());
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.PERSONAL_SEND_VIDEO;
    }

    @Override
    protected int getLayoutId() {
        return 2131493201;
    }
}
