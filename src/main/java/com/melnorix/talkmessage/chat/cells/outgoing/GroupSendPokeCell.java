/*
 * Builds and binds the row for a poke sent in a group. createView inflates the layout against its
 * parent and caches the holder in the view tag. bindPoke binds the time, avatar and shared state,
 * then shows the GIF and restarts its animation from the first frame on every bind.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.attachment.MessageStatusCell;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public final class GroupSendPokeCell extends MessageStatusCell {
    /**
     * Binding order: time, user avatar, shared state, common state, then the GIF.
     */
    private void bindPoke(ChatMessageViewHolder holder2) {
        bindTime(holder2);
        bindUserAvatar(holder2);
        bindCommonState(holder2);
        bindCommon(holder2);
        UiUtils.setVisible(holder2.gifImage);
        // The cast expects the gif_image view to hold a GifDrawable; any other drawable type
        // throws a ClassCastException. Seeking to 0 before start makes each bind, including the
        // rebind of a recycled row, replay the animation from its first frame.
        GifDrawable drawable = (GifDrawable) holder2.gifImage.getDrawable();
        drawable.seekTo(0);
        drawable.start();
    }

    @Override
    public View createView(View view, ViewGroup viewGroup) {
        ChatMessageViewHolder holder2;
        if (view == null) {
            holder2 = new ChatMessageViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.group_poke_send_cell, viewGroup, false);
            holder2.avatarImage = (CustomRoundImage) view.findViewById(R.id.avator_image);
            holder2.topDivider = view.findViewById(R.id.divider_top);
            holder2.gifImage = (GifImageView) view.findViewById(R.id.gif_image);
            holder2.bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
            holder2.avatarIcon = (ImageView) view.findViewById(R.id.avatar_icon);
            holder2.nameText = (TextView) view.findViewById(R.id.name_text);
            holder2.linkTitleText = (TextView) view.findViewById(R.id.link_title_text);
            holder2.retryIcon = (ImageView) view.findViewById(R.id.pending_status_icon);
            holder2.selectBox = (CheckBox) view.findViewById(R.id.check_select_message);
            view.setTag(holder2);
        } else {
            holder2 = (ChatMessageViewHolder) view.getTag();
        }
        bindPoke(holder2);
        bindUserAvatar(holder2);
        // The row tag is placed on the GIF view.
        setRowTag(holder2.gifImage);
        return view;
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_SEND_POKE;
    }
}
