/*
 * Builds and binds a chat row with a cover image, an emoji-rendered body from the message's extra
 * content and an optional title line. On first use createView inflates the layout, looks up each
 * child view once and keeps them in a ChatMessageViewHolder stored as the row's tag. Recycled rows
 * take that holder back. Either way, bindContent refills every view from the current message. The
 * title line shows the localized chat-title label, a colon and the media URL, and is removed from
 * the layout when that URL is empty.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import app.util.collect.StringUtils;

public abstract class TextCellBase extends MessageStatusCell {
    @Override
    public View createView(View layout, ViewGroup parent) {
        ChatMessageViewHolder cell = null;
        // A null layout means there is no recycled row to reuse, so the views are inflated and
        // looked up once.
        if (layout == null) {
            cell = new ChatMessageViewHolder();
            layout = LayoutInflater.from(this.context).inflate(getLayoutId(), null);
            cell.coverImage = (CustomRoundImage) layout.findViewById(R.id.cover);
            cell.subtitleText = (TextView) layout.findViewById(R.id.user_name);
            cell.titleText = (TextView) layout.findViewById(R.id.user_mail);
            View container = layout.findViewById(R.id.talkmessage_container);
            // The container is optional; without it the holder's container field stays null.
            if (container != null) {
                cell.container = (LinearLayout) container;
            }
            cell.avatarImage = (CustomRoundImage) layout.findViewById(R.id.single_header);
            cell.topDivider = layout.findViewById(R.id.label_message_header);
            cell.setCurrentView(layout.findViewById(R.id.content));
            cell.bottomLayout = (LinearLayout) layout.findViewById(R.id.talkmessage_layout_bottom);
            cell.avatarIcon = (ImageView) layout.findViewById(R.id.audio_writeIcon);
            cell.nameText = (TextView) layout.findViewById(R.id.name);
            cell.linkTitleText = (TextView) layout.findViewById(R.id.contact_name);
            cell.sizeText = (TextView) layout.findViewById(R.id.username);
            cell.retryIcon = (ImageView) layout.findViewById(R.id.message_send_failed);
            cell.selectBox = (CheckBox) layout.findViewById(R.id.ck_chat_delete);
            layout.setTag(cell);
        } else {
            cell = (ChatMessageViewHolder) layout.getTag();
        }
        bindContent(cell);
        setRowTag(cell.getCurrentView());
        return layout;
    }

    /**
     * Binds in a fixed order, with bindCell last, after every view holds this message's data.
     */
    private void bindContent(ChatMessageViewHolder residence) {
        UiUtils.loadImage(residence.coverImage, message.getSubject(), message.getExtraContent());
        // An empty media URL hides the title entirely (GONE), so it takes no space. Otherwise the
        // text reads "<chat title>: <media URL>".
        if (StringUtils.isEmpty(message.getMediaUrl())) {
            residence.titleText.setVisibility(View.GONE);
        } else {
            residence.titleText.setVisibility(View.VISIBLE);
            residence.titleText.setText(context.getResources().getString(R.string.talkmessage_chat_title) + ": " + message.getMediaUrl());
        }
        bindNameViews(residence.sizeText, residence.durationText);
        EmojiSpans.setEmojiText(message.getExtraContent(), residence.subtitleText);
        bindTime(residence);
        bindUserAvatar(residence);
        bindCell(residence);
    }

    /**
     * Subclasses may override this, but the layout must contain the ids that createView uses
     * without a null check.
     */
    protected int getLayoutId() {
        return R.layout.item_room_message_input_view;
    }
}
