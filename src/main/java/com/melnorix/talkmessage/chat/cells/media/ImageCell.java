/*
 * Base for image message rows in a group chat: a rounded main thumbnail, an optional second
 * blurred thumbnail, a caption bubble and an optional action badge. createView inflates the row
 * once, and bindCell runs on every bind. bindCell tags the thumbnail with the scene id and shows a
 * blurred preview from the summary. It then either waits behind a play icon or starts the real
 * load, and finally lays out the caption and the second thumbnail. Subclasses supply the layout
 * and decide, through isProgressVisible, whether the load starts on bind.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import app.cache.ImageUtils;
import app.cache.ConnectivityUtils;
import app.util.ImageSize;
import app.util.collect.StringUtils;
import message.content.ResourceInfo;
import app.util2.UrlUtils;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.utils.BitmapCache;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.bitmap.BitmapUtils;
import com.melnorix.talkmessage.utils.image.BlurTransformation;
import com.melnorix.talkmessage.utils.image.ImageLoadCallback;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public abstract class ImageCell extends GroupReceiveBaseCell {

    /**
     * Starts the full image load into thumbLeft. It does so only while the view's photo tag still
     * equals this message's scene id, compared case-sensitively, so a row recycled for another
     * message is left alone.
     */
    private void bindImageSource(ChatMessageViewHolder holder, String url) {
        if (holder.thumbLeft.getTag(R.id.photo) == null || !StringUtils.equalsCaseSensitive(String.valueOf(holder.thumbLeft.getTag(R.id.photo)), message.getSceneId())) {
            return;
        }
        DownloadManager.DownloadTaskInfo mInfo = null;
        // Download task info is built only when the message has no sender; otherwise
        // Optional.fromNullable passes absent.
        if (!message.getSender().isPresent()) {
            mInfo = new DownloadManager.DownloadTaskInfo(message.getClientTime(), message.getSceneId(), message.getDeliveryState().getValue(), message.getPredefineType().getValue());
        }
        // A page index above 0 turns on the destruct display.
        holder.thumbLeft.setShowDestruct(message.getPageIndex() > 0);
        holder.thumbLeft.loadImageWithHolder(url, R.drawable.list_bg_loading, message.getSummary(), holder.downloadProgressBar, false, message.getSenderOrDefault(), true, Optional.fromNullable(mInfo));
    }

    /**
     * Decides whether to show thumbRight. The caption is measured with the link text's paint; if
     * it is wider than thumbLeft and thumbRight is wider still, thumbRight takes thumbLeft's
     * height and the bubble is widened to thumbRight. For example, a 300 px caption over a 200 px
     * thumbLeft with a 280 px thumbRight gives a 280 px bubble; with a 180 px thumbRight,
     * thumbRight stays hidden.
     */
    private void layoutCaption(ChatMessageViewHolder holder) {
        TextPaint paint = holder.secondaryLinkText.getPaint();
        // The paint takes the view's current text size, which adjustTextSize may have changed at
        // inflation.
        paint.setTextSize(holder.secondaryLinkText.getTextSize());
        int textWidth = 0;
        ChatMessageItem chatMessage = message;
        // A null message, or a null or empty preview text, keeps the measured width at 0.
        if (chatMessage != null && chatMessage.renderPreview(false) != null && chatMessage.renderPreview(false).getEditableText() != null && chatMessage.renderPreview(false).getEditableText().toString().length() > 0) {
            textWidth = (int) paint.measureText(new StringBuilder().append("").append(chatMessage.renderPreview(false).getEditableText().toString()).toString());
        }
        if (textWidth > holder.thumbLeft.getLayoutParams().width) {
            ViewGroup.LayoutParams thumbAttr = holder.thumbLeft.getLayoutParams();
            ViewGroup.LayoutParams rightAttr = holder.thumbRight.getLayoutParams();
            if (thumbAttr.width < rightAttr.width) {
                rightAttr.height = thumbAttr.height;
                UiUtils.setVisible(holder.thumbRight);
                // thumbLeft loses its rounded corners while thumbRight is shown; setBubbleCorners
                // restores them at the start of the next bind.
                holder.thumbLeft.setCornerRadius(0);
                // The second thumbnail loads the same source as the main image, getSenderId. It is
                // center-cropped, run through BlurTransformation, and then handed to
                // ImageLoadCallback with Corner.TOP.
                DrawableRequestBuilder bitmapTypeRequest = Glide.with(context).load(this.message.getSenderId());
                bitmapTypeRequest.placeholder(R.drawable.list_bg_loading);
                bitmapTypeRequest.transform(new CenterCrop(this.context), new BlurTransformation(this.context, 25), new ImageLoadCallback(this.context, 25, 0, ImageLoadCallback.Corner.TOP));
                bitmapTypeRequest.into(holder.thumbRight);
                layoutTextBubble(holder, holder.thumbRight.getLayoutParams().width);
            } else {
                holder.thumbRight.setVisibility(View.GONE);
            }
        } else if (holder.secondaryLinkText.getVisibility() == View.VISIBLE) {
            holder.thumbRight.setVisibility(View.GONE);
            holder.thumbLeft.setCornerRadius(0);
            holder.thumbLeft.setOnlyTopRound(true);
        } else {
            holder.thumbRight.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the caption at the given width when the trimmed preview text is non-empty, and hides
     * it otherwise. In both cases the content view is then anchored to the caption or, when there
     * is none, to the main image.
     */
    private void layoutTextBubble(ChatMessageViewHolder holder, int width) {
        if (this.message.renderPreview(false) == null
                || this.message.renderPreview(false).getEditableText() == null
                || this.message.renderPreview(false).getEditableText().toString().trim().length() == 0) {
            final int marginLeftRes = R.id.main_image;
            holder.secondaryLinkText.setVisibility(View.GONE);
            this.alignToCaption(holder, marginLeftRes);
        } else {
            final int marginLeftRes = R.id.link_text;
            holder.secondaryLinkText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.secondaryLinkText.getLayoutParams();
            layoutParams.width = width;
            holder.secondaryLinkText.setLayoutParams(layoutParams);
            holder.secondaryLinkText.setLinkText(this.message.renderPreview(false).getEditableText(), this.message);
            this.alignToCaption(holder, marginLeftRes);
        }
    }

    /**
     * Adds ALIGN_BOTTOM and ALIGN_RIGHT rules to the anchor. RelativeLayout.addRule replaces any
     * earlier anchor for the same rule, so rebinding moves the view between the caption and the
     * image.
     */
    private void alignToCaption(ChatMessageViewHolder holder, int anchor) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getContentView(holder).getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_BOTTOM, anchor);
        params.addRule(RelativeLayout.ALIGN_RIGHT, anchor);
        getContentView(holder).setLayoutParams(params);
    }


    /**
     * Resets thumbLeft to the standard bubble radius with all corners round, undoing any changes
     * layoutCaption left on a recycled row.
     */
    private void setBubbleCorners(ChatMessageViewHolder holder) {
        int corner = (int) this.context.getResources().getDimension(R.dimen.chat_bubble_corner);
        holder.thumbLeft.setCornerRadius(corner);
        holder.thumbLeft.setOnlyTopRound(false);
    }

    protected View getContentView(ChatMessageViewHolder holder) {
        return holder.bottomLayout;
    }

    protected void bindCell(ChatMessageViewHolder holder) {
        if(holder.messageText != null){
            bindNameText(holder);
        }
        // bindImageSource compares against this tag, so it must be set before the load starts.
        holder.thumbLeft.setTag(R.id.photo, message.getSceneId());
        ImageSize imageSize = message.getSenderOrDefault();
        holder.thumbLeft.setViewSize(imageSize.getWidth(), imageSize.getHeight());
        this.setBubbleCorners(holder);

        // The cache lookup is keyed by getSenderId, the same value later passed as the load URL.
        boolean cached = BitmapCache.getInstance().isCached(message.getSenderId());
        holder.thumbLeft.setImagePreView(BitmapUtils.blur(ImageUtils.decodeHexImage(message.getSummary()), 5, false));
        // Without a cached bitmap, the blurred summary fills the view until the real image
        // arrives; when the summary is empty, the default bitmap is used instead.
        if (!cached) {
            if (!StringUtils.isEmpty(this.message.getSummary())) {
                holder.thumbLeft.setImageBitmap(BitmapUtils.blur(ImageUtils.decodeHexImage(message.getSummary()), 5, false));
            } else {
                holder.thumbLeft.setImageBitmap(ChatMediaHelper.getDefaultBitmap());
            }
        }

        // When the subclass hides progress and nothing is cached, the load waits: the bar shows a
        // play icon, is not started, and auto loading is off. Otherwise the load starts, although
        // offline the bar still shows the play icon without progress.
        if (!this.isProgressVisible() && !cached) {//没有缓存时显示模糊缩略图和下载图标
            if (!StringUtils.isEmpty(this.message.getSummary())) {
                holder.thumbLeft.setImageBitmap(BitmapUtils.blur(ImageUtils.decodeHexImage(message.getSummary()), 5, false));
            } else {
                holder.thumbLeft.setImageBitmap(ChatMediaHelper.getDefaultBitmap());
            }
            holder.downloadProgressBar.showPlayIcon();
            holder.downloadProgressBar.setVisibility(View.VISIBLE);
            holder.downloadProgressBar.setStartProgress(false);
            holder.thumbLeft.setAutoLoad(false);
        } else {
            UiUtils.setVisible(holder.downloadProgressBar);
            if (!ConnectivityUtils.isNetworkConnected()) {
                holder.downloadProgressBar.showPlayIcon();
                holder.downloadProgressBar.setStartProgress(false);
            }
            bindImageSource(holder, message.getSenderId());
        }

        // Only layouts that have an action area bind it. When a message extra is present, the
        // badge is loaded from its resolved path with a fallback drawable, and the extra's type
        // becomes the hint text.
        if (holder.actionLayout != null) {
            ResourceInfo enity = message.getMessageExtra();
            if (enity != null) {
                holder.actionLayout.setVisibility(View.VISIBLE);
                ImageLoader.create(context).loadWithFallback(UrlUtils.resolveUrl(enity.getPath()), holder.badgeImage, UiUtils.getCachedDrawable(R.drawable.messages_b2cta));
                holder.subHintText.setText(enity.getType());
            } else {
                holder.actionLayout.setVisibility(View.GONE);
            }
        }
        // layoutTextBubble must run before layoutCaption, because layoutCaption reads the caption
        // visibility it sets and may widen the bubble again to thumbRight's width.
        this.bindNameViews(holder.sizeText, holder.durationText);
        this.layoutTextBubble(holder, holder.thumbLeft.getLayoutParams().width);
        this.bindTime(holder);
        this.bindAvatar(holder);
        this.bindCommonState(holder);
        this.layoutCaption(holder);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        final ChatMessageViewHolder holder;

        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(this.getLayoutId(), parent, false);
            holder.avatarImage = (CustomRoundImage) convertView.findViewById(R.id.avatar_image);
            holder.thumbLeft = (RoundedImageView) convertView.findViewById(R.id.main_image);
            holder.thumbRight = (RoundedImageView) convertView.findViewById(R.id.thumb_image);
            holder.downloadProgressBar = (RoundProgressBar) convertView.findViewById(R.id.download_progress);
            holder.messageText = (TextView) convertView.findViewById(R.id.message_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatar_icon);
            holder.linkTitleText = (TextView) convertView.findViewById(R.id.link_title_text);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size_text);
            holder.durationText = (TextView) convertView.findViewById(R.id.duration_text);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.select_box);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
            holder.secondaryLinkText = (AutoLinkTextView) convertView.findViewById(R.id.link_text);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.action_layout);
            holder.badgeImage = (RoundedImageView) convertView.findViewById(R.id.badge_image);
            holder.subHintText = (TextView) convertView.findViewById(R.id.sub_hint_text);
            holder.setCurrentView(convertView.findViewById(R.id.row_container));
            // The caption size is adjusted here because layoutCaption measures text with this
            // view's paint.
            this.adjustTextSize(holder.secondaryLinkText);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        this.bindCell(holder);
        this.setRowTag(holder.thumbLeft);
        this.setRowTag(holder.secondaryLinkText);

        return convertView;
    }

    protected abstract int getLayoutId();

    /**
     * When this returns false, bindCell leaves an uncached image unloaded behind a play icon.
     */
    protected abstract boolean isProgressVisible();

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {

    }

}
