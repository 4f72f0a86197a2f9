/*
 * Binds a sticker row by showing its animated image view and loading the sticker address from the
 * message body into it, or by logging a missing body. createView inflates the row once and reuses
 * it through the holder tag, then binds the sticker content and the sender avatar.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.GifMovieView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

/**
 * Abstract cell that relies on the message and context inherited from MessageStatusCell, and whose
 * layout subclasses may change.
 */
public abstract class StickerMessageCell extends MessageStatusCell {

    /**
     * Shows the shadow and GIF views, loads the sticker only when the message body exists, and
     * finishes with the shared cell binding.
     */
    private void bindStickerContent(ChatMessageViewHolder holder) {

        if (holder.gifMovieView != null) {
            holder.gifMovieView.setMaxGifSize(-1);
        }

        UiUtils.setVisible(holder.shadowView, holder.gifMovieView);

        // A missing body leaves the GIF view visible but unloaded, and only a log line is written.
        if (message.getMessageBody() == null) {
            CacheManager.getInstance().logMessage("SendStickerChatRow messageExtendedEmotionContentData() is null");
        } else {
            DownloadManager.getInstance().loadGif(message.getMessageBody().getStickerUrl(), holder.gifMovieView, "", true, CachedDownloadTask.unknownLength);
        }
        setRowTag(holder.gifMovieView);

        bindCell(holder);
    }

    /**
     * A null view means a new row whose children are cached in a holder on its tag. Otherwise the
     * holder is read back from that tag.
     */
    @Override
    public View createView(View view, ViewGroup parent) {
        ChatMessageViewHolder holder;
        View cellView;

        if (view == null) {
            holder = new ChatMessageViewHolder();
            final View row = LayoutInflater.from(context).inflate(getLayoutId(), null);

            holder.contentLayout = (LinearLayout) row.findViewById(R.id.container);
            holder.avatarImage = (CustomRoundImage) row.findViewById(R.id.avatar_view);
            holder.topDivider = row.findViewById(R.id.top_line);
            holder.gifMovieView = (GifMovieView) row.findViewById(R.id.gif_movie_view);
            holder.bottomLayout = (LinearLayout) row.findViewById(R.id.bottom_layout);
            holder.avatarIcon = (ImageView) row.findViewById(R.id.avatar_unverified_icon);
            holder.nameText = (TextView) row.findViewById(R.id.name_text);
            holder.linkTitleText = (TextView) row.findViewById(R.id.LinkTitle);
            holder.retryIcon = (ImageView) row.findViewById(R.id.retry_btn);
            holder.selectBox = (CheckBox) row.findViewById(R.id.checkbox);
            cellView = row;
            cellView.setTag(holder);
        } else {
            cellView = view;
            holder = (ChatMessageViewHolder) view.getTag();
        }

        bindStickerContent(holder);
        bindUserAvatar(holder);

        // The GIF view is tagged again after the avatar is bound, in addition to the tagging in
        // bindStickerContent.
        setRowTag(holder.gifMovieView);

        return cellView;
    }

    protected int getLayoutId() {
        return R.layout.sr_chat_row_sticker;
    }
}
