/*
 * Abstract base for chat rows that show a GivePacket red packet. createView inflates and caches
 * child views in a ChatMessageViewHolder kept in the view tag, and bindContent refreshes the row
 * from the current message on every call. Binding hands the badge and status label, the avatar
 * gestures and the card background to the static RedPacketHelper in this package. A tap goes
 * through openRedPacket. Subclasses supply getType and may override openRedPacket or getLayoutId.
 */
package com.melnorix.talkmessage.account.ui.redpacket2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.collect.StringUtils;
import app.message.model.give.GivePacket;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.attachment.MessageStatusCell;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public abstract class RedPacketCell extends MessageStatusCell {
    @Override
    public View createView(View convertView, ViewGroup parent) {
        ChatMessageViewHolder holder;
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            View container = convertView.findViewById(R.id.container);
            if (container != null) {
                holder.container = (ViewGroup) container;
            }
            // status_text_view may be missing from a layout, in which case secondText stays null
            // and bindContent skips it.
            holder.secondText = (TextView) convertView.findViewById(R.id.status_text_view);
            holder.badgeIcon = (ImageView) convertView.findViewById(R.id.badgeIconImageView);
            holder.avatarImage = (CustomRoundImage) convertView.findViewById(R.id.avatar_custom_person);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.sub_view_cell);
            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatar_image_view);
            holder.topDivider = convertView.findViewById(R.id.topDividerView);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.client_name_text_view);
            holder.tipText = (TextView) convertView.findViewById(R.id.client_tip_text_view);
            holder.setCurrentView(convertView.findViewById(R.id.content_view));
            holder.nameText = (TextView) convertView.findViewById(R.id.client_name_tag_text_view);
            holder.linkTitleText = (TextView) convertView.findViewById(R.id.client_note_text_view);
            holder.statusText = (TextView) convertView.findViewById(R.id.statusTextView);
            holder.messageText = (TextView) convertView.findViewById(R.id.client_send_text_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        bindContent(holder);
        setRowTag(holder.getCurrentView());
        onBindEmpty();
        return convertView;
    }


    private void onBindEmpty() {

    }

    protected int getLayoutId() {
        return R.layout.chat_redpacket_cell;
    }

    /**
     * Fills the topic, badge, status label and caption, then attaches the tap, long-press and
     * avatar gesture handlers. It runs on every createView call.
     */
    protected void bindContent(ChatMessageViewHolder holder) {
        // The topic is shown with emoji spans only when the layout supplies secondText.
        if (holder.secondText != null) {
            EmojiSpans.setEmojiText(message.getTopic(), holder.secondText);
        }
        // Only GivePacket info sets the retry count to the packet state's numeric value and
        // updates the badge and status text; any other info type leaves them as they were.
        if (message.getMessageInfo() instanceof GivePacket) {
            GivePacket givePacket = (GivePacket) message.getMessageInfo();
            message.setRetryCount(givePacket.getState().getValue());
            RedPacketHelper.setRedPacketIcon(context, givePacket, holder);
            message.setRetryCount(givePacket.getState().getValue());
        }
        // An empty caption falls back to the empty_red_packet_hint_text resource.
        if (StringUtils.isEmpty(message.getCaption())) {
            holder.nicknameText.setText(R.string.empty_red_packet_hint_text);
        } else {
            holder.nicknameText.setText(message.getCaption());
        }
        bindTime(holder);
        bindUserAvatar(holder);
        bindCell(holder);
        // The click goes through the overridable openRedPacket, so a subclass can change what a
        // tap does without rebinding.
        holder.getCurrentView().setOnClickListener(v -> {
            openRedPacket(v.getContext());
        });
        // Returning false leaves the long press unconsumed, so it can still reach other handlers.
        holder.getCurrentView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // Tap and long-press handling is attached to the avatar image, not to the packet card.
        RedPacketHelper.bindSwipeGesture(context, message, holder.avatarImage);
    }

    /**
     * By default this delegates to RedPacketHelper.openRedPacket, which debounces taps and routes
     * by the packet state.
     */
    public void openRedPacket(Context context) {
        RedPacketHelper.openRedPacket(context, message);
    }

    /**
     * After the base extras, the background is painted with hasMention set to true, which selects
     * the icon_red_packet cover icons over the gift variants.
     */
    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
        super.bindExtra(holder);
        RedPacketHelper.bindRedPacketBackground(context, message, holder, true);
    }
}
