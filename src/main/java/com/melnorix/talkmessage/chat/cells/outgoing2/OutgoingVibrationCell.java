/*
 * Binds an outgoing vibration message row. createView inflates a view, or reuses one that keeps
 * its ChatMessageViewHolder in its tag. bindText then renders the message preview, sets its
 * alignment, and applies the row tag, status cell and avatar bindings inherited from
 * MessageStatusCell.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.MessageStatusCell;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public final class OutgoingVibrationCell extends MessageStatusCell {

    private void bindText(ChatMessageViewHolder viewHolder) {
        viewHolder.autoLinkTextView.setText(this.message.renderPreview(false).getEditableText());
        // Short texts are centred and longer ones start-aligned: a 4-character text is centred,
        // while a 5-character text starts at the start edge.
        if (viewHolder.autoLinkTextView.getText().length() > 4) {
            viewHolder.autoLinkTextView.setGravity(GravityCompat.START);
        } else {
            viewHolder.autoLinkTextView.setGravity(Gravity.CENTER);
        }
        setRowTag(viewHolder.autoLinkTextView);
        bindCell(viewHolder);
        bindUserAvatar(viewHolder);
    }

    @Override
    public View createView(View view, ViewGroup viewGroup) {
        ChatMessageViewHolder holder;
        // Only a null view is inflated and searched for its children; a recycled view supplies its
        // holder from its tag, so the lookups are skipped.
        if (view == null) {
            holder = new ChatMessageViewHolder();
            // With a null parent, the layout_ attributes on the layout's root element are not
            // turned into layout parameters.
            view = LayoutInflater.from(this.context).inflate(2131493173, (ViewGroup) null);
            holder.autoLinkTextView = (AutoLinkTextView) view.findViewById(2131297689);
            holder.setCurrentView(view.findViewById(R.id.current_view));
            holder.avatarImage = (CustomRoundImage) view.findViewById(R.id.content_avatar);
            holder.bottomLayout = (LinearLayout) view.findViewById(R.id.entry_bottom);
            holder.avatarIcon = (ImageView) view.findViewById(R.id.icon_type);
            holder.nameText = (TextView) view.findViewById(R.id.icon_text);
            holder.retryIcon = (ImageView) view.findViewById(2131298292);
            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }
        bindText(holder);
        setRowTag(holder.autoLinkTextView);
        return view;
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.SEND_VIBRATION;
    }
}
