/*
 * Renders an image message row with a thumbnail, a blurred preview, a download progress overlay,
 * an optional caption and a bubble view anchored beside them. createView builds or reuses the
 * holder and then calls bindImageContent. bindImageContent tags the thumbnail with the message's
 * scene id and chooses between a placeholder with a play icon and loadImage, based on cache state
 * and connectivity. It then sizes the thumbnail, and updateCaptionLayout fits the caption to the
 * thumbnail width. setCaptionStyle re-anchors the bubble and restyles the name, link title, avatar
 * icon and bottom layout. Subclasses supply the layout and the cache check, and may override which
 * view counts as the bubble.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUtils;
import app.cache.ConnectivityUtils;
import app.util.ImageSize;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.utils.BitmapCache;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatMessageValidator;
import com.melnorix.talkmessage.utils.bitmap.BitmapUtils;
import com.melnorix.talkmessage.widget.AutoLinkTextView;

public abstract class ImageMessageCell extends BaseChatCell {

    /**
     * The layout must contain the ids looked up in createView, including thumb_left, share_link
     * and image_bottom_layout.
     */
    protected abstract int getLayoutId();
    /**
     * When this is false and BitmapCache also misses, the row shows a placeholder instead of
     * loading.
     */
    protected abstract boolean isImageCached();

    /**
     * By default the bubble is the bottom layout. Its layout params are cast to
     * RelativeLayout.LayoutParams, so any override must return a view whose parent is a
     * RelativeLayout.
     */
    protected View getBubbleView(ChatMessageViewHolder holder) {
        return holder.bottomLayout;
    }

    /**
     * addRule overwrites the earlier anchor for the same verb, so each call fully re-anchors the
     * bubble's bottom and right edges to the given view.
     */
    private void alignBubbleTo(ChatMessageViewHolder holder, int anchorViewId) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getBubbleView(holder).getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorViewId);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorViewId);
        getBubbleView(holder).setLayoutParams(layoutParams);
    }

    /**
     * Loads only while the thumbnail's renew tag equals the current message's scene id, compared
     * case-sensitively as strings. A missing or stale tag from a recycled row skips the load. A
     * page index above zero turns on the destruct display.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void loadImage(ChatMessageViewHolder holder, String path) {
        // Only load when the view still belongs to this message
        if (holder.thumbLeft.getTag(R.id.renew) != null && StringUtils.equalsCaseSensitive(String.valueOf(holder.thumbLeft.getTag(R.id.renew)), message.getSceneId())) {
            holder.thumbLeft.setShowDestruct(message.getPageIndex() > 0);
            holder.thumbLeft.loadImageWithHolder(path, R.drawable.default_image, message.getSummary(), holder.downloadProgressBar, false, message.getSenderOrDefault(), true, ChatMessageValidator.validateChatMessage(message));
        }
    }

    /**
     * The caption shows only when its trimmed text is non-empty, so "  " counts as no caption.
     * When it shows, its width is set to the width passed in.
     */
    private void updateCaptionLayout(ChatMessageViewHolder holder, int width) {
        if (message.getPreview() != null && message.getPreview().getEditableText() != null
                && message.getPreview().getEditableText().toString().trim().length() != 0) {
            holder.secondaryLinkText.setVisibility(View.VISIBLE);
            setCaptionStyle(holder, true);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.secondaryLinkText.getLayoutParams();
            layoutParams.width = width;
            holder.secondaryLinkText.setLayoutParams(layoutParams);
            holder.secondaryLinkText.setLinkText(message.getPreview().getEditableText(), message);
            // Calls setCaptionStyle before alignBubbleTo. The share_link anchor set here is the
            // same one setCaptionStyle already applied.
            alignBubbleTo(holder, R.id.share_link);
        } else {
            holder.secondaryLinkText.setVisibility(View.GONE);
            // setCaptionStyle runs after this call, so its image_content anchor replaces the
            // thumb_left anchor set here.
            alignBubbleTo(holder, R.id.thumb_left);
            setCaptionStyle(holder, false);
        }
    }

    private void setBubbleCorner(ChatMessageViewHolder holder) {
        // The dimension in pixels is truncated to an int for the radius.
        holder.thumbLeft.setCornerRadius((int) context.getResources().getDimension(R.dimen.cornerRadius));
    }

    /**
     * Each branch sets every property it touches: margin, both anchors, the name and link colors,
     * the avatar icon and its bottom margin, and the bottom gravity. A recycled row therefore
     * never keeps the other style's values. The name color is the same in both styles.
     */
    private void setCaptionStyle(ChatMessageViewHolder holder, boolean captionVisible) {
        if (!captionVisible) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getBubbleView(holder).getLayoutParams();
            layoutParams.rightMargin = UiUtils.dpToPx(7);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.image_content);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_content);
            getBubbleView(holder).setLayoutParams(layoutParams);

            holder.nameText.setTextColor(getResourceColor(R.color.default_name));
            TextView tv = holder.linkTitleText;
            if (tv != null) {
                tv.setTextColor(getResourceColor(R.color.default_message));
            }

            ImageView avatar = holder.avatarIcon;
            if (avatar != null) {
                avatar.setImageResource(R.drawable.avatar_icon_2);

                LinearLayout.LayoutParams avatarIconLayoutParams = (LinearLayout.LayoutParams)avatar.getLayoutParams();
                avatarIconLayoutParams.bottomMargin = 0;
                avatar.setLayoutParams(avatarIconLayoutParams);
            }

            LinearLayout bottom = holder.bottomLayout;
            if (bottom != null) {
                bottom.setGravity(Gravity.CENTER_VERTICAL);
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getBubbleView(holder).getLayoutParams();
            // With a caption, a LinearLayout bubble gets a 3dp right margin and any other view
            // gets 2dp.
            layoutParams.rightMargin = getBubbleView(holder) instanceof LinearLayout ? UiUtils.dpToPx(3) : UiUtils.dpToPx(2);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.share_link);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.share_link);
            getBubbleView(holder).setLayoutParams(layoutParams);

            holder.nameText.setTextColor(getResourceColor(R.color.default_name));
            TextView tv = holder.linkTitleText;
            if (tv != null) {
                tv.setTextColor(getResourceColor(R.color.link_color));
            }

            ImageView avatar = holder.avatarIcon;
            if (avatar != null) {
                avatar.setImageResource(R.drawable.avatar_icon);

                LinearLayout.LayoutParams avatarIconLayoutParams = (LinearLayout.LayoutParams)avatar.getLayoutParams();
                avatarIconLayoutParams.bottomMargin = UiUtils.dpToPx(3);
                holder.avatarIcon.setLayoutParams(avatarIconLayoutParams);
            }
            LinearLayout bottom = holder.bottomLayout;
            if (bottom != null) {
                bottom.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            }
        }
    }

    /**
     * The scene id tag is set first so that the guard in loadImage matches this message.
     */
    protected void bindImageContent(ChatMessageViewHolder holder) {
        holder.thumbLeft.setTag(R.id.renew, message.getSceneId());
        holder.thumbLeft.setIsGif(true);
        setBubbleCorner(holder);

        // The preview is always the summary decoded from hex and blurred with radius 5, whether or
        // not the full image loads.
        holder.thumbLeft.setImagePreView(BitmapUtils.blur(ImageUtils.decodeHexImage(message.getSummary()), 5, false));
        // There are three cases. If neither isImageCached nor BitmapCache has the image, a
        // placeholder shows with auto-load off and a visible, idle play icon. If the image is
        // cached but the network is down, it shows a play icon and then still loads. If it is
        // cached and online, it just loads.
        if (!isImageCached() && !BitmapCache.getInstance().isCached(message.getSenderId())) {
            // An empty summary falls back to the default bitmap instead of a blurred preview.
            if (!StringUtils.isEmpty(message.getSummary())) {
                holder.thumbLeft.setImageBitmap(BitmapUtils.blur(ImageUtils.decodeHexImage(message.getSummary()), 5, false));
            } else {
                holder.thumbLeft.setImageBitmap(ChatMediaHelper.getDefaultBitmap());
            }
            holder.thumbLeft.setAutoLoad(false);
            holder.downloadProgressBar.showPlayIcon();
            holder.downloadProgressBar.setVisibility(View.VISIBLE);
            holder.downloadProgressBar.setStartProgress(false);
        } else if (!ConnectivityUtils.isNetworkConnected()) {
            holder.downloadProgressBar.showPlayIcon();
            holder.downloadProgressBar.setStartProgress(false);
            loadImage(holder, message.getSenderId());
        } else {
            loadImage(holder, message.getSenderId());
        }
        bindNameViews(holder.sizeText, holder.durationText);

        // Width and height come from getSenderOrDefault.
        ImageSize size = message.getSenderOrDefault();
        holder.thumbLeft.setViewSize(size.getWidth(), size.getHeight());

        // Runs after setViewSize, so the caption width is read from the thumbnail's params as they
        // stand once sized.
        updateCaptionLayout(holder, holder.thumbLeft.getLayoutParams().width);
        bindTime(holder);
        bindAvatar(holder);
        bindCommonState(holder);
    }

    @Override
    public View createView(View view, ViewGroup parent) {
        ChatMessageViewHolder holder;
        if (view == null) {
            holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context).inflate(getLayoutId(), null);

            View tmpView = view.findViewById(R.id.container);
            if (tmpView != null) {
                holder.container = (LinearLayout) tmpView;
            }
            holder.avatarImage = view.findViewById(R.id.avatar);
            holder.thumbLeft = view.findViewById(R.id.thumb_left);
            holder.downloadProgressBar = view.findViewById(R.id.download_progress);
            holder.messageText = (TextView) view.findViewById(R.id.body_text);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.avatarIcon = (ImageView) view.findViewById(R.id.avatar_icon);
            holder.linkTitleText = (TextView) view.findViewById(R.id.title_link_text);
            holder.sizeText = (TextView)view.findViewById(R.id.size);
            holder.durationText = (TextView)view.findViewById(R.id.duration);
            holder.selectBox = (CheckBox)view.findViewById(R.id.check_box);

            holder.bottomLayout = view.findViewById(R.id.image_bottom_layout);
            holder.secondaryLinkText = (AutoLinkTextView) view.findViewById(R.id.share_link);
            // Text size is adjusted only when the view is inflated, not on each rebind.
            adjustTextSize(holder.secondaryLinkText);

            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }
        bindImageContent(holder);
        // Both the thumbnail and the caption are tagged for the row.
        setRowTag(holder.thumbLeft);
        setRowTag(holder.secondaryLinkText);
        return view;
    }

    /**
     * Image rows add nothing in this hook.
     */
    @Override
    public void bindExtra(ChatMessageViewHolder holder) {

    }

}
