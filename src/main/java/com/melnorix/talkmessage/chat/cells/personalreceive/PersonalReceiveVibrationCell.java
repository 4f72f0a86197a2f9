/*
 * Cell for a received vibration message. On first use createView inflates
 * item_private_received_vibration with a null parent and caches its views in a holder stored as
 * the tag. Every call then binds the rendered preview text, time, avatar and common state, and
 * sets the row tag on the text view.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public final class PersonalReceiveVibrationCell extends GroupReceiveBaseCell {

    @Override
    public View createView(View view, ViewGroup parent) {
        ChatMessageViewHolder viewHolder;
        // A recycled view reuses its tagged holder, so the view lookups run only once per row
        // view.
        if (view == null) {
            viewHolder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_private_received_vibration, null);
            viewHolder.autoLinkTextView = (AutoLinkTextView) view.findViewById(R.id.textview);
            viewHolder.setCurrentView(view.findViewById(R.id.bubble));

            viewHolder.avatarImage = (CustomRoundImage) view.findViewById(R.id.chat_item_header);
            viewHolder.bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
            viewHolder.nameText = (TextView) view.findViewById(R.id.chat_item_name);
            viewHolder.avatarIcon = (ImageView) view.findViewById(R.id.avatar_icon);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ChatMessageViewHolder) view.getTag();
        }
        bindVibration(viewHolder);
        setRowTag(viewHolder.autoLinkTextView);
        return view;
    }

    private void bindVibration(ChatMessageViewHolder viewHolder) {
        // renderPreview(false) must return a view here, because its editable text is read without
        // a null check.
        viewHolder.autoLinkTextView.setText(message.renderPreview(false).getEditableText());
        bindTime(viewHolder);
        bindAvatar(viewHolder);
        bindCommonState(viewHolder);
    }

    @Override
    public CellType getType() {
        return CellType.PERSONAL_RECEIVE_VIBRATION;
    }
}
