/*
 * Renders a sent vibration message row. createView inflates the layout once, caches the child
 * views in a view holder stored as the view's tag, and reuses that holder when the list recycles
 * the view. bindHolder fills the text from the message's preview rendering, picks its alignment by
 * length, then runs the shared cell binding and avatar binding.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.MessageStatusCell;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

/**
 * 抖动消息发送
 */
public final class SendVibrationCell extends MessageStatusCell {

    private void bindHolder(ChatMessageViewHolder cellHolder) {
        cellHolder.autoLinkTextView.setText(message.renderPreview(false).getEditableText());
        // Text longer than four characters is start-aligned, while up to four characters, for
        // example a two-character notice, is centered in the bubble.
        if (cellHolder.autoLinkTextView.getText().length() > 4) {
            cellHolder.autoLinkTextView.setGravity(Gravity.START);
        }
        else {
            cellHolder.autoLinkTextView.setGravity(Gravity.CENTER);
        }
        setRowTag(cellHolder.autoLinkTextView);
        bindCell(cellHolder);
        bindUserAvatar(cellHolder);
    }

    @Override
    public View createView(View view, final ViewGroup parent) {
        ChatMessageViewHolder holder;

        // A null view leaves nothing to recycle, so the layout is inflated and a holder is built.
        // Otherwise the holder tagged on first creation is read back.
        if (view == null) {
            holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context).inflate(2131493146, null);

            holder.avatarImage = (CustomRoundImage)view.findViewById(2131297249);
            holder.autoLinkTextView = (AutoLinkTextView)view.findViewById(2131297689);
            holder.setCurrentView(view.findViewById(2131296625));
            holder.bottomLayout = (LinearLayout)view.findViewById(2131297687);
            holder.avatarIcon = (ImageView)view.findViewById(2131296629);
            holder.nameText = (TextView)view.findViewById(2131296631);
            holder.linkTitleText = (TextView)view.findViewById(2131296627);
            holder.retryIcon = (ImageView)view.findViewById(2131298292);
            view.setTag(holder);
        }else {
            holder = (ChatMessageViewHolder)view.getTag();
        }
        bindHolder(holder);
        setRowTag(holder.linkTextView);
        return view;
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.SEND_VIBRATION;
    }
    
    
}
