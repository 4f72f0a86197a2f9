/*
 * Renders a group notice row. The row shows the message caption as emoji text, is given a fixed
 * height when the caption wraps, and gets a left icon chosen from the message's group event type.
 * A TipsHolder stored as the row tag keeps the TextView across reuse, so every bind resets the
 * height, the click listener and the drawables instead of relying on the recycled state.
 */
package com.melnorix.talkmessage.chat.cells.group2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.UiUtils;

import im.group.event.GroupEventType;

public final class GroupTipsCell extends BaseChatCell {

    /**
     * Row tag for notice rows; the text view is looked up once, at inflation.
     */
    public static class TipsHolder extends ChatMessageViewHolder {
        TextView tipsText;
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_TIPS;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View createView(View convertView, ViewGroup parent) {
        final TipsHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new TipsHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.group_tips_row, null);
            holder.tipText = (TextView) convertView.findViewById(R.id.group_tips);
            this.adjustTextSize(holder.tipText);
            convertView.setTag(holder);
        } else {
            holder = (TipsHolder) convertView.getTag();
        }
        // The text is hidden while the caption and height are applied, and it is shown again once
        // they are set.
        holder.tipText.setVisibility(View.GONE);
        EmojiSpans.setEmojiText(this.message.getCaption(), holder.tipText);

        // A wrapped caption gets the fixed chat_text_height2 height. A single line instead drops
        // the min and max limits that a reused row may carry from an earlier multi-line bind.
        if (holder.tipText.getLineCount() > 1) {
            final Float height = this.context.getResources().getDimension(R.dimen.chat_text_height2);
            holder.tipText.setHeight(height.intValue());
        } else {
            holder.tipText.setMinHeight(0);
            holder.tipText.setMaxHeight(Integer.MAX_VALUE);
        }
        UiUtils.setVisible(holder.tipText);



        // Any event type other than UNKNOWN, null included, clears the row's click listener.
        if(this.message.getAttachment() != GroupEventType.UNKNOWN){
            convertView.setOnClickListener(null);
        }

        // Each branch sets the compound drawables, so a reused row never keeps the icon of its
        // previous message. LIKE and BOMB also add a 5 dp gap between the icon and the text.
        if (this.message.getAttachment() == null) {
            holder.tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            switch (this.message.getAttachment()) {
                case LIKE:
                    holder.tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.messages_emoji, 0, 0, 0);
                    holder.tipText.setCompoundDrawablePadding(UiUtils.dpToPx(5));
                    break;
                case BOMB:
                    holder.tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_left, 0, 0, 0);
                    holder.tipText.setCompoundDrawablePadding(UiUtils.dpToPx(5));
                    break;
                default:
                    holder.tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
        }

        this.bindTime(holder);

        return convertView;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {

    }

}
