/*
 * Divider row marking where unread messages start. createView inflates the unread mark layout
 * once, caches the holder in the view tag, and recolors the right-side text on every call.
 * bindExtra is left empty, so no bubble styling is applied, and the cell reports the UNREAD type.
 */
package com.melnorix.talkmessage.chat.cells.group;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;

public final class UnreadMarkCell extends BaseChatCell {
    @Override
    public View createView(View view, ViewGroup parent) {
        final ChatMessageViewHolder holder;
        // A recycled view without a holder tag is inflated again rather than reused.
        if (view == null || view.getTag() == null) {
            holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.row_unread_mark, null);
            holder.thirdText = view.findViewById(R.id.right_text);
            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }
        holder.thirdText.setTextColor(Color.parseColor("#b0aca6"));
        return view;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
    }

    @Override
    public CellType getType() {
        return CellType.UNREAD;
    }
}
