/*
 * Builds and rebinds a chat row that shows a card-style message with a cover image, title,
 * subtitle and a status icon. createView inflates the layout once, keeps its views in a
 * ChatMessageViewHolder stored as the view tag, and on each call fills them from the current
 * message, tags the row and attaches a click listener to the status icon. The status icon is
 * visible while MessageQueryService reports the message's conversation session as not open, and
 * hidden once it is open. Clicking it submits an open request, and its callback calls
 * updateVisibility again to show the new state.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.facade.MessageQueryService;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.bguiview.UIImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public abstract class FileMessageCell extends GroupReceiveBaseCell {

    /**
     * A new listener is made on each bind, so it always carries the holder currently showing this
     * message.
     */
    private void bindClickListener(ChatMessageViewHolder holder) {
        holder.statusIcon.setOnClickListener(new DownloadClickListener(this, holder));
    }

    /**
     * Package-private and final so that DownloadCallback can call it after a successful open
     * request. It reads the session state again instead of relying on the request's result.
     */
    final void updateVisibility(ChatMessageViewHolder holder) {
        if (MessageQueryService.getInstance().isSessionOpen(message.getConversationId()))
            holder.statusIcon.setVisibility(View.GONE);
        else
            holder.statusIcon.setVisibility(View.VISIBLE);
    }

    private void bindData(ChatMessageViewHolder holder) {
        if (holder.messageText != null) {
            bindNameText(holder);
        }

        // The card's head URL and name (as ChatMessageConverter.fillCardInfo sets them, and
        // FileCellBase reads them for a sent card) go to loadImage.
        UiUtils.loadImage(holder.coverImage, message.getSubject(), message.getExtraContent());

        holder.titleText.setText(message.getTitle());
        // The subtitle text is the card's name, with emoji spans applied.
        EmojiSpans.setEmojiText(message.getExtraContent(), holder.subtitleText);

        // The size and duration text views get the shared name binding.
        bindNameViews(holder.sizeText, holder.durationText);

        // Runs on every bind, so a recycled row shows the status icon state for its current
        // conversation.
        updateVisibility(holder);
        bindTime(holder);
        bindAvatar(holder);
        bindCommonState(holder);
    }

    @Override
    public View createView(View view, ViewGroup parent) {
        ChatMessageViewHolder holder;
        // A null view means the layout is inflated and its views are found once; otherwise the
        // holder stored in the tag is reused.
        if (view == null) {
            holder = new ChatMessageViewHolder();
            View layout = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder.coverImage = (CustomRoundImage) layout.findViewById(R.id.left_image);
            holder.subtitleText = (TextView) layout.findViewById(R.id.subtitle);
            holder.titleText = (TextView) layout.findViewById(R.id.file_title);
            holder.statusIcon = (UIImageView) layout.findViewById(R.id.status_image);
            View container = layout.findViewById(R.id.container);
            if (container != null) {
                holder.container = (LinearLayout) container;
            }
            holder.avatarImage = (CustomRoundImage) layout.findViewById(R.id.avatar_image);
            holder.setCurrentView(layout.findViewById(R.id.chat_row_cancel_upload));
            holder.nameText = (TextView) layout.findViewById(R.id.little_name);
            holder.avatarIcon = (ImageView) layout.findViewById(R.id.avatar_icon_view);
            holder.linkTitleText = (TextView) layout.findViewById(R.id.link_title);
            holder.sizeText = (TextView) layout.findViewById(R.id.file_size);

            holder.selectBox = (CheckBox) layout.findViewById(R.id.select_box);
            holder.messageText = (TextView) layout.findViewById(R.id.tv_nick_name_hint);
            layout.setTag(holder);
            view = layout;
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }

        // Data is bound before the row is tagged and the click listener set, so the listener gets
        // a holder whose views are already filled.
        bindData(holder);
        setRowTag(holder.getCurrentView());
        bindClickListener(holder);
        return view;
    }

    /**
     * Subclasses may return another layout, which needs the same view ids that createView looks
     * up.
     */
    protected int getLayoutId() {
        return R.layout.chat_to_cell_file;
    }
}
