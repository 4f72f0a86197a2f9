/*
 * Renders a video message row: a blurred preview decoded from getSummary, a round progress control
 * whose icon reflects download state, and a footer with duration and file size. createView
 * inflates or recycles the row, stores the holder in currentHolder for newHolder, stops the
 * progress animation and calls bindData. bindData tags the preview with the scene id.
 * loadVideoThumb proceeds only while that tag matches, and then either attaches to a running
 * download or rebroadcasts a cached one.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.AppConfig;
import app.util.collect.StringUtils;
import app.util.ImageSize;
import app.util2.UrlUtils;
import app.message.model.MessageContent;
import app.cache.ImageUtils;

import com.g.elogin.R;
import com.google.common.base.Optional;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.utils.MediaDefaults;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatMessageValidator;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.bitmap.BitmapUtils;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public abstract class VideoCell extends GroupReceiveBaseCell {
    /**
     * Holder of the most recently bound row; it is null until the first createView.
     */
    private ChatMessageViewHolder currentHolder;

    /**
     * The tag check skips loading when a recycled view no longer shows this message. The thumbnail
     * is requested at twice the stored preview size, so 160x90 asks for 320x180.
     * MediaDefaults.previewSize is used when getSender is absent.
     */
    private void loadVideoThumb(ChatMessageViewHolder holder, String localCacheKey) {
        if (holder.thumbLeft.getTag() != null
                && StringUtils.equalsCaseSensitive(String.valueOf(holder.thumbLeft.getTag()),
                message.getSceneId())) {

            ImageSize baseSize = message.getSender().or(MediaDefaults.previewSize);
            holder.thumbLeft.loadVideo(localCacheKey, 2131232887, message.getSummary(), false,
                    baseSize.getWidth() * 2, baseSize.getHeight() * 2, true, Optional.absent());

            // A value above -1 links the download for getSenderId to this row's progress bar, with
            // unknown length. Otherwise, a cached file together with a present validation result
            // leads to a rebroadcast of the download task.
            int loadProgress = ViewLoader.getTaskProgress(message.getSenderId());
            if (loadProgress > -1) {
                DownloadManager.getInstance().loadWithRoundProgress(UrlUtils.resolveUrl(message.getSenderId()), holder.thumbLeft, holder.progressBar, CachedDownloadTask.unknownLength, ChatMessageValidator.validateChatMessage(message));
            } else if (FileUtils.existsInCacheLoad(message.getSenderId()) && ChatMessageValidator.validateChatMessage(message).isPresent()) {
                DownloadManager.getInstance().broadcastDownloadTask(message.getSenderId(), ChatMessageValidator.validateChatMessage(message));
            }
        }
    }

    private void applyCornerRadius(ChatMessageViewHolder holder) {
        // getDimension returns pixels as a float, which is truncated to int here.
        int radius = (int) context.getResources().getDimension(2131165452);
        holder.thumbLeft.setCornerRadius(radius);
    }

    /**
     * Narrows contentText to 72 dp when getPageIndex is positive and leaves it unlimited
     * otherwise. The progress icon shows progress for a tracked task or a network listener, retry
     * when the file is in the cache, and play in any other case.
     */
    private void bindVideoStatus(ChatMessageViewHolder holder) {
        holder.contentText.setMaxWidth(Integer.MAX_VALUE);
        if (message.getPageIndex() > 0) {
            holder.contentText.setMaxWidth(UiUtils.dpToPx(72.0F));
        } else {
            holder.contentText.setMaxWidth(Integer.MAX_VALUE);
        }

        int taskProgress = ViewLoader.getTaskProgress(message.getSenderId());
        if (taskProgress > -1 || DownloadManager.getInstance().hasNetworkListener(message.getSenderId())) {
            holder.progressBar.showProgressIcon();
            holder.progressBar.setStartProgress(true);
        } else {

            boolean exist = FileUtils.existsInCacheLoad(message.getSenderId());
            if (exist) {
                holder.progressBar.showRetryIcon();
            } else {
                holder.progressBar.showPlayIcon();
            }
        }
        holder.progressBar.setCentreColor(context.getResources().getColor(2131099763));
        UiUtils.setVisible(holder.progressBar);

        // A missing unread badge counts as 0 and takes the first branch; only a negative value
        // skips the footer and just hides the state icon.
        int duration = message.getUnreadBadge().or(0);
        if (duration >= 0) {
            UiUtils.setGone(holder.stateIconView);
            long fileSize = message.getReceiveTime().or(0L);
            // A positive size shows the text formatDuration(d) + ", " + formatFileSize(s), for
            // example d=65 and s=2048. A size of 0 or an absent one hides the text and shows the
            // state icon on a plain background colour.
            if (fileSize > 0) {
                holder.footerLayout.setBackgroundResource(2131230918);
                UiUtils.setVisible(holder.contentText);
                // The long size is narrowed with intValue before formatting.
                holder.contentText.setText(com.melnorix.talkmessage.utils.StringUtils.formatDuration(message.getUnreadBadge().or(0)) + ", " + com.melnorix.talkmessage.utils.StringUtils.formatFileSize(message.getReceiveTime().or(0L).intValue()));
            } else {
                UiUtils.setGone(holder.contentText);
                holder.footerLayout.setBackgroundColor(getResourceColor(2131100384));
                UiUtils.setVisible(holder.stateIconView);
            }
        } else {
            UiUtils.setGone(holder.stateIconView);
        }
    }

    /**
     * The scene id tag must be set on thumbLeft before loadVideoThumb compares it, so this order
     * matters.
     */
    protected void bindData(ChatMessageViewHolder holder) {
        EmojiSpans.setEmojiText(message.getTopic(), holder.messageText);
        holder.thumbLeft.setTag(message.getSceneId());
        ImageSize imageSize = message.getSenderOrDefault();
        holder.thumbLeft.setViewSize(imageSize.getWidth(), imageSize.getHeight());
        applyCornerRadius(holder);
        // The preview is decoded from the hex text in getSummary and blurred, so something shows
        // before any real thumbnail loads.
        holder.thumbLeft.setImagePreView(BitmapUtils.blur(ImageUtils.decodeHexImage(message.getSummary()), 5, false));


        bindVideoStatus(holder);


        if (!StringUtils.isEmpty(message.getSenderId())) {
            if (message.getPredefineType() == MessageContent.ContentType.VIDEO) {
                String cacheUri;
                // The cache key swaps the video's file extension. When webp is unavailable, it
                // becomes .jpg and is mapped through CacheManager's cache path; otherwise the
                // .webp name is used directly.
                if (!AppConfig.getInstance().isWebpAvailable(message.getSenderId())) {
                    String fileExt = com.melnorix.talkmessage.utils.StringUtils.getFileExtension(message.getSenderId());
                    String newLocalKey = message.getSenderId().replace(fileExt, ".jpg");
                    cacheUri = CacheManager.getInstance().getCachePath(newLocalKey, false);
                } else {
                    cacheUri = message.getSenderId().replace(com.melnorix.talkmessage.utils.StringUtils.getFileExtension(message.getSenderId()), ".webp");
                }
                loadVideoThumb(holder, cacheUri);
            }
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.progressBar.getLayoutParams();
        // The margin is set on every bind, so a recycled row does not keep the 24 dp offset used
        // when getExt has a value.
        if (message.getExt().isPresent()) {
            params.topMargin = UiUtils.dpToPx(24.0F);
        } else {
            params.topMargin = 0;
        }
        holder.progressBar.setLayoutParams(params);
        bindNameViews(holder.sizeText, holder.durationText);
        bindTime(holder);
        bindAvatar(holder);
        bindCommonState(holder);
    }

    protected abstract int getLayoutId();
    @Override
    public ChatMessageViewHolder newHolder() {
        return currentHolder;
    }

    @Override
    public View createView(View view, ViewGroup root) {
        ChatMessageViewHolder holder;
        if (view == null) {
            holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context).inflate(getLayoutId(), null);
            View content = view.findViewById(R.id.chat_message_rl_content);
            if (content != null) {
                holder.container = (LinearLayout) content;
            }
            holder.avatarImage = (CustomRoundImage) view.findViewById(R.id.chat_message_riv_photo);
            holder.thumbLeft = (RoundedImageView) view.findViewById(R.id.chat_message_iv_image_preview);
            holder.progressBar = (RoundProgressBar) view.findViewById(R.id.chat_load_progressbar);
            // Marks the preview as video and bounds it to between 120x80 dp and 180x200 dp.
            holder.thumbLeft.setIsVideo(true);
            holder.thumbLeft.setMinimumWidth(UiUtils.dpToPx(120.0F));
            holder.thumbLeft.setMinimumHeight(UiUtils.dpToPx(80.0F));
            holder.thumbLeft.setMaxWidth(UiUtils.dpToPx(180.0F));
            holder.thumbLeft.setMaxHeight(UiUtils.dpToPx(200.0F));
            holder.contentText = (TextView) view.findViewById(R.id.chat_tv_msg_content);
            holder.footerLayout = (LinearLayout) view.findViewById(R.id.chat_ll_img_text);
            holder.stateIconView = (ImageView) view.findViewById(R.id.chat_ic_status);
            holder.messageText = (TextView) view.findViewById(R.id.chat_text_message);
            holder.nameText = (TextView) view.findViewById(R.id.chat_text_name);
            holder.nameText = (TextView) view.findViewById(R.id.chat_text_name);
            holder.linkTitleText = (TextView) view.findViewById(R.id.chat_text_date);
            holder.sizeText = (TextView) view.findViewById(R.id.tv_title);
            holder.durationText = (TextView) view.findViewById(R.id.chat_m_tv_duration);
            holder.selectBox = (CheckBox) view.findViewById(R.id.chat_message_checkbox);

            holder.avatarIcon = (ImageView) view.findViewById(R.id.chat_itv_icon);

            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }
        currentHolder = holder;
        // The progress animation is stopped before binding; bindVideoStatus restarts it only for
        // an active download.
        holder.progressBar.setStartProgress(false);
        bindData(holder);

        // The row tag is set on the preview image.
        setRowTag(holder.thumbLeft);
        return view;
    }

    /**
     * Left empty, so this cell binds nothing extra here.
     */
    @Override
    public void bindExtra(ChatMessageViewHolder holder) {

    }
}
