/*
 * Shows an outgoing voice message using SoundMessageCell, with its own cell type and layout. When
 * a send completes, a task submitted to IoController converts the message with MessageConverter
 * and saves the result through MessageRepository. It then copies the saved record's uuid and
 * timestamp back onto the displayed message as its scene id and server time.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import app.facade.MessageRepository;
import app.state.SettingsStore;
import app.util.collect.ExecutableTask;
import chat.conversation.PrivateConversation;

import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.SoundMessageCell;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.MessageConverter;

public class OutgoingSoundCell extends SoundMessageCell {

    /**
     * The read indicator shows only while the message is unplayed and the conversation id
     * differs from the current user's id.
     */
    @Override
    protected boolean shouldShowAudioReader() {
        return !this.message.isRead() && this.message.getConversationId() != SettingsStore.getInstance().getUserId();
    }

    @Override
    protected void onSendComplete() {
        // The work goes to IoController as an ExecutableTask rather than running inline. If
        // conversion yields null, nothing is saved and the message keeps its old scene id and
        // server time.
        IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute() {
                PrivateConversation outgoingMessage = MessageConverter.toOutgoingMessage(OutgoingSoundCell.this.message);
                if (outgoingMessage != null) {
                    MessageRepository.getInstance().saveMessage(outgoingMessage);
                    // The message field is read again inside the task and checked for null before
                    // the saved values are copied onto it.
                    ChatMessageItem chatMessage2 = OutgoingSoundCell.this.message;
                    if (chatMessage2 != null) {
                        chatMessage2.setSceneId(outgoingMessage.getUuid());
                        OutgoingSoundCell.this.message.setServerTime(outgoingMessage.getTimestamp());
                    }
                }
            }
        });
    }

    @Override
    protected void onSendFailed() {
        MessageRepository.getInstance().hasEntry(message.getConversationId(), message.getSceneId());
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.TO_SOUND;
    }

    @Override
    protected int getLayoutId() {
        return 2131493170;
    }
}
