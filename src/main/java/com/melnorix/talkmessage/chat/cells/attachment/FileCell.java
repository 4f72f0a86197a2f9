/*
 * Builds and fills a chat row for a file message, with a title, an icon, a name and size line, a
 * status, a time and an avatar. createView inflates the layout returned by getLayoutResource and
 * caches the view lookups in a ChatMessageViewHolder stored as the row's tag. A recycled row skips
 * the lookups and reuses that holder. Every call then runs bindFileInfo, which reads the inherited
 * message and context and calls the shared binders in a fixed order.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.facade.ItemFacade;
import app.util.collect.StringUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.image.AvatarLoadCallback;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public abstract class FileCell extends MessageStatusCell {

    /**
     * Acts only when the duration is positive, and hasFlag on that duration decides whether the
     * bubble is hidden. The divider is shown in both branches. When the duration is zero or
     * negative, nothing is touched, so a recycled row keeps whatever visibility it had before.
     */
    private void bindFileStatus(ChatMessageViewHolder chat) {

        if (message.getDuration() > 0) {

            if (ItemFacade.getInstance().hasFlag(message.getDuration())) {

                chat.divider.setVisibility(View.VISIBLE);

                chat.bubbleLayout.setVisibility(View.GONE);

            } else {

                chat.divider.setVisibility(View.VISIBLE);

                chat.bubbleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindFileInfo(ChatMessageViewHolder chat) {
        // With no title, the user names of the attachment items are joined into the text. If the
        // item list is null, timeText is left unchanged from the row's earlier binding.
        if (StringUtils.isEmpty(message.getTitle())) {
            if (message.getAttachmentItems() != null) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < message.getAttachmentItems().size(); i++) {
                    builder.append(message.getAttachmentItems().get(i).getUserName());
                    // The separator goes between names only, never after the last one, so items A,
                    // B and C give "A、B、C".
                    if (i != message.getAttachmentItems().size() - 1) {
                        builder.append("、");
                    }
                }
                EmojiSpans.setEmojiText(builder, chat.timeText);

            }
        } else {
            EmojiSpans.setEmojiText(message.getTitle(), chat.timeText
                    );
        }
        // An empty subject loads the placeholder drawable through the same loader, so it gets the
        // same transforms. Otherwise the subject is loaded as a URL, with the placeholder as its
        // fallback image.
        if (StringUtils.isEmpty(message.getSubject())) {

            ImageLoader.create(context).loadWithTransforms(R.drawable.empty_loading_file,
                    chat.playIcon, R.drawable.empty_loading_file,
                    new AvatarLoadCallback(context));

        } else {

            ImageLoader.create(context).loadUrlWithTransforms(message.getSubject(),
                    chat.playIcon, R.drawable.empty_loading_file,
                    new AvatarLoadCallback(context));

        }

        // 底部文件名大小信息
        bindNameViews(chat.sizeText, chat.durationText);

        bindFileStatus(chat);

        bindTime(chat);

        bindUserAvatar(chat);

        bindCell(chat);
    }

    /**
     * Subclasses may return another layout, but it must contain the ids looked up in createView.
     */
    protected int getLayoutResource() {
        return R.layout.chat_row_file;
    }

    @Override
    public View createView(View row, ViewGroup parent) {
        View view = null;

        ChatMessageViewHolder chat;

        if (row == null) {

            chat = new ChatMessageViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);

            // The layout is inflated with a null parent, so the parent does not supply layout
            // params for the root view.
            view = inflater.inflate(getLayoutResource(), null);

            chat.playIcon = (ImageView) view.findViewById(R.id.play_icon);
            chat.timeText = (TextView) view.findViewById(R.id.time_text);
            chat.dateText = (TextView) view.findViewById(R.id.date_text);
            chat.divider = view.findViewById(R.id.divider);
            chat.bubbleLayout = (LinearLayout) view
                    .findViewById(R.id.bubble_layout);

            // msg_container is optional, and chat.container stays null when the layout lacks it.
            View container = view.findViewById(R.id.msg_container);

            if (container != null) {
                chat.container = (LinearLayout) container;
            }

            chat.avatarImage = (CustomRoundImage) view.findViewById(R.id.avatar_image);
            chat.topDivider = view.findViewById(R.id.top_divider);

            chat.setCurrentView(view.findViewById(R.id.locationLayout));
            //底部消息
            chat.bottomLayout = (LinearLayout) view.findViewById(R.id.sticker_content);
            chat.avatarIcon = (ImageView) view.findViewById(R.id.avatar_icon);
            chat.nameText = (TextView) view.findViewById(R.id.name_text);
            chat.linkTitleText = (TextView) view.findViewById(R.id.link_title_text);
            chat.sizeText = (TextView) view.findViewById(R.id.size_text);
            chat.retryIcon = (ImageView) view.findViewById(R.id.retry_icon);
            chat.selectBox = (CheckBox) view.findViewById(R.id.select_box);

            view.setTag(chat);
        } else {
            view = row;
            chat = (ChatMessageViewHolder) view.getTag();
        }
        // Binding runs for new and recycled rows alike, so each reuse replaces the previous
        // message's content.
        bindFileInfo(chat);
        setRowTag(chat.getCurrentView());
        return view;
    }

}
