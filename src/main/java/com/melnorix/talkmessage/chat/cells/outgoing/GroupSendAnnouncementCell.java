/*
 * Builds and binds the row for a group announcement sent by this user. createView inflates the
 * layout once, caches the holder in the view tag, and attaches a layout listener that trims long
 * text to three lines. bindContent then localizes the @All mention, renders the text, picks its
 * gravity, fills the action strip and top image, registers the link preview and applies shared
 * state. The holder field always points at the most recent holder, and onDataLoaded uses it when
 * the link view listener callback fires.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.cache.LinkPreviewManager;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import app.util.collect.StringUtils;
import message.content.ResourceInfo;
import app.util2.UrlUtils;

public final class GroupSendAnnouncementCell extends MessageStatusCell implements LinkView.LinkViewListener {
    /**
     * Holder from the latest createView, set in both the inflate branch and the reuse branch.
     */
    private ChatMessageViewHolder holder;

    private void bindContent(ChatMessageViewHolder viewHolder) {
        // The "@All" token is replaced with "@" plus the localized label in both text and caption.
        // The change is written into the message, so later binds find nothing left to replace
        // unless the label itself contains "@All".
        String announceAll = context.getString(R.string.group_at_all);
        if (message.getText() != null) {
            message.setText(this.message.getText().replace("@All", "@" + announceAll));
        }
        if (message.getCaption() != null) {
            message.setCaption(this.message.getCaption().replace("@All", "@" + announceAll));
        }
        UiUtils.setVisible(viewHolder.avatarIcon, viewHolder.linkTextView, viewHolder.getCurrentView());
        viewHolder.linkTextView.setLinkText(message.renderPreview(false).getEditableText(), message);
        if (viewHolder.linkTextView != null) {
            viewHolder.linkTextView.setLinkTextColor(SkinManager.getInstance().getTintColor());
        }
        // Null text or text of up to 4 characters is centered. Example: "Hi" (2) is centered,
        // while "Hello" (5) starts at the leading edge. Gravity is set in both cases, so a
        // recycled view never keeps the old value.
        if (viewHolder.linkTextView.getText() == null || viewHolder.linkTextView.getText().length() <= 4) {
            viewHolder.linkTextView.setGravity(Gravity.CENTER);
        } else {
            viewHolder.linkTextView.setGravity(Gravity.START);
        }
        bindNameViews(viewHolder.sizeText, viewHolder.durationText);
        // Padding is reset to zero on every bind.
        viewHolder.linkTextView.setPadding(0, 0, 0, 0);
        // The action strip shows with its badge image and type text only when the message carries
        // resource info. Otherwise it is hidden, so a recycled row loses the previous strip.
        if (viewHolder.actionLayout != null) {
            ResourceInfo resourceInfo = this.message.getMessageExtra();
            if (resourceInfo != null) {
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                ImageLoader.create(context).loadWithFallback(UrlUtils.resolveUrl(resourceInfo.getPath()), viewHolder.badgeImage, UiUtils.getCachedDrawable(R.drawable.link_default_not_found));
                viewHolder.subHintText.setText(resourceInfo.getType());
            } else {
                viewHolder.actionLayout.setVisibility(View.GONE);
            }
        }
        // A remote URL shows the top image, loaded with Glide. Without one the drawable is cleared
        // as well as hidden, so a recycled row cannot show the previous image.
        if (!TextUtils.isEmpty(this.message.getRemoteUrl())) {
            viewHolder.topIcon.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(this.context).load(UrlUtils.resolveUrl(this.message.getRemoteUrl())).into(viewHolder.topIcon);
        } else {
            viewHolder.topIcon.setImageDrawable(null);
            viewHolder.topIcon.setVisibility(View.GONE);
        }
        LinkPreviewManager.getInstance().bindLinkView(context, message, viewHolder, (ViewGroup) viewHolder.getCurrentView(), this);
        setRowTag(viewHolder.linkTextView);
        bindCommonState(viewHolder);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The local holder shadows the field only inside this block. The same object is also
            // stored in the field, and after the if/else the name refers to the field again.
            final ChatMessageViewHolder holder = this.holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.group_text_send_annouce_cell, null);
            holder.linkTextView = (AutoLinkTextView) convertView.findViewById(R.id.link_text);
            // Cuts text longer than three lines down to three lines with an ellipsis
            holder.linkTextView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Layout layout = holder.linkTextView.getLayout();
                // Before the first measure there is no Layout yet, so the pass is skipped.
                if (layout == null) {
                    return;
                }
                if (layout.getLineCount() > 3) {
                    String text = holder.linkTextView.getText().toString();
                    TextPaint paint = holder.linkTextView.getPaint();
                    int leftPadding = holder.linkTextView.getPaddingLeft();
                    int rightPadding = holder.linkTextView.getPaddingRight();
                    // The width budget is three lines of content width minus three text sizes of
                    // slack. Example: width 600 px, paddings of 20 px each and a text size of 40
                    // px give (600 - 20 - 20) * 3 - 3 * 40 = 1560 px for TextUtils.ellipsize,
                    // which cuts the end and adds an ellipsis.
                    float lineMoreLength = 3 * holder.linkTextView.getTextSize();
                    holder.linkTextView.setText(TextUtils.ellipsize(text, paint, ((holder.linkTextView.getWidth() - leftPadding) - rightPadding) * 3 - lineMoreLength, TextUtils.TruncateAt.END));
                }
            });
            // This layout may lack the move layout; in that case container stays unset.
            View textLayout = convertView.findViewById(R.id.bottom_move_layout);
            if (textLayout != null) {
                holder.container = (LinearLayout) textLayout;
            }
            holder.avatarImage = (CustomRoundImage) convertView.findViewById(R.id.avator_image);
            holder.setCurrentView(convertView.findViewById(R.id.sender_container));
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatar_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.linkTitleText = (TextView) convertView.findViewById(R.id.link_title_text);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size_text);
            holder.durationText = (TextView) convertView.findViewById(R.id.duration_text);
            holder.retryIcon = (ImageView) convertView.findViewById(R.id.pending_status_icon);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.check_select_message);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.layout_go_link);
            holder.badgeImage = (RoundedImageView) convertView.findViewById(R.id.badge_image);
            holder.subHintText = (TextView) convertView.findViewById(R.id.sub_message_text);
            holder.topIcon = (ImageView) convertView.findViewById(R.id.session_top_img);
            adjustTextSize(holder.linkTextView);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        // Content is bound first, then the avatar, then the row tag on the sender container.
        bindContent(holder);
        bindUserAvatar(holder);
        setRowTag(holder.getCurrentView());
        return convertView;
    }

    @Override
    public void onDataLoaded() {
        // Re-renders only when the message has text and the holder has a text view.
        if (!StringUtils.isEmpty(message.getText()) && holder.linkTextView != null) {
            holder.linkTextView.setLinkText(message.renderPreview(false).getEditableText(), message);
        }
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_SEND_ANNOUNCEMENT;
    }

    @Override
    public void onNoData() {

    }
}
