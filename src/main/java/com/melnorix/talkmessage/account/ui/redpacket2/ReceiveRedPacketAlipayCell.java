/*
 * Renders an incoming Alipay red packet bubble. createView inflates the layout once, looks up the
 * holder's views and tags it. On every bind, bindCellContent fills the topic, badge icon, caption
 * and status tip, sets the bubble margins, and runs the base time, avatar and common-state
 * binding; setRowTag then marks the content view. The badge and caption are only set when the
 * amount type is known, and that branch also writes the packet's selected flag into the message's
 * retry count.
 */
package com.melnorix.talkmessage.account.ui.redpacket2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.chat.type.ChatType;
import app.message.model.alipaygive.AlipayGiveMessage;
import app.message.model.alipaygive.AlipayGivePacket;
import app.redpacket.state.RedPacketAmountType;
import app.util.collect.StringUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.UiUtils;

public class ReceiveRedPacketAlipayCell extends GroupReceiveBaseCell {

    protected void bindCellContent(ChatMessageViewHolder holder) {

        // The cast happens before any check, so the message info must be an AlipayGiveMessage. The
        // known-type branch further requires an AlipayGivePacket.
        AlipayGiveMessage payee = (AlipayGiveMessage) message.getMessageInfo();
        if (holder.secondText != null) {
            EmojiSpans.setEmojiText(message.getTopic(), holder.secondText);
        }

        if (message.getMediaSource() != RedPacketAmountType.UNKNOWN) {
            AlipayGivePacket payee2 = (AlipayGivePacket) payee;
            switch (message.getMediaSource()) {
                case EXPRESS:
                    holder.badgeIcon.setImageResource(R.drawable.base_icon_alipay_hb);
                    break;
                case ONE_TO_ONE:
                    // A one-to-one packet in a group chat gets the single icon. In other chats it
                    // uses the standard icon.
                    if (message.getDeliveryState() == ChatType.GROUP_CHAT) {
                        holder.badgeIcon.setImageResource(R.drawable.base_icon_alipay_hb_single);
                    } else {
                        holder.badgeIcon.setImageResource(R.drawable.base_icon_alipay_hb);
                    }
                    break;
                case FIX_AMOUNT:
                    holder.badgeIcon.setImageResource(R.drawable.base_icon_alipay_hb);
                    break;

                case RANDOM_AMOUNT:
                    holder.badgeIcon.setImageResource(R.drawable.base_icon_alipay_hb_rand);
                    break;
                // Other amount types leave the badge icon as the view last had it.
                default:
                    break;
            }
            if (StringUtils.isEmpty(payee2.getText())){
                holder.nicknameText.setText(R.string.cai_bo_hong_bao);
            }else
                holder.nicknameText.setText(payee2.getText());
            message.setRetryCount(payee2.isSelected() ? 1 : 0);
        }
        holder.tipText.setText(context.getString(R.string.red_packet_check_status));

        // 设置LayoutParams
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getCurrentView().getLayoutParams();

        // 根据isLast设置外边距
        if (message.isEnabled()) {
            layoutParams.setMargins(0, UiUtils.dpToPx(3), UiUtils.dpToPx(60), 0);
        } else {
            layoutParams.setMargins(UiUtils.dpToPx(7), UiUtils.dpToPx(3), UiUtils.dpToPx(60), 0);
        }

        // 应用新的LayoutParams
        holder.getCurrentView().setLayoutParams(layoutParams);

        bindTime(holder);
        bindAvatar(holder);
        // Only private chats hide the top divider, and nothing in this method shows it again for
        // other chat types.
        if (message.getDeliveryState() == ChatType.PRIVATE_CHAT)
            holder.topDivider.setVisibility(View.GONE);
        bindCommonState(holder);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ChatMessageViewHolder viewHolder;

        // A non-null convertView is assumed to carry this cell's holder in its tag.
        if (convertView == null) {
            viewHolder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            View messageContainerView = convertView.findViewById(R.id.chat_message_view_group_container);
            if (messageContainerView != null) {
                viewHolder.container = (LinearLayout) messageContainerView;
            }
            viewHolder.secondText = convertView.findViewById(R.id.message_second_text_view);

            viewHolder.badgeIcon = convertView.findViewById(R.id.chat_bag_badge_icon);
            viewHolder.avatarImage = convertView.findViewById(R.id.avatar_iv);
            viewHolder.topDivider = convertView.findViewById(R.id.top_divider_v);
            viewHolder.nicknameText = convertView.findViewById(R.id.nickname_text);
            viewHolder.tipText = convertView.findViewById(R.id.tip_text);
            viewHolder.setCurrentView(convertView.findViewById(R.id.chat_message_content_layout));

            viewHolder.nameText = convertView.findViewById(R.id.name_text);
            viewHolder.avatarIcon = convertView.findViewById(R.id.avatar_icon);
            viewHolder.linkTitleText = convertView.findViewById(R.id.link_title_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatMessageViewHolder) convertView.getTag();
        }

        bindCellContent(viewHolder);
        setRowTag(viewHolder.getCurrentView());
        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.layout_chat_receive_red_packet_v2_alipay;
    }

    @Override
    public ChatCell.CellType getType() {
        return CellType.RECEIVE_GIVE_RED_PACKET_FOR_ALIPAY;

    }

}
