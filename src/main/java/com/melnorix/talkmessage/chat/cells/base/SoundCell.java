/*
 * Received group voice row on BaseAudioCell. After the inherited bindExtra, it restyles the audio
 * view with the skin's send button drawable and a size taken from the mm_dimen_44 dimension.
 */
package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.media.BaseAudioCell;
import com.melnorix.talkmessage.skin.SkinManager;

public final class SoundCell extends BaseAudioCell {

    @Override
    public void bindExtra(final ChatMessageViewHolder holder) {
        super.bindExtra(holder);
        if (null != holder.audioView) {
            // getDimension returns pixels as a float; the cast to int drops the fraction.
            holder.audioView.setBackgroundStyle(SkinManager.getInstance().getSendButtonDrawable(), (int) context.getResources().getDimension(R.dimen.mm_dimen_44), false);
        }
    }

    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_SOUND;
    }
}
