/*
 * Shows a row for an image message that is being uploaded, starts the upload, and listens for its
 * progress and result. Per-message state is kept in the static PendingMessageQueue.messageCells
 * map, keyed by sceneId: the bound holder, the adapter, the progress as a string key and the task.
 * This lets progress survive row recycling and survive being handled by different cell instances.
 * initRow must supply the adapter before a row is bound, because startUpload runs the task on that
 * adapter's executor. onProgress writes the progress into the view and the key. onComplete either
 * takes the failure path or updates the message and calls the subclass hook, then refreshes the
 * adapter.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUtils;
import app.upload.FileUploader;
import app.upload.UploadMediaType;
import app.upload.UploadListener;
import app.upload.UploadTask;
import app.model.message.MessageModel.Status;
import app.util.collect.StringUtils;
import app.net.model.SignedPayload;
import com.lanvevo.android.cache.ParseUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatMessageItem.UploadStatus;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.MessageStatusNotifier;
import com.melnorix.talkmessage.chat.cells.ChatCellState;
import com.melnorix.talkmessage.chat.cells.ChatRowInitializer;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.bitmap.BitmapUtils;
import com.melnorix.talkmessage.utils.image.ImageLoadCallback;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.UploadGifView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public abstract class UploadingCell extends MessageStatusCell implements UploadListener,
        ChatRowInitializer {
    /**
     * Set by initRow. It supplies the executor for uploads and is the fallback adapter in
     * onComplete when the shared state holds none.
     */
    private ChatAdapter adapter;

    /**
     * Called from onUploadFailed after the message has been marked failed, and before the adapter
     * is refreshed.
     */
    protected abstract void refreshState();

    /**
     * Called from onComplete once a successful upload has written the new id, signature and
     * statuses into the message.
     */
    protected abstract void onSendSuccess();

    /**
     * Pins the bottom bubble's bottom and right edges to the anchor. addRule overwrites an earlier
     * anchor for the same rule, so switching between the gif and the link text on a recycled row
     * leaves no stale alignment.
     */
    private void alignAnchor(ChatMessageViewHolder chat, int anchor) {
        RelativeLayout.LayoutParams slayoutParams =
                (RelativeLayout.LayoutParams) chat.bottomLayout
                        .getLayoutParams();

        slayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchor);

        slayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchor);

        chat.bottomLayout.setLayoutParams(slayoutParams);
    }

    /**
     * The row's chat_anchor tag holds the sender id (or the user id when the sender id is empty)
     * that the row last showed. When a different, non-empty id is found, the bitmap, mask and
     * preview are cleared. For example, a row last bound for "a" and now bound for "b" is cleared,
     * while a rebind for "a" keeps its images. The new id is recorded in every case.
     */
    private void clearStaleImage(View row) {
        // Prevent showing the staled image temporarily
        Object anchor = row.getTag(R.id.chat_anchor);
        String userId = StringUtils.isEmpty(message.getSenderId()) ? message
                .getUserId() : message.getSenderId();
        if (anchor != null
                && !StringUtils.isEmpty(anchor.toString())
                && !StringUtils.equalsIgnoreCase(anchor.toString(), userId)) {
            // Cleanup
            UploadGifView uploadGifView = (UploadGifView) row
                    .findViewById(R.id.upload_gif);

            uploadGifView.getImageView().setImageBitmap(null);
            uploadGifView.getImageView().setMaskImageBitmap(null);

            uploadGifView.getImageView().setImagePreView(null);

        }
        row.setTag(R.id.chat_anchor, userId);
    }

    /**
     * Returns the shared state for this message's sceneId, creating one when none exists. The new
     * state is stored only when sceneId is non-null; otherwise each call returns a fresh unshared
     * object, so nothing set on it is kept.
     */
    private ChatCellState getCellState() {
        ChatCellState cell = null;
        if (null != message && null != message.getSceneId()) {
            cell = PendingMessageQueue.messageCells.get(message.getSceneId());
        }

        if (cell == null) {
            cell = new ChatCellState();

            if (null != message && null != message.getSceneId()) {
                PendingMessageQueue.messageCells.put(message.getSceneId(), cell);
            }
        }
        return cell;
    }

    /**
     * Marks the message failed, sets position 5 (so updateStatus takes its visible-gif branch),
     * reloads the local file into the gif view unless the activity is gone, then calls
     * refreshState and refreshes the adapter.
     */
    private void onUploadFailed(UploadTask task, ChatAdapter adapter) {
        if (task == null || message == null || adapter == null) {
            return;
        }

        ChatMessageViewHolder chat = getCellState().getChat();

        message.setBubbleStyle(Status.FAILED);
        message.setUploadState(UploadStatus.FAILED);
        message.setPosition(5);
        // 显示失败状态
        if (!StringUtils.isEmpty(task.getFilePath()) && null != chat.uploadGif) {

            if (!isActivityDestroyed(context)) {
                ImageLoader.create(context).loadUrlWithTransforms(task.getFilePath(),
                        chat.uploadGif.getImageView(), R.drawable.sticker_default,
                        new ImageLoadCallback(context, 12, 2));
            }
        }

        refreshState();
        adapter.notifyDataSetChanged();

        // Storing null makes the next getCellState create a new state whose key is null, so a
        // later startUpload launches a new task instead of only redisplaying progress.
        PendingMessageQueue.messageCells.put(message.getSceneId(), null);
    }

    /**
     * Activity.isDestroyed exists from JELLY_BEAN_MR1 onward. On older versions, or for a context
     * that is not an Activity, this returns false and the image load goes ahead.
     */
    private boolean isActivityDestroyed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isDestroyed();
        }
        return false;
    }

    /**
     * When renderPreview(false) yields no text, or text that is only whitespace, the link text is
     * hidden and the bubble is pinned to the gif with a 7dp margin. Otherwise the text is shown at
     * maxWidth, and the bubble is pinned to the text with a 4dp margin.
     */
    private void updateBubble(ChatMessageViewHolder chat, int maxWidth) {
        if (null == message.renderPreview(false) || null == message.renderPreview(false)
                .getEditableText() || message.renderPreview(false).getEditableText().toString()
                .trim().length() == 0) {

            chat.secondaryLinkText.setVisibility(View.GONE);

            alignAnchor(chat, R.id.upload_gif);

            applyBubbleMargin(chat, false);

        } else {

            chat.secondaryLinkText.setVisibility(View.VISIBLE);

            applyBubbleMargin(chat, true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chat.secondaryLinkText
                    .getLayoutParams();

            layoutParams.width = maxWidth;

            chat.secondaryLinkText.setLayoutParams(layoutParams);
            chat.secondaryLinkText.setLinkText(
                    message.renderPreview(false).getEditableText(), message);

            alignAnchor(chat, R.id.secondary_link_text);
        }
    }

    /**
     * Sets a blurred preview decoded from the hex summary, then starts the upload only while the
     * bubble style is SENDING_ATTACHMENT.
     */
    private void bindImage(ChatMessageViewHolder chat) {
        RoundedImageView ivImage = chat.uploadGif.getImageView();
        ChatMessageItem message2 = message;
        // 添加模糊图
        ivImage.setImagePreView(BitmapUtils.blur(ImageUtils.decodeHexImage(
                message2.getSummary()), 5, false));
        // 开始上传GIF
        if (message2.getBubbleStyle() == Status.SENDING_ATTACHMENT) {
            // The sender id, or the user id when that is empty, becomes the task's file path.
            // onProgress and onComplete update the view only when the task's path equals the
            // sender id, ignoring case.
            String pendingPath = StringUtils.isEmpty(message.getSenderId()) ? message.getUserId()
                    : message.getSenderId();
            startUpload(chat, pendingPath, UploadMediaType.gif, message.isOriginal());
        }
        // 图片处理
        UiUtils.setVisible(chat.uploadGif);

        setImageCorner(chat);

        chat.uploadGif.setTag(message);

        // The destruct marker is shown only when the page index is positive. The same test is
        // repeated in updateStatus and onComplete.
        chat.uploadGif.getImageView().setShowDestruct(message.getPageIndex() > 0);

    }

    // 圆角
    private void setImageCorner(ChatMessageViewHolder chat) {
        int corner = (int) context.getResources().getDimension(R.dimen.stickerCorner);

        chat.uploadGif.setCorenrRadius(corner);

    }

    //应用    气泡边距
    private void applyBubble(ChatMessageViewHolder chat, int marginRight, int backgroundResource,
            int textColor) {
        chat.bottomLayout.setBackgroundResource(backgroundResource);

        RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) chat.bottomLayout
                .getLayoutParams();

        layoutParams.rightMargin = marginRight;

        chat.bottomLayout.setLayoutParams(layoutParams);

        chat.nameText.setTextColor(textColor);
        if (chat.linkTitleText != null) {

            chat.linkTitleText.setTextColor(textColor);
        }
    }

    /**
     * Both cases clear the background (resource 0) and use white text. Only the right margin
     * differs: 7dp without a caption, 4dp with one.
     */
    private void applyBubbleMargin(ChatMessageViewHolder chat, boolean hasText) {
        if (!hasText) {
            applyBubble(chat, UiUtils.dpToPx(7.0F), 0, getResourceColor(R.color.white));
        } else {
            applyBubble(chat, UiUtils.dpToPx(4.0F), 0, getResourceColor(R.color.white));
        }
    }

    private void bindRow(final ChatMessageViewHolder chat, View row) {
        // Releasing the row from DownloadManager before rebinding keeps work started for the row's
        // previous message away from this binding.
        DownloadManager.getInstance().releaseView(row);
        bindImage(chat);

        // Forcing a failed message to position 5 makes updateStatus below take its visible-gif
        // branch.
        if (message.getBubbleStyle() == Status.FAILED) {
            message.setPosition(5);
        }

        // 底部文件名大小信息
        bindNameViews(chat.sizeText, chat.durationText);

        // The gif's layout width becomes the caption width, so the text lines up with the image.
        updateBubble(chat, chat.uploadGif.getLayoutParams().width);

        setRowTag(chat.uploadGif);
        setRowTag(chat.secondaryLinkText);

        updateStatus(message, chat);

    }

    /**
     * The position drives a small state machine. Position 3 shows 0 progress and advances to 4, so
     * later binds read the stored progress. Position 4 parses the shared key, so a key of "42"
     * shows 42. Position 5 makes the gif visible and sets its destruct marker. Any other value
     * changes nothing before bindCell.
     */
    private void updateStatus(ChatMessageItem message, ChatMessageViewHolder chat) {
        // 上传状态
        switch (message.getPosition()) {
            case 3:
                // 显示进度
                chat.uploadGif.setProgressText(0);
                message.setPosition(4);
                break;
            case 4:
                // 断点上传的进度
                ChatCellState cell2 = PendingMessageQueue.messageCells.get(message
                        .getSceneId());

                // With no shared state for this sceneId, the progress text keeps whatever the
                // recycled view held.
                if (null != cell2) {
                    int value = ParseUtils.parseIntOrZero(cell2.getKey());
                    chat.uploadGif.setProgressText(value);
                }
                break;
            case 5:
                UiUtils.setVisible(chat.uploadGif);
                chat.uploadGif.getImageView().setShowDestruct(message.getPageIndex() > 0);
                break;
            default:
                break;
        }
        super.bindCell(chat);
    }

    //开始上传
    private void startUpload(ChatMessageViewHolder chat, String pendingPath, UploadMediaType mediaType,
            boolean isOriginal) {
        // Returns without uploading when there is no map, no message, no sceneId or no path.
        if (PendingMessageQueue.messageCells == null || null == message
                || StringUtils.isEmpty(message.getSceneId())) {
            return;
        }
        if (StringUtils.isEmpty(pendingPath)) {
            return;
        }
        ChatCellState cell = this.getCellState();
        // The holder and adapter are refreshed on every bind, so callbacks reach the row currently
        // showing this message.
        cell.setChat(chat);
        cell.setSession(this.adapter);

        // A non-null key means a task was already started for this sceneId, so only its progress
        // is redisplayed. Otherwise the key is set to "0" before the task runs, so a rebind during
        // the upload does not launch a second task.
        if (cell.getKey() != null) {
            int value = ParseUtils.parseIntOrZero(cell.getKey());
            chat.uploadGif.setProgressText(value);
        } else {
            cell.setKey("0");
            UploadTask task = new FileUploader();
            task.setFilePath(pendingPath);
            task.setMediaType(mediaType);
            task.setCompress(isOriginal);
            task.setListener(this);

            cell.setMedia(task);
            // This needs initRow to have run, because the adapter's executor is used here.
            adapter.getAsyncExecutor().execute(task);
        }
    }

    @Override
    public void onProgress(UploadTask nice, int pending, int total) {
        // Progress of 100 is shown as 99, so the key only reaches "100" in onComplete, after the
        // result has been handled.
        if (pending == 100) {
            pending = 99;
        }

        ChatCellState cell = getCellState();

        ChatMessageViewHolder chat = cell.getChat();

        // The view and the key are updated only for a gif task whose holder exists and is visible,
        // and whose file path matches the sender id. The key is stored as a string and is read
        // back by updateStatus and startUpload.
        if (nice.isGif() && null != chat && null != chat.uploadGif && chat.uploadGif
                .getVisibility() == View.VISIBLE && StringUtils
                .equalsIgnoreCase(message.getSenderId(), nice.getFilePath())) {
            chat.uploadGif.setProgressText(pending);

            //状态值
            cell.setKey(String.valueOf(pending));
        }
    }

    @Override
    public void onComplete(UploadTask nice, boolean success, SignedPayload payload,
            Exception error) {

        ChatCellState cell = getCellState();

        ChatMessageViewHolder chat = cell.getChat();

        ChatAdapter session = cell.getSession();

        // The adapter saved in the shared state is preferred, because it belongs to the latest
        // bind; this cell's own adapter is the fallback.
        session = session == null ? adapter : session;

        Boolean value = PendingMessageQueue.sendingFlags
                .get(message.getSceneId());

        // A true sending flag for this sceneId makes the result ignored entirely.
        if (value != null && value) {
            return;
        }

        if (!success) {
            //上传失败操作
            onUploadFailed(nice, session);
            return;
        }

        // A successful task that is not a gif leaves the message and the views unchanged.
        if (nice.isGif()) {
            cell.setKey("100");

            String data = payload.getData();

            message.setPosition(5);  // 上传成功后，立即设置此状态

            // The payload data replaces the user id, and the signature later replaces the summary
            // that bindImage decodes for the preview.
            message.setUserId(data);

            if (null != chat && null != chat.uploadGif && chat.uploadGif.getVisibility()
                    == View.VISIBLE && StringUtils
                    .equalsIgnoreCase(message.getSenderId(), nice.getFilePath())) {
                // 停止播放
                chat.uploadGif.hideProgress();
                chat.uploadGif.getImageView().setShowDestruct(message.getPageIndex() > 0);
            }

            message.setSummary(payload.getSignature());
            message.setBubbleStyle(Status.SENDING);
            message.setUploadState(UploadStatus.SUCCESS);

            // All message fields are set before onSendSuccess and verifyMessageStatus run, so both
            // see the uploaded id, the signature and the SENDING status.
            onSendSuccess();

            MessageStatusNotifier.verifyMessageStatus(message);
            session.notifyDataSetChanged();
        }
    }

    @Override
    public void initRow(ChatAdapter adapter) {
        // Must be called before createView binds a row that starts an upload.
        this.adapter = adapter;
    }

    protected int getLayoutResource() {
        return R.layout.chat_upload_gif;
    }

    @Override
    public View createView(View row, ViewGroup parent) {
        View view = null;

        ChatMessageViewHolder chat;

        if (row == null) {
            //消息data聚合
            chat = new ChatMessageViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout is inflated with a null parent, so the parent does not supply layout
            // params for the root view.
            view = inflater.inflate(getLayoutResource(), null);

            View container = view.findViewById(R.id.msg_container);

            if (container != null) {
                chat.container = (LinearLayout) container;
            }

            chat.avatarImage = (CustomRoundImage) view.findViewById(R.id.avatar_image);
            chat.topDivider = view.findViewById(R.id.top_divider);

            chat.uploadGif = (UploadGifView) view.findViewById(R.id.upload_gif);
            // 底部气泡
            chat.bottomLayout = (LinearLayout) view
                    .findViewById(R.id.sticker_content);
            chat.avatarIcon = (ImageView) view.findViewById(R.id.avatar_icon);
            chat.nameText = (TextView) view.findViewById(R.id.name_text);
            // 自定义外链文本
            chat.linkTitleText = (TextView) view
                    .findViewById(R.id.link_title_text);
            chat.sizeText = (TextView) view.findViewById(R.id.size_text);
            chat.durationText = (TextView) view
                    .findViewById(R.id.duration_text);

            // 红色感叹号
            chat.retryIcon = (ImageView) view.findViewById(R.id.retry_icon);
            chat.selectBox = (CheckBox) view.findViewById(R.id.select_box);

            chat.secondaryLinkText = (AutoLinkTextView) view
                    .findViewById(R.id.secondary_link_text);

            // Text size is adjusted only when the row is first created; recycled rows keep that
            // setting.
            adjustTextSize(chat.secondaryLinkText);

            view.setTag(chat);
        } else {
            view = row;
            chat = (ChatMessageViewHolder) view.getTag();
        }
        // Stale images are cleared before bindRow sets the new preview. Running it the other way
        // round would wipe the freshly set image.
        clearStaleImage(view);
        bindRow(chat, view);
        bindUserAvatar(chat);
        return view;
    }
}
