/*
 * Outgoing group-chat voice message cell. After a send completes, a background task converts the
 * message to a chat model, saves it through the page facade, and copies the saved chat's uuid and
 * timestamp back onto the message. On failure it queries the page facade with the message's client
 * time and scene id.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import c.h.b.l.chat.Chat;
import app.facade.PageFacade;
import app.util.collect.ExecutableTask;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.SoundMessageCell;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.task.IoController;

public final class GroupSendSoundCell extends SoundMessageCell
{
    @Override
    protected void onSendComplete()
    {
        IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute()
            {
                final Chat chat = GroupChatActivity.toMessageModel(GroupSendSoundCell.this.message);
                // A null conversion result skips both the save and the write-back.
                if (chat != null) {
                    PageFacade.getInstance().savePage(chat);
                    if (GroupSendSoundCell.this.message != null) {
                        // The scene id becomes the saved chat's uuid, so the onSendFailed lookup
                        // keyed by scene id then uses the saved value.
                        GroupSendSoundCell.this.message.setSceneId(chat.getUuid());
                        GroupSendSoundCell.this.message.setServerTime(chat.getTimestamp());
                    }
                }
            }
        });
    }
    
    @Override
    protected void onSendFailed() {
        final PageFacade instance = PageFacade.getInstance();
        instance.isPageLocked(message.getClientTime(), message.getSceneId());
    }
    
    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_SEND_SOUND;
    }
}
