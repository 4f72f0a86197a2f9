/*
 * Draws a chat row for an Alipay-style red packet, with the SEND_GIVE_RED_PACKET_FOR_ALIPAY cell
 * type. createView inflates the layout once, finds the child views and caches them in a
 * ChatMessageViewHolder stored as the view's tag. Every call, for a new or a recycled row, then
 * rebinds from the current message. Binding picks a badge icon from the message's amount type and
 * fills the caption. It sets the message's retry count from the packet's selected flag, sets the
 * tip text and right margin, and then calls the inherited time, avatar and cell binders.
 */
package com.melnorix.talkmessage.account.ui.redpacket2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.collect.StringUtils;
import app.chat.type.ChatType;
import app.message.model.alipaygive.AlipayGiveMessage;
import app.message.model.alipaygive.AlipayGivePacket;
import app.redpacket.state.RedPacketAmountType;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.MessageStatusCell;
import com.melnorix.talkmessage.utils.UiUtils;

// 送出
public class AlipayRedPacketCell extends MessageStatusCell {
    @Override
    public View createView(View convertView, ViewGroup parent) {
        ChatMessageViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and each
        // child is looked up once. A recycled row already carries its holder in the tag, so it
        // skips all findViewById calls.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);

            holder.nicknameText = (TextView) convertView.findViewById(R.id.client_name_text_view);
            holder.tipText = (TextView) convertView.findViewById(R.id.client_tip_text_view);
            holder.badgeIcon = (ImageView) convertView.findViewById(R.id.badgeIconImageView);
            // findViewById returns null when the layout has no container view, so holder.container
            // is set only when that view exists.
            View viewById = convertView.findViewById(R.id.container);
            if (viewById != null) {
                holder.container = (LinearLayout) viewById;
            }
            holder.setCurrentView(convertView.findViewById(R.id.content_view));
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.sub_view_cell);
            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatar_image_view);
            holder.nameText = (TextView) convertView.findViewById(R.id.client_name_tag_text_view);
            holder.linkTitleText = (TextView) convertView.findViewById(R.id.client_note_text_view);
            holder.retryIcon = (ImageView) convertView.findViewById(R.id.resend_image_view);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        // Binding runs for fresh and recycled rows alike, so any view it touches shows the current
        // message rather than the one the row last held.
        bindAlipayContent(holder);
        setRowTag(holder.getCurrentView());
        return convertView;
    }

    /**
     * Subclasses may return another layout, but it must contain the ids used in createView.
     * badgeIcon, nicknameText and tipText are used later without null checks.
     */
    protected int getLayoutId() {
        return R.layout.chat_redpacket_cell_for_alipay;
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.SEND_GIVE_RED_PACKET_FOR_ALIPAY;
    }

    /**
     * Reads the message info as an AlipayGiveMessage, fills the badge and caption for a known
     * amount type, and then applies text, margins and the shared binders.
     */
    private void bindAlipayContent(ChatMessageViewHolder holder) {
        AlipayGiveMessage alipayGiveMessage = ((AlipayGiveMessage) message.getMessageInfo());
        // The badge, caption and retry count are written only when the amount type is not UNKNOWN;
        // for UNKNOWN those views are not touched here.
        if (message.getMediaSource() != RedPacketAmountType.UNKNOWN) {
            // The message info must really be an AlipayGivePacket, or this cast throws
            // ClassCastException.
            AlipayGivePacket alipayGivePacket = (AlipayGivePacket) alipayGiveMessage;
            // The switch has no default branch, so an amount type not listed here leaves the badge
            // icon unchanged.
            switch (message.getMediaSource()) {
                case EXPRESS:
                    holder.badgeIcon.setImageResource(R.mipmap.icon_express);
                    break;
                case ONE_TO_ONE:
                    // 群聊
                    if (message.getDeliveryState() == ChatType.GROUP_CHAT) {
                        holder.badgeIcon.setImageResource(R.mipmap.icon_transfer);
                    } else {
                        holder.badgeIcon.setImageResource(R.mipmap.icon_express);
                    }
                    break;
                case RANDOM_AMOUNT:
                    holder.badgeIcon.setImageResource(R.mipmap.icon_lucky_carts);
                    break;
                case FIX_AMOUNT:
                    holder.badgeIcon.setImageResource(R.mipmap.icon_express);
                    break;
            }
            // An empty packet text falls back to the empty_red_packet_hint_text resource, so the
            // caption never shows blank.
            if (StringUtils.isEmpty(alipayGivePacket.getText())) {
                holder.nicknameText.setText(R.string.empty_red_packet_hint_text);
            } else {
                holder.nicknameText.setText(alipayGivePacket.getText());
            }
            // The packet's selected flag is stored on the message as retry count 1 when true and 0
            // when false.
            message.setRetryCount(alipayGivePacket.isSelected() ? 1 : 0);
        }
        holder.tipText.setText(context.getString(R.string.send_alipay_red_packet_text));
        // This cast requires the parent of content_view to be a LinearLayout; any other parent
        // type gives a ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getCurrentView().getLayoutParams();
        // An enabled message gets no margins. Otherwise an 8dp right margin is applied, converted
        // to pixels for the current screen density.
        if (message.isEnabled()) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, UiUtils.dpToPx(8f), 0);
        }
        // The params are set again so the margin change takes effect in layout.
        holder.getCurrentView().setLayoutParams(layoutParams);
        bindTime(holder);
        bindUserAvatar(holder);
        bindCell(holder);
    }
}
