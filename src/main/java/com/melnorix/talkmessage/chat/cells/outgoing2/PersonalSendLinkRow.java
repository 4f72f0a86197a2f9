/*
 * Renders an outgoing personal link message. It shows a link preview bound into the content view,
 * a title from the message's local path, a description from its quote content, a thumbnail photo
 * and an optional action strip. createView inflates the layout or reuses the holder cached in the
 * view's tag, then bindLinkContent fills it and the content view is tagged for the row. The holder
 * field keeps the last bound holder, which onDataLoaded later uses to swap in rendered preview
 * text.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.LinkView;
import com.melnorix.talkmessage.chat.cells.attachment.MessageStatusCell;
import com.melnorix.talkmessage.cache.LinkPreviewManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.RoundedImageView;

import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import message.content.ResourceInfo;

public class PersonalSendLinkRow extends MessageStatusCell implements LinkView.LinkViewListener {

    /**
     * Last holder bound by createView. onDataLoaded depends on it, so it is null until the first
     * createView.
     */
    private ChatMessageViewHolder holder;

    public PersonalSendLinkRow() {
    }

    /**
     * LinkPreviewManager binds the preview into the content view first, with this row as listener,
     * before the status cell and name labels are bound.
     */
    private void bindLinkContent(final ChatMessageViewHolder holder) {
        LinkPreviewManager.getInstance().bindLinkView(context, message, holder, (ViewGroup) holder.getCurrentView(), this);
        bindCell(holder);
        bindNameViews(holder.sizeText, holder.durationText);
        holder.originText.setText(message.getLocalPath());
        holder.targetText.setText(message.getQuoteContent());

        // Non-empty reply content is resolved as the thumbnail URL. Otherwise the loader still
        // runs, with an empty address. Both paths use the default mini-photo fallback.
        if (!StringUtils.isEmpty(message.getReplyContent())) {
            ImageLoader.create(context).loadWithFallback(UrlUtils.resolveUrl(message.getReplyContent()), holder.photoImage, UiUtils.getCachedDrawable(R.drawable.icon_default_miniphoto));
        } else {
            ImageLoader.create(context).loadWithFallback("", holder.photoImage, UiUtils.getCachedDrawable(R.drawable.icon_default_miniphoto));
        }

        if (holder.actionLayout != null) {
            ResourceInfo resourceInfo = message.getMessageExtra();

            if (resourceInfo != null) {
                // When extra resource info exists, the separator and action strip are shown with
                // its badge and type. Otherwise the separator becomes INVISIBLE, keeping its
                // space, while the strip becomes GONE.
                if (holder.separator != null) {
                    holder.separator.setVisibility(View.VISIBLE);
                }

                holder.actionLayout.setVisibility(View.VISIBLE);
                ImageLoader.create(context).loadWithFallback(UrlUtils.resolveUrl(resourceInfo.getPath()), holder.badgeImage, UiUtils.getCachedDrawable(R.drawable.icon_default_miniapp));
                holder.subHintText.setText(resourceInfo.getType());
            } else {
                if (holder.separator != null) {
                    holder.separator.setVisibility(View.INVISIBLE);
                }

                holder.actionLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public View createView(View convertView, ViewGroup viewGroup) {
        // This is view-holder reuse. A null convertView is inflated, each child is looked up once
        // and the holder is stored as the tag. A reused view gives back its tag, which must be a
        // holder from this layout.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_chat_send_personal_link, viewGroup, false);
            holder.setCurrentView(convertView.findViewById(R.id.content));
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.layoutBottom);
            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatarIcon);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size);
            holder.durationText = (TextView) convertView.findViewById(R.id.duration);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectButton);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.actionLayout);
            holder.badgeImage = (RoundedImageView) convertView.findViewById(R.id.badgeImage);
            holder.subHintText = (TextView) convertView.findViewById(R.id.subHintText);
            holder.originText = (TextView) convertView.findViewById(R.id.title);
            holder.targetText = (TextView) convertView.findViewById(R.id.desc);
            holder.photoImage = (RoundedImageView) convertView.findViewById(R.id.photo);
            holder.separator = convertView.findViewById(R.id.separator);
            adjustTextSize(holder.linkTextView);

            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }

        bindLinkContent(holder);
        this.setRowTag(holder.getCurrentView());

        return convertView;
    }

    @Override
    public void onDataLoaded() {
        // This swaps in the rendered preview only for non-empty text and when the link text view
        // exists.
        if(!StringUtils.isEmpty(message.getText())) {
            if (holder.linkTextView != null) {
                holder.linkTextView.setLinkText(message.renderPreview(false).getEditableText(), message);
            }
        }
    }

    @Override
    public CellType getType() {
        return CellType.PERSONAL_SEND_LINK_MESSAGE;
    }

    @Override
    public void onNoData() {

    }
}
