/*
 * Uploads the local file behind image and link chat messages in the background and routes progress
 * and results back to the message and to the cells showing it. startAttachmentUpload builds the
 * task, records its ChatCellState and only then hands the task to the executor. onProgress and
 * onComplete find that state and forward each event to its ImageLoadCallback listeners. On
 * completion the message is marked sent or failed and the state entry is dropped. The exception is
 * a message whose sending flag is set: it is only removed from the pending queue.
 */
package com.melnorix.talkmessage.chat.file;

import android.graphics.Bitmap;
import android.net.Uri;

import app.cache.ImageUrls;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.net.model.SignedPayload;
import app.upload.FileUploader;
import app.upload.UploadMediaType;
import app.upload.UploadListener;
import app.upload.UploadTask;
import app.util.collect.StringUtils;

import com.lanvevo.android.cache.BackgroundExecutor;
import com.lanvevo.android.cache.BitmapUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.CacheManager;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageStatusNotifier;
import com.melnorix.talkmessage.chat.cells.ChatCellState;
import com.melnorix.talkmessage.chat.cells.attachment.ImageLoadCallback;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.image2.ImageCache;

/**
 * Process-wide singleton. Each upload's state sits in PendingMessageQueue.messageCells
 * under the message's scene id, which is also the task title every callback looks it up by.
 */
public class ChatFileUploader implements UploadListener {

    /**
     * The single background executor that runs every upload task started here.
     */
    private final BackgroundExecutor uploadManager = new BackgroundExecutor();

    /**
     * Only LINK and IMAGE content types are ever uploaded by startAttachmentUpload.
     */
    private boolean isImageOrLink(ChatMessageItem message) {
        return message.getPredefineType() == MessageContent.ContentType.LINK || message.getPredefineType() == MessageContent.ContentType.IMAGE;
    }

    private void registerUpload(ChatMessageItem message, UploadTask task) {
        if (message == null || message.getSceneId() == null) {
            return;
        }

        ChatCellState cellState = new ChatCellState();
        // The key starts at "0" and becomes "100" in onComplete after a successful photo upload.
        cellState.setKey("0");
        cellState.setMedia(task);
        cellState.setMessage(message);
        // Replaces any earlier state under the same scene id. startAttachmentUpload returns before
        // this while such an entry exists.
        PendingMessageQueue.messageCells.put(message.getSceneId(), cellState);
    }

    public static ChatFileUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ChatCellState findTaskByMessage(ChatMessageItem messageType) {
        if (messageType == null || messageType.getSceneId() == null) {
            return null;
        }
        return findTaskById(messageType.getSceneId());
    }

    private ChatCellState findTaskById(String sceneId) {
        // A null or empty id returns null without touching the map.
        if (StringUtils.isEmpty(sceneId)) {
            return null;
        }
        return PendingMessageQueue.messageCells.get(sceneId);
    }

    /**
     * Marks the message failed. If the task has a file path, it also decodes that local file into
     * the image cache. The full entry is EXIF-rotated and bounded to 1920x1080 and keyed by the
     * path; the scaled entry is keyed by the path's medium-size url.
     */
    private void handleUploadFailure(UploadTask uploadTask, ChatMessageItem messageType) {
        if (uploadTask == null || StringUtils.isEmpty(uploadTask.getTitle())) {
            return;
        }

        messageType.setBubbleStyle(MessageModel.Status.FAILED);
        messageType.setUploadState(ChatMessageItem.UploadStatus.FAILED);
        messageType.setPosition(5);

        if (!StringUtils.isEmpty(uploadTask.getFilePath())) {
            Bitmap full = ImageUtils.rotateByExif(
                    BitmapUtils.decodeFileSized(uploadTask.getFilePath(), 1920, 1080),
                    uploadTask.getFilePath());
            ImageCache.getInstance().addBitmap(uploadTask.getFilePath(), full);
            Uri uri = Uri.parse(CacheManager.getInstance().getLocalUri(uploadTask.getFilePath()));
            Bitmap medium = ImageUtils.decodeScaledUri(ContextUtils.getAppContext(), uri);
            ImageCache.getInstance().addBitmap(ImageUrls.toMediumUrl(uploadTask.getFilePath()), medium);
        }

        dispatchMessageUpdate(messageType);
    }

    private void saveMessage(ChatMessageItem attachmentMessage) {
        PendingMessageQueue.getInstance().submitMessage(attachmentMessage);
    }

    private void dispatchMessageUpdate(ChatMessageItem messageType) {
        // Only MESSAGE_TO and MESSAGE_GROUP_TO are handled; any other message type does nothing
        // here.
        switch (messageType.getMessageType()) {
            case MESSAGE_TO:
                MessageRepository.getInstance().hasEntry(messageType.getConversationId(), messageType.getSceneId());
                break;
            case MESSAGE_GROUP_TO:
                PageFacade.getInstance().isPageLocked(messageType.getClientTime(), messageType.getSceneId());
                break;
        }
    }

    @Override
    public void onProgress(UploadTask uploadTask, int progress, int total) {
        if (uploadTask == null) {
            return;
        }
        // Listeners never see 100 from progress. For example, progress 100 of 100 is forwarded as
        // 99, so full completion is signalled only by onComplete.
        if (progress == 100) {
            progress = 99;
        }

        ChatCellState chatCellState = findTaskById(uploadTask.getTitle());
        if (chatCellState == null) {
            return;
        }

        for (ImageLoadCallback callback : chatCellState.getListeners()) {
            callback.onProgress(uploadTask, progress, total);
        }
    }

    @Override
    public void onComplete(UploadTask uploadTask, boolean success, SignedPayload signedPayload, Exception e) {
        if (uploadTask == null) {
            return;
        }
        // Detached before the lookup, so the task is unhooked even when no state exists for it.
        uploadTask.setListener(null);
        ChatCellState chatCellState = findTaskById(uploadTask.getTitle());
        if (chatCellState == null) {
            return;
        }

        Boolean flag = PendingMessageQueue.sendingFlags.get(uploadTask.getTitle());
        ChatMessageItem attachmentMessage = chatCellState.getMessage();
        // A set sending flag removes the message from the pending queue and returns. Listeners are
        // not called and the messageCells entry is left in place.
        if (flag != null && flag) {
            PendingMessageQueue.getInstance().removeMessage(attachmentMessage);
            return;
        }

        if (!success) {
            handleUploadFailure(uploadTask, attachmentMessage);
        } else if (uploadTask.isPhoto()) {
            chatCellState.setKey("100");
            // The returned data goes into the same field startAttachmentUpload read the local path
            // from. For links that is replyContent; for images it is userId, which replaces the
            // local path there.
            String userId = signedPayload.getData();
            attachmentMessage.setPosition(5);
            if (attachmentMessage.getPredefineType() == MessageContent.ContentType.LINK) {
                attachmentMessage.setReplyContent(userId);
            } else {
                attachmentMessage.setUserId(userId);
            }
            attachmentMessage.setSummary(signedPayload.getSignature());
            attachmentMessage.setBubbleStyle(MessageModel.Status.SENDING);
            attachmentMessage.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);

            // Saved to the pending queue before the status check runs on it.
            saveMessage(attachmentMessage);
            MessageStatusNotifier.verifyMessageStatus(attachmentMessage);
        }

        for (ImageLoadCallback callback : chatCellState.getListeners()) {
            callback.onLoadComplete(uploadTask, success, signedPayload, e);
        }

        // Removing the entry lets a later startAttachmentUpload for the same scene id start a new
        // task.
        PendingMessageQueue.messageCells.remove(attachmentMessage.getSceneId());
    }

    public void startAttachmentUpload(ChatMessageItem attachmentMessage) {
        // Requires a non-null image or link message whose bubble is in SENDING_ATTACHMENT. Any
        // other case returns without starting anything.
        if (attachmentMessage == null || !isImageOrLink(attachmentMessage) || attachmentMessage.getBubbleStyle() != MessageModel.Status.SENDING_ATTACHMENT) {
            return;
        }
        if (findTaskByMessage(attachmentMessage) != null) { //表示已经开启了任务
            return;
        }
        String filePath;
        if (attachmentMessage.getPredefineType() == MessageContent.ContentType.LINK) {
            filePath = attachmentMessage.getReplyContent();
        } else {
            // For images a non-empty senderId wins; otherwise userId holds the path.
            filePath = StringUtils.isEmpty(attachmentMessage.getSenderId()) ? attachmentMessage.getUserId() : attachmentMessage.getSenderId();
        }
        UploadTask fileUploadTask = new FileUploader();
        fileUploadTask.setLimit(attachmentMessage.getClientTime());
        fileUploadTask.setFilePath(filePath);
        // The scene id becomes the task title, which every callback uses to find the state.
        fileUploadTask.setTitle(attachmentMessage.getSceneId());
        fileUploadTask.setMediaType(UploadMediaType.chatphoto);
        fileUploadTask.setCompress(attachmentMessage.isOriginal());
        fileUploadTask.setListener(this);
        // Registered before execute so callbacks arriving from the executor can already find the
        // state.
        registerUpload(attachmentMessage, fileUploadTask);
        uploadManager.execute(fileUploadTask);
    }

    /**
     * Resets only image entries. Link entries and entries without a message are left as they are.
     */
    public void resumePendingUploads() {
        if (PendingMessageQueue.messageCells.isEmpty()) {
            return;
        }
        for (String key : PendingMessageQueue.messageCells.keySet()) {
            ChatCellState state = PendingMessageQueue.messageCells.get(key);
            if (state == null || state.getMessage() == null) {
                continue;
            }

            if (state.getMessage().getPredefineType() == MessageContent.ContentType.IMAGE) {
                state.reset();
            }
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the instance lazily
     * and thread-safely.
     */
    private static class InstanceHolder {
        private static final ChatFileUploader INSTANCE = new ChatFileUploader();
    }
}
