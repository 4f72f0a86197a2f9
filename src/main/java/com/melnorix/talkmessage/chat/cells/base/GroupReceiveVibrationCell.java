/*
 * Binds the row for a vibration message received in a group. createView inflates the layout and
 * caches a ChatMessageViewHolder in the view tag. bindContent then sets the sender name, the
 * rendered text, the time, the avatar and shared state. This cell keeps no holder field and fills
 * its text view with plain setText rather than setLinkText.
 */
package com.melnorix.talkmessage.chat.cells.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public final class GroupReceiveVibrationCell extends GroupReceiveBaseCell {
    private void bindContent(ChatMessageViewHolder holder) {
        // The sender name is bound only where the layout has the message_text view.
        if (holder.messageText != null) {
            bindNameText(holder);
        }
        holder.autoLinkTextView.setText(this.message.renderPreview(false).getEditableText());
        bindTime(holder);
        bindAvatar(holder);
        bindCommonState(holder);
    }

    @Override
    public View createView(View view, ViewGroup viewGroup) {
        ChatMessageViewHolder holder;
        if (view == null) {
            holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.group_vibration_receive_cell, null);
            holder.autoLinkTextView = (AutoLinkTextView) view.findViewById(R.id.link_text);
            holder.avatarImage = (CustomRoundImage) view.findViewById(R.id.avator_image);
            holder.setCurrentView(view.findViewById(R.id.sender_container));
            holder.messageText = (TextView) view.findViewById(R.id.message_text);
            holder.bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
            holder.nameText = (TextView) view.findViewById(R.id.name_text);
            holder.avatarIcon = (ImageView) view.findViewById(R.id.avatar_icon);
            holder.linkTitleText = (TextView) view.findViewById(R.id.link_title_text);
            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }
        bindContent(holder);
        // The row tag goes on the text view here, not on the sender container.
        setRowTag(holder.autoLinkTextView);
        return view;
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_RECEIVE_VIBRATION;
    }

    /**
     * The sender name and avatar are always shown, whatever the message's enabled state.
     */
    @Override
    protected void bindCommon(ChatMessageViewHolder viewHolder) {
        super.bindCommon(viewHolder);
        UiUtils.setVisible(viewHolder.messageText, viewHolder.avatarImage);
    }
}
