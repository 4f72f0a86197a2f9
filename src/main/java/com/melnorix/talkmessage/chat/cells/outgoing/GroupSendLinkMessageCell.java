/*
 * Builds and binds the row for a link message sent in a group. createView inflates the web content
 * layout against the parent and caches the holder in the view tag. bindContent registers the link
 * preview and applies shared state. It then fills a title, subtitle and thumbnail from the
 * message's local path, quote content and reply content, and finally shows or hides the action
 * strip. The holder field tracks the latest bound holder for onDataLoaded.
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
import com.melnorix.talkmessage.chat.cells.LinkView;
import com.melnorix.talkmessage.chat.cells.attachment.MessageStatusCell;
import com.melnorix.talkmessage.cache.LinkPreviewManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.RoundedImageView;

import app.util.collect.StringUtils;
import message.content.ResourceInfo;
import app.util2.UrlUtils;

public final class GroupSendLinkMessageCell extends MessageStatusCell implements LinkView.LinkViewListener {
    private ChatMessageViewHolder holder;

    /**
     * The link preview and shared state are bound first, so the text fields below are set after
     * them.
     */
    private void bindContent(ChatMessageViewHolder viewHolder) {
        LinkPreviewManager.getInstance().bindLinkView(context, message, viewHolder, (ViewGroup) viewHolder.getCurrentView(), this);
        bindCommonState(viewHolder);
        bindNameViews(viewHolder.sizeText, viewHolder.durationText);
        viewHolder.originText.setText(message.getLocalPath());
        viewHolder.targetText.setText(message.getQuoteContent());
        // A non-empty reply content is resolved as the thumbnail URL. Either way the same fallback
        // drawable is passed, so the image view is rebound on every pass.
        if (!StringUtils.isEmpty(message.getReplyContent())) {
            ImageLoader.create(context).loadWithFallback(UrlUtils.resolveUrl(message.getReplyContent()), viewHolder.photoImage, UiUtils.getCachedDrawable(2131232471));
        } else {
            ImageLoader.create(context).loadWithFallback("", viewHolder.photoImage, UiUtils.getCachedDrawable(2131232471));
        }
        // With resource info, the separator and action strip show and the method returns at once.
        // Without it, the separator turns INVISIBLE and keeps its space, while the strip goes
        // GONE. Layouts without a separator skip that step.
        if (viewHolder.actionLayout != null) {
            ResourceInfo resourceInfo = message.getMessageExtra();
            if (resourceInfo != null) {
                if (viewHolder.separator != null) {
                    viewHolder.separator.setVisibility(View.VISIBLE);
                }
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                ImageLoader.create(context).loadWithFallback(UrlUtils.resolveUrl(resourceInfo.getPath()), viewHolder.badgeImage, UiUtils.getCachedDrawable(R.drawable.link_default_not_found));
                viewHolder.subHintText.setText(resourceInfo.getType());
                return;
            }
            if (viewHolder.separator != null) {
                viewHolder.separator.setVisibility(View.INVISIBLE);
            }
            viewHolder.actionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the view to it.
            convertView = LayoutInflater.from(context).inflate(R.layout.group_text_send_webcontent_cell, parent, false);
            holder.setCurrentView(convertView.findViewById(R.id.sender_container));
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatar_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size_text);
            holder.durationText = (TextView) convertView.findViewById(R.id.duration_text);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.check_select_message);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.layout_go_link);
            holder.badgeImage = (RoundedImageView) convertView.findViewById(R.id.badge_image);
            holder.subHintText = (TextView) convertView.findViewById(R.id.sub_message_text);
            holder.originText = (TextView) convertView.findViewById(R.id.title);
            holder.targetText = (TextView) convertView.findViewById(R.id.subTitle);
            holder.photoImage = (RoundedImageView) convertView.findViewById(R.id.photoImageView);
            holder.separator = convertView.findViewById(R.id.divideLayout);
            adjustTextSize(holder.linkTextView);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        bindContent(holder);
        setRowTag(holder.getCurrentView());
        return convertView;
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_SEND_LINK_MESSAGE;
    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onDataLoaded() {
        // Re-renders the text only when the message has text and the holder has a link text view.
        if (!StringUtils.isEmpty(message.getText()) && holder.linkTextView != null) {
            holder.linkTextView.setLinkText(message.renderPreview(false).getEditableText(), message);
        }
    }

}
