/*
 * Outgoing group-chat video cell built on the shared video cell. It supplies its layout resource
 * and cell type, and on a state refresh it queries the page facade with the message's client time
 * and scene id.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import app.facade.PageFacade;
import app.upload.UploadListener;

import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.ChatRowInitializer;
import com.melnorix.talkmessage.chat.cells.attachment.AbstractVideoCell;

public final class GroupSendVideoCell extends AbstractVideoCell implements UploadListener, ChatRowInitializer
{
    @Override
    protected void refreshState() {
        final PageFacade instance = PageFacade.getInstance();
        instance.isPageLocked(message.getClientTime(), message.getSceneId());
    }
    
    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_SEND_VIDEO;
    }
    
    @Override
    protected int getLayoutId() {
        return 2131493201;
    }
}
