/*
 * Draws a chat row for a money transfer with the SEND_TRANSFER_MONEY cell type. createView
 * inflates the transfer layout once, caches the child views in a ChatMessageViewHolder held in the
 * view tag, and rebinds from the current message on every call. The row shows either the caption
 * or a hint formatted with the media URL field. It also shows the ratio formatted by CommonFunc
 * with a fixed suffix, and applies a right margin that depends on isEnabled. The inherited time,
 * avatar and cell binders run last.
 */
package com.melnorix.talkmessage.account.ui.redpacket2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.MessageStatusCell;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;

public class TransferCell extends MessageStatusCell {
    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.SEND_TRANSFER_MONEY;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ChatMessageViewHolder holder;
        // Without a recycled row the layout is inflated and each child is found once; a recycled
        // row reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);

            holder.nicknameText = (TextView) convertView.findViewById(R.id.client_name_text_view);
            holder.tipText = (TextView) convertView.findViewById(R.id.client_tip_text_view);
            // holder.container is set only when the layout actually has a container view.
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
        // Runs for new and recycled rows alike, so each bound view shows the current message.
        bindTransferContent(holder);
        setRowTag(holder.getCurrentView());
        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.chat_transfer_cell;
    }

    private void bindTransferContent(ChatMessageViewHolder holder) {
        // An empty caption builds the transfer_money_nick_hint string from getMediaUrl, and uses
        // the literal "Ta" when that is empty too.
        if (StringUtils.isEmpty(message.getCaption())) {
            String mediaUrl = StringUtils.isEmpty(message.getMediaUrl()) ? "Ta" : message.getMediaUrl();
            holder.nicknameText.setText(String.format(context.getString(R.string.transfer_money_nick_hint), mediaUrl));
        } else {
            holder.nicknameText.setText(message.getCaption());
        }
        // The tip shows the message ratio through CommonFunc.formatTwoDecimals with a fixed suffix
        // appended.
        holder.tipText.setText(CommonFunc.formatTwoDecimals(message.getRatio()) + "元");
        // The cast needs content_view's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getCurrentView().getLayoutParams();
        // Enabled messages get zero margins; others get an 8dp right margin converted to pixels.
        // The params are set again afterward so the change is laid out.
        if (message.isEnabled()) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, UiUtils.dpToPx(8f), 0);
        }
        holder.getCurrentView().setLayoutParams(layoutParams);
        bindTime(holder);
        bindUserAvatar(holder);
        bindCell(holder);
    }
}
