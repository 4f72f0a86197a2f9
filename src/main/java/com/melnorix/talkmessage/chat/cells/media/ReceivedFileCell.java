/*
 * Renders a received-file row with a type icon or thumbnail, the file name, a formatted size and a
 * progress widget for downloading. createView builds or reuses the holder and may broadcast
 * download task info for a cached file. bindFileInfo then re-keys the preview to this message in
 * DownloadManager and calls bindFileContent, which picks the icon and shows either the preview or
 * the progress widget. startDownload and cancelDownload switch the widget state and start or
 * cancel a DownloadManager load. Every DownloadManager call here is keyed by getThumbnailUrl.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.cache.ImageUtils;
import app.message.model.MessageContent;
import app.util.collect.StringUtils;

import com.google.common.collect.Lists;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatMessageValidator;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.bitmap.BitmapUtils;

public abstract class ReceivedFileCell extends BaseChatCell {
    /**
     * The layout must contain the ids looked up in createView, including file_preview_image,
     * progress_bar, forward and file_size.
     */
    protected abstract int getLayoutId();

    /**
     * Type checks use getExtraUrl, but the icon lookup uses getImagePath. A positive resource id
     * from that lookup wins. Otherwise image files load a small JPEG of the thumbnail URL, MP4
     * files get the MP4 icon, and anything else gets the default icon, as does an empty extra URL.
     */
    private void bindFileContent(ChatMessageViewHolder holder) {
        String imagePath = message.getExtraUrl();
        if (StringUtils.isEmpty(imagePath)) {
            holder.previewImage.setImageResource(R.drawable.file_icon_small_default);
        } else {
            int resId = FileUtils.getFileIconResByPath(message.getImagePath());
            if (resId > 0) {
                holder.previewImage.setImageResource(resId);
            } else if (FileUtils.isImageFile(imagePath)) {
                holder.previewImage.setImageUrl(ImageUrls.toSmallJpgUrl(message.getThumbnailUrl()));
            } else if (FileUtils.isMp4(imagePath)) {
                holder.previewImage.setImageResource(R.drawable.file_icon_small_mp4);
            } else {
                holder.previewImage.setImageResource(R.drawable.file_icon_small_default);
            }
        }

        // A file found by existsInCacheLoad shows the preview and hides the progress widget.
        // Otherwise the reverse happens, after the widget is prepared.
        if (FileUtils.existsInCacheLoad(message.getThumbnailUrl())) {
            UiUtils.setVisible(holder.previewImage);
            UiUtils.setGone(holder.progressBar);
        } else {

            // An image with a summary gets that summary blurred at radius 5 as a placeholder. An
            // image without one gets a null placeholder. A non-image gets a null placeholder and
            // an empty URL.
            if (!StringUtils.isEmpty(message.getSummary()) && FileUtils.isImageFile(imagePath) && !FileUtils.isMp4(imagePath)) {
                holder.progressBar.loadImage(BitmapUtils.blur(ImageUtils.decodeHexImage(message.getSummary()), 5, false), ImageUrls.toSmallJpgUrl(message.getThumbnailUrl()));
            } else if (FileUtils.isImageFile(imagePath) && !FileUtils.isMp4(imagePath)) {
                holder.progressBar.loadImage(null, ImageUrls.toSmallJpgUrl(message.getThumbnailUrl()));
            } else {
                holder.progressBar.loadImage(null, "");
            }

            // A file still in the download queue is re-attached to a download and shows the
            // progress icon. Otherwise the widget stops and shows the play icon. For example,
            // progress -1 with no network listener gives the play icon.
            if (isFileInDownloadQueue()) {
                DownloadManager.getInstance().saveTaskAndDownload(message.getThumbnailUrl(), holder.previewImage, holder.progressBar,
                        message.getDeliveryState(), message.getClientTime(), message.getSceneId(), MessageContent.ContentType.FILE);
                holder.progressBar.showProgressIcon();
            } else {
                holder.progressBar.setStartProgress(false);
                holder.progressBar.showPlayIcon();
            }

            UiUtils.setVisible(holder.progressBar);
            UiUtils.setGone(holder.previewImage);
        }
    }

    /**
     * Name text is bound only when the layout has a body text view.
     */
    private void bindFileInfo(ChatMessageViewHolder holder) {
        if (holder.messageText != null) {
            bindNameText(holder);
        }
        // releaseView and then bindView on the same preview view re-key it, with the progress bar,
        // to this message's thumbnail URL before content is bound.
        DownloadManager.getInstance().releaseView(holder.previewImage);
        DownloadManager.getInstance().bindView(holder.previewImage, holder.progressBar, message.getThumbnailUrl());
        holder.forwardText.setText(message.getImagePath());

        // The size text is formatted from getDeliveredTime. INVISIBLE keeps its space in the
        // layout when the value is absent, where GONE would collapse it.
        if (message.getDeliveredTime().isPresent()) {
            holder.authorText.setVisibility(View.VISIBLE);
            holder.authorText.setText(FileUtils.formatFileSize(message.getDeliveredTime().get()));
        } else {
            holder.authorText.setVisibility(View.INVISIBLE);
        }

        bindNameViews(holder.sizeText, holder.durationText);
        // Content binding runs after the download binding above, so any re-attached download uses
        // views already bound to this URL.
        bindFileContent(holder);
        bindCommonState(holder);
        bindTime(holder);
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

            holder.previewImage = view.findViewById(R.id.file_preview_image);
            holder.progressBar = view.findViewById(R.id.progress_bar);
            holder.forwardText = view.findViewById(R.id.forward);
            holder.authorText = view.findViewById(R.id.file_size);

            holder.avatarImage = view.findViewById(R.id.avatar);
            holder.setCurrentView(view.findViewById(R.id.content));
            holder.bottomLayout = view.findViewById(R.id.bottom_layout);

            holder.avatarIcon = (ImageView) view.findViewById(R.id.avatar_icon);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.linkTitleText = (TextView) view.findViewById(R.id.title_link_text);
            holder.sizeText = (TextView)view.findViewById(R.id.size);
            holder.retryIcon = (ImageView) view.findViewById(R.id.retry_icon);
            holder.selectBox = (CheckBox)view.findViewById(R.id.check_box);
            holder.messageText = (TextView) view.findViewById(R.id.body_text);

            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder)view.getTag();
        }

        // Broadcasting happens only for a file that passes the cache check and is not a storage
        // path, and runs once for each task info the validator yields.
        if (hasAutoDownload()) {
            if (!FileUtils.isStoragePath(message.getThumbnailUrl())) {
                for (DownloadManager.DownloadTaskInfo taskInfo : ChatMessageValidator.validateChatMessage(message).asSet()) {
                    DownloadManager.getInstance().broadcastTasks(message.getThumbnailUrl(), Lists.newArrayList(taskInfo));
                }
            }
        }

        bindFileInfo(holder);
        bindAvatar(holder);
        setRowTag(holder.getCurrentView());
        return view;
    }

    /**
     * Uses the same cache test that bindFileContent uses to pick the preview over the progress
     * widget.
     */
    private boolean hasAutoDownload() {
        return FileUtils.existsInCacheLoad(message.getThumbnailUrl());
    }

    /**
     * A tracked progress above -1, or a pending network listener for the URL, counts as queued.
     */
    private boolean isFileInDownloadQueue() {
        return ViewLoader.getTaskProgress(message.getThumbnailUrl()) > -1 || DownloadManager.getInstance().hasNetworkListener(message.getThumbnailUrl());
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
        super.bindExtra(holder);
    }

    /**
     * Resets the widget to its stopped state with the play icon before cancelling the load.
     */
    public void cancelDownload(ChatMessageViewHolder holder) {
        holder.progressBar.setStartProgress(false);
        holder.progressBar.showPlayIcon();
        DownloadManager.getInstance().cancelLoad(message.getThumbnailUrl());
    }

    /**
     * The widget switches to progress at once, but the download starts only when
     * runWhenNetworkReady runs the callback. The callback reads the message field at that time.
     */
    public void startDownload(ChatMessageViewHolder holder) {
        holder.progressBar.setStartProgress(true);
        holder.progressBar.showProgressIcon();
        DownloadManager.getInstance().runWhenNetworkReady(message.getThumbnailUrl(), new Runnable() {
            @Override
            public void run() {
                // Downloads when the URL is marked or is not a local file, and clears the mark
                // before starting.
                if (DownloadManager.getInstance().isDownloadMarked(message.getThumbnailUrl()) || !ChatMediaHelper.isLocalFile(message.getThumbnailUrl())) {
                    DownloadManager.getInstance().markNotDownloaded(message.getThumbnailUrl());

                    CachedDownloadTask task = DownloadManager.getInstance().saveTaskAndDownload(message.getThumbnailUrl(), holder.previewImage, holder.progressBar,
                            message.getDeliveryState(), message.getClientTime(), message.getSceneId(), MessageContent.ContentType.FILE);
                    // or(0L) keeps an absent value from reaching get. For example, an absent or
                    // zero size sets no fallback length, while 2048 sets it to 2048.
                    if (task != null && message.getDeliveredTime().or((Long)0L) > 0L) {
                        task.setFallbackLength(message.getDeliveredTime().get());
                    }
                }
            }
        });
    }

}
