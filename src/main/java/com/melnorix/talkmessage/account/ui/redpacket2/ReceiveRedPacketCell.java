/*
 * Renders an incoming red packet bubble that opens the packet when tapped. createView inflates and
 * tags the holder once. bindView then sets the topic, status icon, caption, time, avatar and
 * common state, and attaches the tap, long-press and avatar swipe handlers; setRowTag marks the
 * content view afterwards. bindExtra binds the packet background after the base extras.
 */
package com.melnorix.talkmessage.account.ui.redpacket2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.message.model.give.GivePacket;
import app.util.collect.StringUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;

public class ReceiveRedPacketCell extends GroupReceiveBaseCell {
    /**
     * Delegates to RedPacketHelper with the bound message. The click listener passes in the tapped
     * view's context.
     */
    public void openDetail(Context context) {
        RedPacketHelper.openRedPacket(context, message);
    }

    /**
     * Binds a received red packet. The nickname line shows the caption (the wish), or the
     * cai_bo_hong_bao string when the caption is empty.
     */
    protected void bindView(ChatMessageViewHolder chatMessageViewHolder) {
        if (chatMessageViewHolder.secondText != null) {
            EmojiSpans.setEmojiText(message.getTopic(), chatMessageViewHolder.secondText);
        }

        // Message info that is not a GivePacket skips the icon and state step, while the caption,
        // time and handlers are still bound.
        if (message.getMessageInfo() instanceof GivePacket) {
            GivePacket payee = (GivePacket) message.getMessageInfo();
            // The state value is written both before and after the icon helper call. The message
            // therefore holds it while the helper runs and after it returns.
            message.setRetryCount(payee.getState().getValue());
            RedPacketHelper.setRedPacketIcon(context, payee, chatMessageViewHolder);
            message.setRetryCount(payee.getState().getValue());
        }
        if (StringUtils.isEmpty(message.getCaption())){
            chatMessageViewHolder.nicknameText.setText(R.string.cai_bo_hong_bao);
        }else
            chatMessageViewHolder.nicknameText.setText(message.getCaption());
        bindTime(chatMessageViewHolder);
        bindAvatar(chatMessageViewHolder);
        bindCommonState(chatMessageViewHolder);
        // The listener is set on every bind, replacing the one from whatever message this recycled
        // view showed before.
        chatMessageViewHolder.getCurrentView().setOnClickListener(v -> {
            openDetail(v.getContext());
        });

        // Returning false does not consume the long press. The tap can still reach the click
        // listener. Because this is set after bindCommonState, it replaces any long-click listener
        // bound earlier.
        chatMessageViewHolder.getCurrentView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }

        });
        // The swipe gesture is attached to the avatar image, not to the bubble.
        RedPacketHelper.bindSwipeGesture(context,message,chatMessageViewHolder.avatarImage);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ChatMessageViewHolder viewHolder;
        // Views are looked up only on first inflation. A recycled view reuses the holder from its
        // tag, which must be present.
        if (convertView == null) {
            viewHolder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            View messageContainerView = convertView.findViewById(R.id.chat_message_view_group_container);
            if (messageContainerView != null) {
                viewHolder.container = (ViewGroup) messageContainerView;
            }
            viewHolder.secondText = convertView.findViewById(R.id.message_second_text_view);
            viewHolder.badgeIcon = convertView.findViewById(R.id.chat_bag_badge_icon);
            viewHolder.avatarImage = convertView.findViewById(R.id.avatar_iv);
            viewHolder.bottomLayout = convertView.findViewById(R.id.chat_group_message_view_bottom_layout);
            viewHolder.avatarIcon = convertView.findViewById(R.id.avatar_icon);
            viewHolder.topDivider = convertView.findViewById(R.id.top_divider_v);
            viewHolder.nicknameText = convertView.findViewById(R.id.nickname_text);
            viewHolder.tipText = convertView.findViewById(R.id.tip_text);
            viewHolder.setCurrentView(convertView.findViewById(R.id.chat_message_content_layout));
            viewHolder.nameText = convertView.findViewById(R.id.name_text);
            viewHolder.linkTitleText = convertView.findViewById(R.id.link_title_text);
            viewHolder.statusText = convertView.findViewById(R.id.status_text);
            viewHolder.messageText = convertView.findViewById(R.id.message_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatMessageViewHolder) convertView.getTag();
        }
        bindView(viewHolder);
        setRowTag(viewHolder.getCurrentView());
        // Empty hook, run after binding and row tagging.
        onViewBound();
        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.layout_chat_receive_red_packet_v2;
    }

    private void onViewBound() {

    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
        super.bindExtra(holder);
        // Called after super.bindExtra so the base extras are bound first. The packet background
        // is then bound with false as the last argument.
        RedPacketHelper.bindRedPacketBackground(context, message, holder, false);

    }

    @Override
    public ChatCell.CellType getType() {
        return CellType.RECEIVE_GIVE_RED_PACKET;
    }

}
