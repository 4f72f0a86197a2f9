/*
 * Renders a chat row for a video message and drives the upload of a locally chosen video.
 * createView reuses or inflates a view holder and clears stale bitmaps when a recycled view
 * switches messages. It then binds the blurred preview, progress or play icon, the duration and
 * size footer, and the message state. While a message is sending its attachment, binding starts an
 * upload only if that scene's ChatCellState has no recorded progress, and may first mark the video
 * for compression to at most 640px. ChatCellState objects live in the static
 * PendingMessageQueue.messageCells map, so progress and the bound holder survive view recycling.
 * Upload callbacks update that state; on success they rewrite the message with the uploaded URL
 * and signature and submit it, and on failure they mark it failed and cache a local bitmap.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.upload.UploadMediaType;
import app.upload.UploadListener;
import app.upload.UploadState;
import app.upload.UploadTask;
import app.upload.FileUploader;
import app.cache.ImageUrls;
import app.log.AsyncLog;
import app.model.message.MessageModel;
import app.util.ImageSize;
import app.net.model.SignedPayload;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.BitmapUtils;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ParseUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.MessageStatusNotifier;
import com.melnorix.talkmessage.chat.cells.ChatCellState;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;
import com.melnorix.talkmessage.chat.photo.PhotoSelectionManager;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.StringUtils;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatMessageValidator;
import com.melnorix.talkmessage.utils.image2.ImageCache;
import com.melnorix.talkmessage.widget.UploadImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.io.File;

/**
 * Subclasses provide the layout and refreshState; initRow must be called before any bind that
 * starts an upload, because the upload is executed on the adapter's executor.
 */
public abstract class AbstractVideoCell extends MessageStatusCell implements com.melnorix.talkmessage.chat.cells.ChatRowInitializer, UploadListener {
    private ChatAdapter adapter;
    /**
     * Upload settings for the current video, taken from PhotoSelectionManager or created fresh. It
     * keeps its value across binds of this cell, so startVideoUpload's early return leaves a
     * previous value, or null, in place.
     */
    private UploadState uploadTask;
    /**
     * Set by loadVideoMetadata and then copied into uploadTask. scaledWidth starts from
     * originalHeight and scaledHeight from originalWidth, and this pairing is kept consistently
     * everywhere below.
     */
    private int rotation = 0, originalHeight = 0, originalWidth = 0, scaledWidth = 0, scaledHeight = 0, bitrate = 0;
    private float durationMillis = 0;

    /**
     * The key is the target id, or the sender id when the target id is empty. The same key is used
     * as the upload path in bindVideoView.
     */
    private void updateImageTag(View view) {
        Object tag = view.getTag(R.id.tag_first);
        String key = app.util.collect.StringUtils.isEmpty(this.message.getTargetId()) ? this.message.getSenderId() : this.message.getTargetId();
        // A recycled view that last showed a different key still holds that message's bitmaps, so
        // they are cleared before the new message binds. On the first bind the tag is null, and
        // nothing is cleared.
        if (tag != null && !app.util.collect.StringUtils.isEmpty(tag.toString()) && !app.util.collect.StringUtils.equalsIgnoreCase(tag.toString(), key)) {
            UploadImageView imageView = (UploadImageView)view.findViewById(R.id.imageview);
            imageView.getImageView().setImageBitmap(null);
            imageView.getImageView().setMaskImageBitmap(null);
            imageView.getImageView().setImagePreView(null);
        }

        view.setTag(R.id.tag_first, key);
    }

    /**
     * Cell state is keyed by scene id in a shared static map, so every cell instance bound to the
     * same message sees the same progress and holder. Without a scene id, a fresh state is
     * returned each time and never stored.
     */
    private ChatCellState getOrCreateCell() {
        ChatCellState cellState = null;
        if (this.message != null && this.message.getSceneId() != null) {
            cellState = PendingMessageQueue.messageCells.get(this.message.getSceneId());
        }

        if (cellState == null) {
            cellState = new ChatCellState();
            if (this.message != null && this.message.getSceneId() != null) {
                PendingMessageQueue.messageCells.put(this.message.getSceneId(), cellState);
            }
        }

        return cellState;
    }

    /**
     * Does nothing unless the task, message and adapter are all present.
     */
    private void onUploadFailed(UploadTask task, ChatAdapter chatAdapter) {
        if (task != null && this.message != null && chatAdapter != null) {
            this.message.setBubbleStyle(MessageModel.Status.FAILED);
            this.message.setUploadState(ChatMessageItem.UploadStatus.FAILED);
            this.message.setPosition(5);
            // The failed file is decoded at no more than 1920x1080 and rotated by its EXIF data.
            // It is then cached under both its path and its medium URL, so the row can still show
            // the local image.
            Bitmap bitmap = BitmapUtils.decodeFileSized(task.getFilePath(), 1920, 1080);
            bitmap = ImageUtils.rotateByExif(bitmap, task.getFilePath());
            ImageCache.getInstance().addBitmap(task.getFilePath(), bitmap);
            ImageCache.getInstance().addBitmap(ImageUrls.toMediumUrl(task.getFilePath()), ImageUtils.decodeScaledUri(this.context, Uri.parse(CacheManager.getInstance().getLocalUri(task.getFilePath()))));
            this.refreshState();
            chatAdapter.notifyDataSetChanged();
            // Storing null makes the next getOrCreateCell build a new state with no key. The next
            // bind in the sending state therefore starts a fresh upload instead of restoring
            // progress.
            PendingMessageQueue.messageCells.put(this.message.getSceneId(), null);
        }

    }

    // Reads the video's size, rotation, duration and bitrate and scales the size down to at most 640px;
    // returns whether the scaled size differs from the original.
    private boolean loadVideoMetadata(String path) {
        // Each metadata value is parsed directly, so a missing or non-numeric value throws. The
        // catch then logs it and returns false, which means no compression.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int heightValue = Integer.parseInt(retriever.extractMetadata(19));
            int widthValue = Integer.parseInt(retriever.extractMetadata(18));
            int rotationValue = Integer.parseInt(retriever.extractMetadata(24));
            float duration = Float.parseFloat(retriever.extractMetadata(9));
            this.bitrate = Integer.parseInt(retriever.extractMetadata(20));
            this.durationMillis = duration;
            this.rotation = rotationValue;
            this.originalWidth = heightValue;
            this.originalHeight = widthValue;
            this.scaledWidth = this.originalHeight;
            this.scaledHeight = this.originalWidth;
            // The bitrate is first capped at 900000 and then scaled by the size factor, but never
            // below half. Example: a 1920x1080 source gives scale 640/1920 ≈ 0.333, a size of
            // 640x360, and a bitrate of 900000 × 0.5 = 450000.
            if (this.bitrate > 900000) {
                this.bitrate = 900000;
            }

            if (this.scaledWidth > 640 || this.scaledHeight > 640) {
                float scale = 640.0F / (this.scaledWidth > this.scaledHeight ? this.scaledWidth : this.scaledHeight);
                this.scaledWidth = (int)(this.scaledWidth * scale);
                this.scaledHeight = (int)(this.scaledHeight * scale);
                if (this.bitrate != 0) {
                    this.bitrate = (int)(this.bitrate * Math.max(0.5F, scale));
                }
            }

            // Returns true only when both scaled sides differ from their originals, which in
            // practice requires a side above 640. Only in that case is durationMillis multiplied
            // by 1000.
            if (this.scaledWidth != this.originalHeight && this.scaledHeight != this.originalWidth) {
                this.durationMillis *= 1000.0F;
                return true;
            }

            return false;
        } catch (Exception e) {
            AsyncLog.exception(e);
            return false;
        } finally {
            // Release errors are only logged, so they never replace the method's result.
            try {
                retriever.release();
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
    }

    private void applyCornerRadius(ChatMessageViewHolder holder) {
        holder.imageUploadView.setCornerRadius((int)this.context.getResources().getDimension(2131165452));
    }

    private void updateProgressState(ChatMessageViewHolder holder) {
        // Rows with a positive page index limit the footer text to 72dp; all other rows remove the
        // limit, because a recycled holder may carry the previous limit.
        if (this.message.getPageIndex() > 0) {
            holder.contentText.setMaxWidth(UiUtils.dpToPx(72.0F));
        } else {
            holder.contentText.setMaxWidth(Integer.MAX_VALUE);
        }

        holder.imageUploadView.getRoundProgressBar().setCentreColor(this.context.getResources().getColor(2131099763));
        // Icons are updated for every status except sending an attachment, whose progress comes
        // from the upload callbacks. An http sender id starts a download with a round progress
        // bar. A local id shows the play icon unless a download task is running or has recorded
        // progress.
        if (this.message.getBubbleStyle() != MessageModel.Status.SENDING_ATTACHMENT) {
            if (com.melnorix.talkmessage.utils.CommonFunc.isHttpUrl(this.message.getSenderId())) {
                DownloadManager.getInstance().loadWithRoundProgress(this.message.getSenderId(), holder.imageUploadView.getImageView(), holder.imageUploadView.getRoundProgressBar(), this.message.getClientTime(), ChatMessageValidator.validateChatMessage(this.message));
                holder.imageUploadView.getRoundProgressBar().showProgressIcon();
            } else if (ViewLoader.getTaskProgress(this.message.getSenderId()) <= -1
                    && !DownloadManager.getInstance().isTaskRunning(this.message.getSenderId())) {
                holder.imageUploadView.getRoundProgressBar().showPlayIcon();
            } else {
                holder.imageUploadView.getRoundProgressBar().showProgressIcon();
                holder.imageUploadView.getRoundProgressBar().setStartProgress(true);
            }
        }

        // An absent badge counts as 0, so the footer logic runs. The text "duration, size" appears
        // only when the receive time, used here as a byte size, is positive. Otherwise the text is
        // hidden and the status icon is shown.
        if (this.message.getUnreadBadge().or(Integer.valueOf(0)).intValue() >= 0) {
            UiUtils.setGone(holder.stateIconView);
            if (this.message.getReceiveTime().or(Long.valueOf(0L)) > 0L) {
                holder.footerLayout.setBackgroundResource(2131230918);
                UiUtils.setVisible(holder.contentText);
                holder.contentText.setText(StringUtils.formatDuration(this.message.getUnreadBadge().or(Integer.valueOf(0)).intValue()) + ", "
                        + StringUtils.formatFileSize(this.message.getReceiveTime().or(Long.valueOf(0L)).intValue()));
            } else {
                UiUtils.setGone(holder.contentText);
                holder.footerLayout.setBackgroundColor(this.getResourceColor(2131100384));
                UiUtils.setVisible(holder.stateIconView);
            }
        } else {
            UiUtils.setGone(holder.stateIconView);
        }
    }

    private void startVideoUpload(ChatMessageViewHolder holder, String path, UploadMediaType mediaType) {
        // Does nothing if the map, message or scene id is missing.
        if (PendingMessageQueue.messageCells != null && this.message != null && this.message.getSceneId() != null) {
            ChatCellState cellState = this.getOrCreateCell();
            // The holder and adapter are re-attached on every bind, so later callbacks update the
            // view that currently shows this message rather than a recycled one.
            cellState.setChat(holder);
            cellState.setSession(this.adapter);
            holder.imageUploadView.getRoundProgressBar().showProgressIcon();
            // A non-null key means an upload for this scene is already in progress or finished.
            // Only its stored progress is restored, which prevents a second upload when the row is
            // bound again.
            if (cellState.getKey() != null) {
                holder.imageUploadView.setVideoProgress(ParseUtils.parseInt(cellState.getKey()));
                return;
            }

            // The initial 5 shows activity at once, and the "0" key marks the scene as started
            // before the task runs.
            holder.imageUploadView.setVideoProgress(5);
            cellState.setKey("0");
            int index = PhotoSelectionManager.getInstance().indexOfPath(path);
            this.uploadTask = PhotoSelectionManager.getInstance().getItemInfo(index);
            if (this.uploadTask == null) {
                this.uploadTask = new UploadState(0);
                this.uploadTask.setSessionId(path);
                this.uploadTask.setUrl(path);
            }

            File file = new File(path);
            // Compress only files under 80 MB whose size can be scaled down
            if (file.exists() && !this.uploadTask.getDone() && file.length() < 83886080L && this.loadVideoMetadata(path)
                    && this.scaledWidth > 0 && this.scaledWidth != this.originalHeight && this.scaledHeight != this.originalWidth) {
                // The upload state fields carry the compression parameters: errorCode and
                // statusCode hold the scaled size, retryCount the rotation, progress and chunkSize
                // the original size. A new cache path ending in .mp4 is the output. bindVideoView
                // and onComplete read these fields back with the same meanings.
                this.uploadTask.setErrorCode(this.scaledWidth);
                this.uploadTask.setStatusCode(this.scaledHeight);
                this.uploadTask.setRetryCount(this.rotation);
                this.uploadTask.setProgress(this.originalHeight);
                this.uploadTask.setChunkSize(this.originalWidth);
                this.uploadTask.setBitrate(this.bitrate);
                this.uploadTask.setFileName(CacheManager.getInstance().newCacheFilePath() + ".mp4");
                this.uploadTask.setPaused(true);
            } else {
                this.uploadTask.setPaused(false);
            }

            // Auto retry is off, so a failure goes straight to onComplete and then onUploadFailed,
            // and a retry means binding again after the cell state is reset.
            UploadTask task = new FileUploader();
            task.setFilePath(path);
            task.setSource(this.uploadTask);
            task.setMediaType(mediaType);
            task.setAutoRetry(false);
            task.setListener(this);
            cellState.setMedia(task);
            this.adapter.getAsyncExecutor().execute(task);
        }
    }

    protected abstract void refreshState();

    protected void enqueueMessage() {
        PendingMessageQueue.getInstance().submitMessage(this.message);
    }

    protected abstract int getLayoutId();

    protected void bindVideoView(ChatMessageViewHolder holder) {
        // The preview is a hex-encoded image from the summary, blurred with radius 5. It shows
        // until the real image loads.
        holder.imageUploadView.getImageView().setImagePreView(com.melnorix.talkmessage.utils.bitmap.BitmapUtils.blur(app.cache.ImageUtils.decodeHexImage(this.message.getSummary()), 5, false));
        if (this.message.getBubbleStyle() == MessageModel.Status.SENDING_ATTACHMENT) {
            this.startVideoUpload(holder, app.util.collect.StringUtils.isEmpty(this.message.getTargetId()) ? this.message.getSenderId() : this.message.getTargetId(), UploadMediaType.video);
            if (this.uploadTask != null) {
                // A finished upload reports the scaled size and an unfinished one the original
                // size. Rotation 90 or 270 swaps them. Example: an original of 1920x1080 with
                // rotation 90 gives ImageSize(1080, 1920).
                int width = this.uploadTask.getDone() ? this.uploadTask.getErrorCode() : this.uploadTask.getProgress();
                int height = this.uploadTask.getDone() ? this.uploadTask.getStatusCode() : this.uploadTask.getChunkSize();
                if (width > 0) {
                    if (this.uploadTask.getRetryCount() != 90 && this.uploadTask.getRetryCount() != 270) {
                        this.message.setSender(new ImageSize(width, height));
                    } else {
                        this.message.setSender(new ImageSize(height, width));
                    }
                }
            }
        }

        UiUtils.setVisible(holder.imageUploadView);
        this.applyCornerRadius(holder);
        holder.imageUploadView.bindMessage(this.message);
    }

    protected void bindViewHolder(ChatMessageViewHolder holder, View view) {
        // Detaches any download still bound to this recycled view before rebinding it.
        DownloadManager.getInstance().releaseView(view);
        holder.imageUploadView.setStartProgress(false);
        this.bindVideoView(holder);
        this.updateProgressState(holder);
        // Setting position 5 for a failed message makes bindMessageState show the upload view
        // again.
        if (this.message.getBubbleStyle() == MessageModel.Status.FAILED) {
            this.message.setPosition(5);
        }

        this.bindNameViews(holder.sizeText, holder.durationText);
        this.setRowTag(holder.imageUploadView);
        this.bindMessageState(this.message, holder);
    }

    protected void bindMessageState(ChatMessageItem message, ChatMessageViewHolder holder) {
        // Position 4 shows the progress stored in the cell state. Position 3 shows 0 and moves to
        // 4, so the next bind reads stored progress. Position 5 makes the view visible and falls
        // through to the empty default.
        switch(message.getPosition()) {
            case 4:
                ChatCellState cellState = PendingMessageQueue.messageCells.get(message.getSceneId());
                if (cellState != null) {
                    holder.imageUploadView.setProgressText(ParseUtils.parseInt(cellState.getKey()));
                }
                break;
            case 3:
                holder.imageUploadView.setProgressText(0);
                message.setPosition(4);
                break;
            case 5:
                UiUtils.setVisible(holder.imageUploadView);
            default:
        }

        super.bindCell(holder);
    }

    @Override
    public void onProgress(UploadTask task, int progress, int total) {
        // 100 is held back as 99, so only onComplete's success path records "100" in the key.
        if (progress == 100) {
            progress = 99;
        }

        ChatCellState cellState = this.getOrCreateCell();
        ChatMessageViewHolder holder = cellState.getChat();
        // Progress is stored as the key only while a visible holder shows a video upload. A rebind
        // restores progress through that key.
        if (task.isVideoSource() && holder != null && holder.imageUploadView != null && holder.imageUploadView.getVisibility() == View.VISIBLE) {
            holder.imageUploadView.setVideoProgress(progress);
            cellState.setKey(String.valueOf(progress));
        }

    }

    @Override
    public void onComplete(UploadTask task, boolean success, SignedPayload payload, Exception error) {
        ChatCellState cellState = this.getOrCreateCell();
        ChatMessageViewHolder holder = cellState.getChat();
        // The adapter saved in the cell state is preferred, because this cell's own adapter may
        // belong to an earlier bind.
        ChatAdapter chatAdapter = cellState.getSession() != null ? cellState.getSession() : this.adapter;
        Boolean sending = PendingMessageQueue.sendingFlags.get(this.message.getSceneId());
        // The callback is ignored while the scene's sending flag is true. A missing flag counts as
        // not sending.
        if (sending == null || !sending) {
            if (!success) {
                this.onUploadFailed(task, chatAdapter);
                if (holder != null && holder.imageUploadView != null) {
                    holder.imageUploadView.hideProgress();
                }
            } else if (task.isVideoSource()) {
                cellState.setKey("100");
                // The payload data is kept as the user id and resolved into the new sender id.
                // updateProgressState then treats that value as a remote URL to download.
                String data = payload.getData();
                this.message.setPosition(5);
                this.message.setUserId(data);
                if (holder != null && holder.imageUploadView != null) {
                    holder.imageUploadView.updateVideoState();
                }

                this.message.setBubbleStyle(MessageModel.Status.SENDING);
                // The end offset becomes the receive time and the mode becomes the badge. These
                // are the values the footer formats as size and duration.
                this.message.setReceiveTime(Optional.of(this.uploadTask.getEndOffset()));
                this.message.setSenderId(UrlUtils.resolveUrl(data));
                this.message.setUnreadBadge(Optional.of(this.uploadTask.getMode()));
                this.message.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
                this.message.setSummary(payload.getSignature());
                // Sizes are rewritten only for a finished compression, using the same 90/270 swap
                // as bindVideoView.
                if (this.uploadTask.getDone()) {
                    if (this.uploadTask.getRetryCount() != 90 && this.uploadTask.getRetryCount() != 270) {
                        this.message.setSender(new ImageSize(this.uploadTask.getErrorCode(), this.uploadTask.getStatusCode()));
                    } else {
                        this.message.setSender(new ImageSize(this.uploadTask.getStatusCode(), this.uploadTask.getErrorCode()));
                    }
                }

                // The message is queued for sending only after all its fields are updated, then
                // its status is checked and the list is redrawn.
                this.enqueueMessage();
                MessageStatusNotifier.verifyMessageStatus(this.message);
                chatAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void initRow(ChatAdapter chatAdapter) {
        // Stored for startVideoUpload, which needs this adapter's executor.
        this.adapter = chatAdapter;
    }

    @Override
    public View createView(View view, ViewGroup parent) {
        ChatMessageViewHolder holder = null;
        // Inflates and caches the views on first use; a recycled view reuses the holder stored in
        // its tag.
        if (view == null) {
            holder = new ChatMessageViewHolder();
            view = View.inflate(this.context, this.getLayoutId(), null);
            View container = view.findViewById(R.id.layout_container);
            // The container is optional, because not every layout from getLayoutId includes it.
            if (container != null) {
                holder.container = (LinearLayout)container;
            }

            holder.avatarImage = (CustomRoundImage)view.findViewById(R.id.my_row_avatar_img);
            holder.topDivider = view.findViewById(R.id.top_divider);
            holder.imageUploadView = (UploadImageView)view.findViewById(R.id.imageview);
            holder.imageUploadView.setSizeLimits(UiUtils.dpToPx(120.0F), UiUtils.dpToPx(80.0F), UiUtils.dpToPx(180.0F), UiUtils.dpToPx(200.0F));
            holder.imageUploadView.setIsVideo(true);
            holder.contentText = (TextView)view.findViewById(R.id.txt_chat_chat_content);
            holder.footerLayout = (LinearLayout)view.findViewById(R.id.layout_footer);
            holder.stateIconView = (ImageView)view.findViewById(R.id.imageView_status);
            holder.bottomLayout = (LinearLayout)view.findViewById(R.id.tl_bottom_chat_editor);
            holder.avatarIcon = (ImageView)view.findViewById(R.id.avatar);
            holder.nameText = (TextView)view.findViewById(R.id.textview_name);
            holder.linkTitleText = (TextView)view.findViewById(R.id.bubble_container);
            holder.sizeText = (TextView)view.findViewById(R.id.txt_chat_image_size);
            holder.durationText = (TextView)view.findViewById(R.id.txt_chat_video_duration);
            holder.retryIcon = (ImageView)view.findViewById(R.id.retry_message);
            holder.selectBox = (CheckBox)view.findViewById(R.id.item_select_chk_box);
            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder)view.getTag();
        }

        // Stale bitmaps are cleared before binding, so the new preview is not overwritten.
        this.updateImageTag(view);
        this.bindViewHolder(holder, view);
        this.bindUserAvatar(holder);
        return view;
    }
}
