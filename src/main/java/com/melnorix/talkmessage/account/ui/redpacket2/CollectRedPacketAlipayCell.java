/*
 * Renders the prompt row shown when a red packet is collected through Alipay. createView reuses
 * the holder stored in a tagged convertView or inflates the prompt layout and tags it, then
 * bindAlipayContent sets the label for the current message and binds the time. bindExtra adds
 * nothing.
 */
package com.melnorix.talkmessage.account.ui.redpacket2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.RedPacketHelper;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.cells.ChatCell;

/**
 * This is a collect prompt whose whole text comes from RedPacketHelper. No clickable link
 * or movement method is set here.
 */
public class CollectRedPacketAlipayCell extends BaseChatCell {
    private void bindAlipayContent(ChatMessageViewHolder holder) {
        holder.labelText.setText(RedPacketHelper.getInstance().getRedPacketText(message));
        bindTime(holder);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ChatMessageViewHolder holder;
        // A recycled view without a tag holds no holder, so it is treated like a missing view and
        // a fresh layout is inflated.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ChatMessageViewHolder) convertView.getTag();
        } else {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_chat_message_prompt_v2, null);
            holder.labelText = convertView.findViewById(R.id.label_text);
            convertView.setTag(holder);
        }
        bindAlipayContent(holder);
        return convertView;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder chatMessageViewHolder) {

    }

    @Override
    public ChatCell.CellType getType() {
        return CellType.COLLECT_RED_PACKET_FOR_ALIPAY;
    }
}
