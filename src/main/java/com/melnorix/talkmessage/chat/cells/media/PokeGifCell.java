/*
 * Renders an animated GIF message row and restarts the animation on each bind. createView inflates
 * or recycles the row and sets the caption from getTopic. bindGif then applies the shared time,
 * avatar and state bindings before rewinding the GifDrawable.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public abstract class PokeGifCell extends GroupReceiveBaseCell {
    /**
     * Expects gifImage to hold a GifDrawable. Calling seekTo(0) before start makes a recycled row
     * replay from the first frame instead of resuming where it stopped.
     */
    protected void bindGif(ChatMessageViewHolder holder) {
        bindTime(holder);
        bindAvatar(holder);
        bindCommonState(holder);
        GifDrawable drawable = (GifDrawable) holder.gifImage.getDrawable();
        drawable.seekTo(0);
        drawable.start();
    }

    @Override
    public View createView(View view, ViewGroup root) {
        ChatMessageViewHolder holder;
        if (view == null) {
            holder = new ChatMessageViewHolder();
            // Passing root with attachToRoot false gives the view the root's layout params without
            // adding it to the root.
            view = LayoutInflater.from(context).inflate(getLayoutId(), root, false);
            holder.avatarImage = (CustomRoundImage) view.findViewById(R.id.chat_message_riv_photo);
            holder.gifImage = (GifImageView) view.findViewById(R.id.chat_message_gif_content);
            holder.messageText = (TextView) view.findViewById(R.id.chat_text_message);
            holder.avatarIcon = (ImageView) view.findViewById(R.id.chat_itv_icon);
            holder.nameText = (TextView) view.findViewById(R.id.chat_text_name);
            holder.linkTitleText = (TextView) view.findViewById(R.id.chat_text_date);
            holder.selectBox = (CheckBox) view.findViewById(R.id.chat_message_checkbox);
            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();

        }
        EmojiSpans.setEmojiText(message.getTopic(), holder.messageText);
        bindGif(holder);
        // The row tag is set on the GIF view itself, not on a row container.
        setRowTag(holder.gifImage);
        return view;

    }

    protected int getLayoutId() {
        return 2131493180;
    }
}
