/*
 * Group variant of the received video row: it supplies its own layout and binds the sender name
 * before VideoCell runs its shared video binding.
 */
package com.melnorix.talkmessage.chat.cells.base;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.media.VideoCell;

public final class GroupReceiveVideoCell extends VideoCell {
    @Override
    protected int getLayoutId() {
        return R.layout.group_video_receive_cell;
    }

    /**
     * The name is bound first, then super, so the parent's binding follows the group-only label.
     */
    @Override
    protected void bindData(ChatMessageViewHolder holder) {
        if (holder.messageText != null) {
            bindNameText(holder);
        }
        super.bindData(holder);
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_RECEIVE_VIDEO;
    }
}
