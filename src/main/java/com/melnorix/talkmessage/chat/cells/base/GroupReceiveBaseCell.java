/*
 * Base class for received group rows. It picks the bubble background, binds the avatar and the
 * sender name, and runs the shared state binding. bindExtra chooses a skin drawable from the
 * silent and enabled flags, and image messages keep their current background. bindCommonState is
 * meant to run last in a subclass's binding. It binds common state, then the read-receipt rank
 * badge, then the checkbox, in that order.
 */
package com.melnorix.talkmessage.chat.cells.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import app.cache.ImageUrls;
import app.message.model.MessageContent;

import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.groupchat.ReadReceiptRanker;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.AvatarColors;

public abstract class GroupReceiveBaseCell extends BaseChatCell {

    @Override
    public void bindExtra(final ChatMessageViewHolder holder) {
        if (message.getPredefineType() != MessageContent.ContentType.IMAGE) {
            if (holder.getCurrentView() != null) {
                // Silent messages get one of two fixed bubbles chosen by the enabled flag. Other
                // messages get a drawable chosen by content type.
                if (message.isSilent()) {
                    if (!message.isEnabled()) {
                        holder.getCurrentView().setBackgroundDrawable(SkinManager.getInstance().getSelectedBubbleDrawable());
                    } else {
                        holder.getCurrentView().setBackgroundDrawable(SkinManager.getInstance().getBlueBubbleDrawable());
                    }
                } else {
                    if (message.isEnabled()) {
                        holder.getCurrentView().setBackgroundDrawable(getBubbleDrawable());
                    } else {
                        holder.getCurrentView().setBackgroundDrawable(getBubbleDrawableAlt());
                    }
                }
            }
        }
    }

    /**
     * Bubble for enabled, non-silent messages. Money transfers get the arrow drawable. For either
     * red packet type, a retry count of 0 gives status A and any other count, for example 2, gives
     * status B. Every other type falls through to the send button drawable.
     */
    private Drawable getBubbleDrawable() {
        if (message.getPredefineType() == MessageContent.ContentType.MONEY_TRANSFER) {
            return SkinManager.getInstance().getArrowDrawable();
        } else if (message.getPredefineType() == MessageContent.ContentType.GIVE_RED_PACKET || message.getPredefineType() == MessageContent.ContentType.GIVE_ALIPAY_RED_PACKET) {
            if (message.getRetryCount() != 0) {
                return SkinManager.getInstance().getStatusDrawableB();
            } else {
                return SkinManager.getInstance().getStatusDrawableA();
            }
        }
        return SkinManager.getInstance().getSendButtonDrawable();
    }

    /**
     * Counterpart for disabled messages: same branching, but transfers get the checkmark and red
     * packets get status C or D.
     */
    private Drawable getBubbleDrawableAlt() {
        if (message.getPredefineType() == MessageContent.ContentType.MONEY_TRANSFER) {
            return SkinManager.getInstance().getCheckmarkDrawable();
        } else if (message.getPredefineType() == MessageContent.ContentType.GIVE_RED_PACKET || message.getPredefineType() == MessageContent.ContentType.GIVE_ALIPAY_RED_PACKET) {
            if (message.getRetryCount() != 0) {
                return SkinManager.getInstance().getStatusDrawableD();
            } else {
                return SkinManager.getInstance().getStatusDrawableC();
            }
        }
        return SkinManager.getInstance().getSendButtonDrawable();
    }

    //绑定头像
    protected void bindAvatar(final ChatMessageViewHolder holder) {
        // Disabled messages leave the avatar view untouched; AnnouncementCell hides it in
        // bindCommon instead.
        if (null != holder.avatarImage) {
            if (message.isEnabled()) {
                holder.avatarImage.setUrlAndName(ImageUrls.toSmallUrlKeepExt(message.getChatId()), message.getTopic());
            }
        }
    }

    //绑定昵称
    protected void bindNameText(final ChatMessageViewHolder holder) {
        String nameText = message.getTopic();
        if (holder.messageText != null) {
            AvatarColors.getInstance().getColorPair(nameText);
            holder.messageText.setTextColor(Color.parseColor("#7C7C7C"));
            EmojiSpans.setEmojiText(nameText, holder.messageText);
        }
    }

    //绑定数据
    //绑定昵称,更新阅读人数,是否可见选择框
    protected void bindCommonState(final ChatMessageViewHolder holder) {
        // A message without a bubble style skips common state, the rank badge and the checkbox
        // together.
        if (message.getBubbleStyle() == null) {
            return;
        }
        bindCommon(holder);

        updateCountBadge(holder);
        bindCheckBox(holder);
    }

    private void updateCountBadge(ChatMessageViewHolder holder) {
        if (holder.linkTitleText != null) {
            // A positive rank shows as text (rank 3 shows "3"); zero or a negative rank hides the
            // badge.
            int rank = ReadReceiptRanker.getInstance().computeRank(message);
            if (rank > 0) {
                holder.linkTitleText.setText(String.valueOf(rank));
                UiUtils.setVisible(holder.linkTitleText);
            } else {
                UiUtils.setGone(holder.linkTitleText);
            }
        }
    }
}
