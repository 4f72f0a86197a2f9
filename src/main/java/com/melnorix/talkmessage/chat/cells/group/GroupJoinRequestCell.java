/*
 * Shows a group join approval notice as one text line: a title built from the message, followed by
 * a clickable label. Tapping the label opens one of two approval screens and passes message fields
 * as intent extras. Four message flags (favourite, revoked, remote, top) switch the title and
 * description to their short forms. isPinned changes the label text and its color. createView
 * rebuilds the text on every bind and then binds the time.
 */
package com.melnorix.talkmessage.chat.cells.group;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.group.joinapprove.ApproveUserJoinGroupByLink;
import com.melnorix.talkmessage.group.joinapprove.ApproveUserListJoinGroupByMemberInvitationActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.widget.SpanClickMovement;

/**
 * group join approve cell
 */
public class GroupJoinRequestCell extends BaseChatCell {

    //给出审核消息的title
    private String buildJoinTitle(ChatMessageItem message) {
        // A null message yields null here but "" from buildJoinMessage.
        if (message == null)
            return null;
        // The default title takes getLastError and getPageSize as format arguments. If any of the
        // four flags is set, the shorter format with only getLastError replaces it, so their order
        // does not matter.
        String text = context.getString(R.string.new_group_applist_for_check_alert, message.getLastError(), message.getPageSize());
        if (message.isFavourite()) {
            text = context.getString(R.string.new_group_applist_alert, message.getLastError());
        }
        if (message.isRevoked()) {
            text = context.getString(R.string.new_group_applist_alert, message.getLastError());
        }
        if (message.isRemote()) {
            text = context.getString(R.string.new_group_applist_alert, message.getLastError());
        }
        if (message.isTop()) {
            text = context.getString(R.string.new_group_applist_alert, message.getLastError());
        }
        // Two spaces separate the title from the clickable label appended after it.
        text += "  ";
        return text;
    }

    private String buildJoinMessage(ChatMessageItem message) {
        if (message == null)
            return "";
        // Same rule as the title: the count-based text by default, the fixed short text if any
        // flag is set. The result travels as the JOIN_TYPE_GET_FROM_CHAT_MESSAGE extra.
        String text = context.getString(R.string.new_group_apply_for_check_alert, message.getPageSize());
        if (message.isFavourite()) {
            text = context.getString(R.string.new_group_apply_alert);
        }
        if (message.isRevoked()) {
            text = context.getString(R.string.new_group_apply_alert);
        }
        if (message.isRemote()) {
            text = context.getString(R.string.new_group_apply_alert);
        }
        if (message.isTop()) {
            text = context.getString(R.string.new_group_apply_alert);
        }
        return text;
    }

    //审核的title的点击
    private SpannableString buildJoinLinkText() {
        // Pinned messages get the grate_look_over label, others the add_group_approval_click_here
        // label.
        String text = message.isPinned() ? context.getString(R.string.grate_look_over) : context.getString(R.string.add_group_approval_click_here);
        SpannableString spanString = new SpannableString(text);
        // The span covers the whole label, so a tap anywhere on it triggers the click.
        spanString.setSpan(createClickSpan(message), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    //创建审核的title里面的"点击这里"的点击事件
    private ClickableSpan createClickSpan(final ChatMessageItem chatMessage) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ChatMessageItem message = chatMessage;
                if (message == null) {
                    return;
                }
                Intent intent = null;
                // Favourite messages open ApproveUserJoinGroupByLink; all others open the member
                // invitation list screen.
                if (message.isFavourite()) {
                    intent = new Intent(context, ApproveUserJoinGroupByLink.class);
                } else {
                    intent = new Intent(context, ApproveUserListJoinGroupByMemberInvitationActivity.class);
                }
                // Each extra key is paired with the getter shown. The keys and the getters do not
                // share names, so any change must follow this exact mapping.
                intent.putExtra("INTENT_KEY_GROUPID", message.getClientTime());
                intent.putExtra("INVITATION_ID", message.getExpireTime());
                intent.putExtra("MESSAGE_CURSOR", message.getLocalSeq());
                intent.putExtra("INTENT_KEY_MESSAGE_UUID", message.getSceneId());
                intent.putExtra("INTENT_KEY_USER_HEAD_URL", message.getChatId());
                intent.putExtra("INTENT_KEY_USER_NAME", message.getLastError());
                intent.putExtra("JOIN_TYPE_GET_FROM_CHAT_MESSAGE", buildJoinMessage(message));
                ((ShanLiaoActivity) context).gotoActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The underline is switched off and the color follows isPinned, the same flag that
                // picks the label text.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ChatMessageItem message = chatMessage;
                if (message == null) {
                    return;
                }
                if (message.isPinned()) {
                    ds.setColor(0xFF4562FF);
                } else {
                    ds.setColor(0xFFFF4040);
                }
            }
        };
    }

    @Override
    public View createView(View view, ViewGroup parent) {
        final ChatMessageViewHolder holder;
        // A view without a holder tag is inflated again rather than reused.
        if (view == null || view.getTag() == null) {
            holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.row_group_important_message_notice, null);
            holder.progressText = (TextView) view.findViewById(R.id.important_message_notice);
            adjustTextSize(holder.progressText);
            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }

        // The text is cleared before appending, because a recycled view still holds the previous
        // title and label.
        holder.progressText.setText("");
        holder.progressText.append(buildJoinTitle(message));
        holder.progressText.append(buildJoinLinkText());
        // Without this movement method, taps would not reach the ClickableSpan.
        holder.progressText.setMovementMethod(SpanClickMovement.getInstance());
        // Emoji spans are applied after both appends so they cover the title and the label
        // together.
        EmojiSpans.setEmojiText(holder.progressText.getEditableText(), holder.progressText);
        bindTime(holder);
        return view;
    }

    @Override
    public CellType getType() {
        return CellType.GROUP_JOIN_GROUP_REQUEST;
    }
}
