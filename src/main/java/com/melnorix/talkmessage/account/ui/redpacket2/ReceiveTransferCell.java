/*
 * Renders an incoming money transfer bubble. createView inflates and tags the holder on first use.
 * bindTransferContent then shows the note and amount, sets the bubble margins, and runs the base
 * time, avatar and common-state binding before setRowTag marks the content view.
 */
package com.melnorix.talkmessage.account.ui.redpacket2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util.collect.StringUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;

public class ReceiveTransferCell extends GroupReceiveBaseCell {

    /**
     * The transfer note shows the caption, or the transfer_note string when the caption is empty.
     * The tip line shows the amount.
     */
    protected void bindTransferContent(ChatMessageViewHolder holder) {

        // 设置转账备注和金额

        if (StringUtils.isEmpty(message.getCaption())){
            holder.nicknameText.setText(R.string.transfer_note);
        }else
            holder.nicknameText.setText(message.getCaption());
        // 设置tip为金额
        double amount = message.getRatio();
        // The amount comes from getRatio and is formatted by CommonFunc.formatTwoDecimals. The 元
        // suffix is appended as a literal.
        holder.tipText.setText(CommonFunc.formatTwoDecimals(amount)+"元");

        // 设置LayoutParams
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getCurrentView().getLayoutParams();

        // 根据isLast设置外边距
        if (message.isEnabled()) {
            // The left margin is 0 when isEnabled is true and 7dp when false, while the top 3dp
            // and right 60dp are fixed. The cast above needs a LinearLayout parent.
            layoutParams.setMargins(0, UiUtils.dpToPx(3), UiUtils.dpToPx(60), 0);
        } else {
            layoutParams.setMargins(UiUtils.dpToPx(7), UiUtils.dpToPx(3), UiUtils.dpToPx(60), 0);
        }

        // 应用新的LayoutParams
        holder.getCurrentView().setLayoutParams(layoutParams);

        bindTime(holder);
        bindAvatar(holder);
        bindCommonState(holder);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ChatMessageViewHolder viewHolder;

        // Only the views this cell binds are looked up. A recycled view must already carry its
        // holder in the tag.
        if (convertView == null) {
            viewHolder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            View messageContainerView = convertView.findViewById(R.id.chat_message_view_group_container);
            if (messageContainerView != null) {
                viewHolder.container = (LinearLayout) messageContainerView;
            }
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

        bindTransferContent(viewHolder);
        setRowTag(viewHolder.getCurrentView());
        return convertView;
    }

    /**
     * An overriding layout needs the same view ids, since createView looks them up by id.
     */
    protected int getLayoutId() {
        return R.layout.layout_chat_receive_transfer_v2;
    }

    @Override
    public ChatCell.CellType getType() {
        return CellType.RECEIVE_TRANSFER_MONEY;
    }

}
