/*
 * Cell for a received voice message, on top of BaseAudioCell. It supplies the received audio
 * layout and type and hides the message text after the audio view is bound. After the inherited
 * extras, it restyles the audio view's background.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.BaseAudioCell;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;

public final class PersonalReceiveSoundCell extends BaseAudioCell {

    @Override
    protected int getLayoutId() {
        return R.layout.item_received_audio;
    }

    @Override
    protected void bindAudioView(ChatMessageViewHolder viewHolder) {
        super.bindAudioView(viewHolder);
        UiUtils.setGone(viewHolder.messageText);
    }

    @Override
    public CellType getType() {
        return CellType.PERSONAL_RECEIVE_SOUND;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder viewHolder) {
        super.bindExtra(viewHolder);
        // The layout may not provide audioView, so styling is skipped when it is null. The size
        // argument is the dimen_90px dimension truncated to an int.
        if (viewHolder.audioView != null) {
            viewHolder.audioView.setBackgroundStyle(SkinManager.getInstance()
                .getSendButtonDrawable(),
                (int) context.getResources().getDimension(R.dimen.dimen_90px), false);
        }
    }
}
