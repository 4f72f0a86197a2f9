/*
 * Renders a chat row for a file attachment and drives that file's upload and download. createView
 * inflates or reuses the row, then bindFileContent picks one of three states: uploading (status
 * SENDING_ATTACHMENT), waiting for a download (progress bar with an icon) or available locally
 * (preview image). It finishes with the parent's bindCell. The upload for each message lives in
 * the static PendingMessageQueue.messageCells map keyed by scene id, so a recycled or recreated
 * cell finds the running UploadTask there. The callbacks onProgress and onComplete reach the
 * holder stored in that state, and initRow must supply the adapter before any upload starts.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.cache.ImageUtils;
import app.upload.FileUploader;
import app.upload.UploadMediaType;
import app.upload.UploadListener;
import app.upload.UploadTask;
import app.model.message.MessageModel;
import app.util.collect.StringUtils;
import app.message.model.MessageContent;
import app.net.model.SignedPayload;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.DownloadManager.DownloadTaskInfo;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.MessageStatusNotifier;
import com.melnorix.talkmessage.chat.cells.ChatCellState;
import com.melnorix.talkmessage.chat.cells.ChatRowInitializer;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatMessageValidator;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.bitmap.BitmapUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public abstract class FileMessageCell extends MessageStatusCell implements UploadListener, ChatRowInitializer {

    /**
     * Set by initRow; startUpload calls adapter.getAsyncExecutor(), so initRow must run before a
     * SENDING_ATTACHMENT message is bound.
     */
    private ChatAdapter adapter;

    /**
     * Looks up the shared state for this message's scene id and creates one when absent. The new
     * state is stored only when message and scene id are non-null, so without a scene id each call
     * returns a fresh, unshared state.
     */
    private ChatCellState getOrCreateCellState() {
        ChatCellState state = null;
        if (this.message != null && this.message.getSceneId() != null) {
            state = PendingMessageQueue.messageCells.get(this.message.getSceneId());
        }
        if (state == null) {
            state = new ChatCellState();
            if (this.message != null && this.message.getSceneId() != null) {
                PendingMessageQueue.messageCells.put(this.message.getSceneId(), state);
            }
        }
        return state;
    }

    /**
     * Marks both bubble status and upload state FAILED, lets the subclass show the failure and
     * refreshes the list; does nothing if any argument is null.
     */
    private void onUploadFailed(UploadTask uploader, ChatAdapter session) {
        if (uploader != null && this.message != null && session != null) {
            this.message.setBubbleStyle(MessageModel.Status.FAILED);
            this.message.setUploadState(ChatMessageItem.UploadStatus.FAILED);
            showFailed();
            session.notifyDataSetChanged();
            // Leaving null under the scene id makes startUpload's lookup miss, which is what makes
            // it create a new FileUploader the next time the row is bound for sending.
            PendingMessageQueue.messageCells.put(this.message.getSceneId(), null);
        }
    }

    private boolean hasLocalFile() {
        // The thumbnail URL is the one onComplete replaces with the uploaded file's URL, so after
        // a successful upload this checks the cache for that URL.
        return FileUtils.existsInCacheLoad(message.getThumbnailUrl());
    }

    /**
     * Chooses the preview image: no extra URL gives the generic doc icon; a positive icon resource
     * for the path wins next; image files show the local cache file if it exists, else a small JPG
     * of the thumbnail URL; mp4 files get fork_mp; anything else gets the doc icon.
     */
    private void bindFileIcon(ChatMessageViewHolder holder) {
        String filePath = this.message.getExtraUrl();
        if (StringUtils.isEmpty(filePath)) {
            holder.previewImage.setImageResource(R.drawable.attachment_doc);
        } else {
            // The icon lookup uses getImagePath, the same value shown as the file name, while the
            // type checks below use getExtraUrl.
            int iconRes = FileUtils.getAltFileIconResByPath(message.getImagePath());
            if (iconRes > 0) {
                holder.previewImage.setImageResource(iconRes);
            } else {
                if (FileUtils.isImageFile(filePath)) {
                    if (this.message.getCacheFile() != null && this.message.getCacheFile().exists()) {
                        holder.previewImage.setImageUrl(this.message.getCacheFile().getAbsolutePath());
                    } else {
                        holder.previewImage.setImageUrl(ImageUrls.toSmallJpgUrl(message.getThumbnailUrl()));
                    }
                } else if (FileUtils.isMp4(filePath)) {
                    holder.previewImage.setImageResource(R.drawable.fork_mp);
                } else {
                    holder.previewImage.setImageResource(R.drawable.attachment_doc);
                }
            }
        }
    }

    /**
     * For a non-mp4 image with a non-empty summary, the summary is decoded as a hex image, blurred
     * with radius 5 and handed to the progress bar as a placeholder next to thumbUrl. Images
     * without a summary pass only the URL, and other files pass an empty URL. onComplete sets the
     * summary from the upload response's signature.
     */
    private void bindFileHint(ChatMessageViewHolder holder, String thumbUrl) {
        if (!StringUtils.isEmpty(message.getSummary()) && FileUtils.isImageFile(this.message.getExtraUrl())
            && !FileUtils.isMp4(this.message.getExtraUrl())) {
            String hex = message.getSummary();
            Bitmap bmp = ImageUtils.decodeHexImage(hex);
            Bitmap sampled = BitmapUtils.blur(bmp, 5, false);
            holder.progressBar.loadImage(sampled, thumbUrl);
        } else if (FileUtils.isImageFile(this.message.getExtraUrl()) && !FileUtils.isMp4(this.message.getExtraUrl())) {
            holder.progressBar.loadImage(null, thumbUrl);
        } else {
            holder.progressBar.loadImage(null, "");
        }
    }

    private void bindFileContent(final ChatMessageViewHolder holder, View view) {
        // Drops whatever DownloadManager tied to this recycled row view before binding this
        // message's preview and progress bar to its thumbnail URL.
        DownloadManager.getInstance().releaseView(view);
        DownloadManager.getInstance().bindView(holder.previewImage, holder.progressBar, this.message.getThumbnailUrl());

        if (!FileUtils.isImageFile(this.message.getExtraUrl())) {
            holder.progressBar.setCircleProgressColor(holder.progressBar.getContext().getResources().getColor(R.color.chat_file_bar_round_bg_color));
        } else {
            holder.progressBar.resetCircleColor();
        }

        holder.fileNameText.setText(this.message.getImagePath());

        // The optional delivered-time value is shown formatted as a file size; when absent the
        // view is INVISIBLE, not GONE, so it keeps its space.
        if (this.message.getDeliveredTime().isPresent()) {
            holder.authorText.setVisibility(View.VISIBLE);
            holder.authorText.setText(FileUtils.formatFileSize(this.message.getDeliveredTime().get()));
        } else {
            holder.authorText.setVisibility(View.INVISIBLE);
        }

        bindNameViews(holder.sizeText, holder.durationText);
        bindFileIcon(holder);

        // The cache file must be set for a message in SENDING_ATTACHMENT, since its path is passed
        // to startUpload, which either starts the upload or reattaches to the running one.
        if (this.message.getBubbleStyle() == MessageModel.Status.SENDING_ATTACHMENT) {
            UiUtils.setVisible(holder.progressBar);
            UiUtils.setGone(holder.previewImage);
            startUpload(holder, this.message.getCacheFile().getAbsolutePath(), UploadMediaType.file);
            holder.progressBar.showDoneIcon();
        } else if (!FileUtils.existsInCacheLoad(this.message.getThumbnailUrl())
            && (this.message.getCacheFile() == null || !FileUtils.existsInCacheLoad(this.message.getCacheFile().getAbsolutePath()))) {
            // Reached when neither the thumbnail URL nor the local cache file is in the load
            // cache, so the row waits for a download behind the progress bar.
            UiUtils.setVisible(holder.progressBar);
            UiUtils.setGone(holder.previewImage);

            if (FileUtils.isImageFile(this.message.getExtraUrl())) {
                holder.previewImage.setImageUrl(ImageUrls.toSmallJpgUrl(this.message.getThumbnailUrl()));
            } else if (FileUtils.isMp4(this.message.getExtraUrl())) {
                holder.previewImage.setImageUrl(ImageUrls.toSmallJpgUrl(this.message.getThumbnailUrl()));
            }

            bindFileHint(holder, ImageUrls.toSmallJpgUrl(this.message.getThumbnailUrl()));

            // An in-flight download shows a started bar with the progress icon for images and the
            // done icon for other files; when idle, images show the play icon and other files the
            // default icon, the same as resetProgress.
            if (this.isDownloading()) {
                holder.progressBar.setStartProgress(true);
                if (FileUtils.isImageFile(this.message.getExtraUrl())) {
                    holder.progressBar.showProgressIcon();
                } else {
                    holder.progressBar.showDoneIcon();
                }
            } else {
                holder.progressBar.setStartProgress(false);
                if (FileUtils.isImageFile(this.message.getExtraUrl())) {
                    holder.progressBar.showPlayIcon();
                } else {
                    holder.progressBar.showDefaultIcon();
                }
            }
        } else {
            // Local copy present: the preview replaces the progress bar and the icon is bound
            // again after the visibility change.
            UiUtils.setVisible(holder.previewImage);
            UiUtils.setGone(holder.progressBar);
            bindFileIcon(holder);
        }

        // Keeps the upload state in line with a FAILED bubble status on every bind.
        if (this.message.getBubbleStyle() == MessageModel.Status.FAILED) {
            this.message.setUploadState(ChatMessageItem.UploadStatus.FAILED);
        }

        // Status icon, time and check box are bound after the content, by the parent's bindCell.
        bindCell(holder);
    }

    /**
     * Cancels the load for the thumbnail URL and returns the progress bar to the idle icons used
     * by bindFileContent.
     */
    public void resetProgress(ChatMessageViewHolder holder) {

        String url = this.message.getThumbnailUrl();
        DownloadManager.getInstance().cancelLoad(url);

        holder.progressBar.setStartProgress(false);

        if (FileUtils.isImageFile(this.message.getExtraUrl())) {
            holder.progressBar.showPlayIcon();
        } else {
            holder.progressBar.showDefaultIcon();
        }
    }

    public boolean isDownloading() {
        // A progress of 0 or more from ViewLoader counts as downloading, and so does a network
        // listener still registered for the URL.
        int progress = ViewLoader.getTaskProgress(this.message.getThumbnailUrl());
        return progress > -1 || DownloadManager.getInstance().hasNetworkListener(this.message.getThumbnailUrl());
    }

    /**
     * The bar switches to its started state at once, at progress 0, while the download itself is
     * deferred through runWhenNetworkReady.
     */
    public void startDownload(final ChatMessageViewHolder holder) {
        holder.progressBar.setProgress(0);
        holder.progressBar.setStartProgress(true);

        if (FileUtils.isImageFile(this.message.getExtraUrl())) {
            holder.progressBar.showProgressIcon();
        } else {
            holder.progressBar.showDoneIcon();
        }

        DownloadManager.getInstance().runWhenNetworkReady(message.getThumbnailUrl(), new Runnable() {
            @Override
            public void run() {
                // Skips the download when the URL is not marked and is already a local file;
                // otherwise it clears the mark and saves the task with the message's delivery
                // state, client time, scene id and FILE type.
                if (!DownloadManager.getInstance().isDownloadMarked(message.getThumbnailUrl())
                    && ChatMediaHelper.isLocalFile(message.getThumbnailUrl())) {
                    return;
                }

                DownloadManager.getInstance().markNotDownloaded(message.getThumbnailUrl());
                DownloadManager.getInstance().saveTaskAndDownload(message.getThumbnailUrl(), holder.previewImage, holder.progressBar, message.getDeliveryState(),
                    message.getClientTime(), message.getSceneId(), MessageContent.ContentType.FILE);
            }
        });
    }

    /**
     * Keeps one upload per scene id. The first call creates the state with key "0", builds a
     * FileUploader and runs it on the adapter's executor. A later bind, for example after the row
     * is recycled, only points the existing state at the new holder and the task's listener at
     * this cell, so progress reaches the visible row without a second upload.
     */
    protected void startUpload(ChatMessageViewHolder holder, String filePath, UploadMediaType mediaType) {
        if (PendingMessageQueue.messageCells == null || this.message == null || this.message.getSceneId() == null) {
            return;
        }

        if (PendingMessageQueue.messageCells.get(this.message.getSceneId()) == null) {
            ChatCellState state = new ChatCellState();
            if (this.message != null && this.message.getSceneId() != null) {
                PendingMessageQueue.messageCells.put(this.message.getSceneId(), state);
            }
            state.setChat(holder);
            state.setSession(adapter);
            state.setKey("0");

            UploadTask media = new FileUploader();
            media.setFilePath(filePath);
            media.setMediaType(mediaType);
            // The task's limit is taken from the message's client time; the reattach branch below
            // does not set it again.
            media.setLimit(this.message.getClientTime());
            media.setUploadPath(this.message.getImagePath());
            media.setListener(this);
            state.setMedia(media);

            // Needs adapter from initRow; without it this line throws.
            adapter.getAsyncExecutor().execute(media);
        } else {
            ChatCellState state = getOrCreateCellState();
            state.setChat(holder);
            state.setSession(adapter);

            UploadTask media = state.getMedia();
            if (media != null) {
                media.setFilePath(filePath);
                media.setMediaType(mediaType);
                media.setUploadPath(this.message.getImagePath());
                media.setListener(this);
            }
        }

        bindCell(holder);
    }

    @Override
    public void onProgress(UploadTask uploader, int progress, int speed) {
        ChatCellState state = getOrCreateCellState();
        ChatMessageViewHolder holder = state.getChat();
        if (uploader.getMediaType() == UploadMediaType.file && holder != null && holder.progressBar != null && holder.progressBar.getVisibility() == View.VISIBLE) {
            if (StringUtils.equalsIgnoreCase(this.message.getCacheFile().getAbsolutePath(), uploader.getFilePath())) {
                holder.progressBar.setProgress(progress);
                state.setKey(String.valueOf(progress));
            }
        }
    }

    @Override
    public void onComplete(UploadTask uploader, boolean success, SignedPayload response, Exception error) {
        ChatCellState state = getOrCreateCellState();
        ChatMessageViewHolder holder = state.getChat();
        ChatAdapter session = state.getSession();

        if (session == null) {
            session = adapter;
        }

        Boolean isOver = PendingMessageQueue.sendingFlags.get(this.message.getSceneId());
        if (isOver != null && isOver) {
            return;
        }

        if (!success) {
            onUploadFailed(uploader, session);
        } else {
            // On success the message changes only if a holder is stored, the path matches and the
            // response data resolves to a URL. The file URL and signature are then stored, and the
            // status moves to SENDING with upload state SUCCESS before the row and list refresh.
            if (holder != null && StringUtils.equalsIgnoreCase(this.message.getCacheFile().getAbsolutePath(), uploader.getFilePath())) {
                String url = UrlUtils.resolveUrl(response.getData());
                if (url != null) {
                    this.message.setThumbnailUrl(url);
                    this.message.setSummary(response.getSignature());
                    this.message.setBubbleStyle(MessageModel.Status.SENDING);
                    this.message.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
                    MessageStatusNotifier.verifyMessageStatus(this.message);
                    refreshCell();
                    session.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void initRow(ChatAdapter session) {
        adapter = session;
    }

    @Override
    public View createView(View view, ViewGroup parent) {
        ChatMessageViewHolder holder = null;

        // A new row caches its holder in the view tag; a recycled row reuses that holder, so the
        // layout ids below must exist in any getLayoutId layout.
        if (view == null) {
            holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context).inflate(getLayoutId(), null);
            View container = view.findViewById(R.id.ll_file);

            if (container != null) {
                holder.container = (LinearLayout) container;
            }

            holder.progressBar = (RoundProgressBar) view.findViewById(R.id.progressBar);
            holder.avatarImage = (CustomRoundImage) view.findViewById(R.id.chat_avatar_image);
            holder.fileNameText = (TextView) view.findViewById(R.id.fileName);
            holder.authorText = (TextView) view.findViewById(R.id.authorName);
            holder.previewImage = (CustomRoundImage) view.findViewById(R.id.previewImage);
            holder.setCurrentView(view.findViewById(R.id.chat_bubble));
            holder.bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
            holder.avatarIcon = (ImageView) view.findViewById(R.id.avatar_icon);
            holder.nameText = (TextView) view.findViewById(R.id.chat_name_text);
            holder.linkTitleText = (TextView) view.findViewById(R.id.chat_file_size);
            holder.sizeText = (TextView) view.findViewById(R.id.fileSize);
            holder.retryIcon = (ImageView) view.findViewById(R.id.chat_send_status);
            holder.selectBox = (CheckBox) view.findViewById(R.id.chat_select_check_box);

            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }

        // For a cached file whose thumbnail URL is not a storage path, the validated task info is
        // broadcast; asSet holds zero or one element, so the loop runs at most once.
        if (hasLocalFile() && !FileUtils.isStoragePath(message.getThumbnailUrl())) {
            Optional<DownloadTaskInfo> optional = ChatMessageValidator.validateChatMessage(message);
            for (DownloadTaskInfo taskInfo : optional.asSet()) {
                DownloadManager.getInstance().broadcastTasks(message.getThumbnailUrl(), Lists.newArrayList(taskInfo));
            }
        }

        // Content binding runs before the avatar and row tag are set on the bubble view.
        bindFileContent(holder, view);
        bindUserAvatar(holder);
        setRowTag(holder.getCurrentView());
        return view;
    }

    protected int getLayoutId() {
        return R.layout.bub_file_message;
    }

    protected abstract void showFailed();

    protected abstract void refreshCell();
}
