/*
 * Holds the shared construction steps for chat message items. Every builder except
 * createDateMessage starts from createBaseMessage, which assigns a random UUID id, stamps server
 * time and local sequence with one reading of the current server time, and copies the topic from
 * SettingsStore. The type-specific builders then set content type, bubble status and attachment
 * fields. They are package-private, so callers reach them through GroupMessageFactory or
 * PrivateMessageFactory, which add the message type and the caller's timestamp.
 */
package com.melnorix.talkmessage.factory;

import app.state.SettingsStore;
import app.util.ImageSize;
import app.model.message.MessageModel;
import app.util.collect.StringUtils;
import app.message.model.MessageContent;
import im.group.event.GroupEventType;
import im.group.event.ScreenshotTakenEvent;
import app.util2.UrlUtils;
import com.melnorix.talkmessage.chat.ChatMessage;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.message.summary.ScreenshotSummary;
import com.melnorix.talkmessage.utils.FileUtils;

import com.google.common.base.Optional;

import java.io.File;
import java.util.UUID;

public class MessageFactory {
    /**
     * Each call yields a new random UUID string, so item ids need no shared counter.
     */
    private String createRandomId() {
        return UUID.randomUUID().toString();
    }

    private ChatMessageItem createBaseMessage() {
        // Read once so that server time and local sequence hold the same value.
        long timestamp = UrlUtils.currentServerTime();
        ChatMessageItem message = new ChatMessageItem(this.createRandomId());
        message.setServerTime(timestamp);
        message.setLocalSeq(timestamp);
        message.setTopic(SettingsStore.getInstance().getTitle());
        return message;
    }

    /**
     * Builds a date separator from the given time alone: it skips createBaseMessage, so it has no
     * topic and no bubble status.
     */
    public ChatMessageItem createDateMessage(long time) {
        ChatMessageItem ChatMessageItem = new ChatMessageItem(this.createRandomId());
        ChatMessageItem.setServerTime(time);
        ChatMessageItem.setLocalSeq(time);
        ChatMessageItem.setMessageType(MessageType.DATE);
        return ChatMessageItem;
    }

    /**
     * Subclasses use this to set the conversation id.
     */
    long getCurrentUserId() {
        return SettingsStore.getInstance().getUserId();
    }

    /**
     * Both arguments are dereferenced, so neither may be null.
     */
    ChatMessageItem createAudioMessage(final File audio, final ChatMessage audioRec) {
        final ChatMessageItem ChatMessageItem = this.createBaseMessage();
        ChatMessageItem.setCacheFile(audio);
        ChatMessageItem.setImagePath(audio.getName());
        // File.length() returns 0 for a missing file, so a missing file gives a zero size here
        // instead of an error.
        ChatMessageItem.setDeliveredTime(Optional.of(audio.length()));
        // Guava's Optional.of throws NullPointerException on null, so each value wrapped from
        // audioRec must be present.
        ChatMessageItem.setStickerId(Optional.of(audioRec.getStickerId()));
        ChatMessageItem.setHintText(Optional.of(audioRec.getHintText()));
        ChatMessageItem.setBadgeCount(Optional.of(audioRec.getBadgeCount()));
        // The extension is taken from the file name, not from the file contents.
        ChatMessageItem.setExtraUrl(FileUtils.getFileExtension(audio.getName()));
        ChatMessageItem.setPredefineType(MessageContent.ContentType.AUDIO_FILE);
        ChatMessageItem.setBubbleStyle(MessageModel.Status.SENDING_ATTACHMENT);
        ChatMessageItem.setChatId(SettingsStore.getInstance().getUserIdString());
        return ChatMessageItem;
    }

    ChatMessageItem createFileMessage(final File file) {
        final ChatMessageItem message = this.createBaseMessage();
        message.setBubbleStyle(MessageModel.Status.SENDING_ATTACHMENT);
        message.setCacheFile(file);
        message.setImagePath(file.getName());
        message.setDeliveredTime(Optional.of(file.length()));
        message.setExtraUrl(FileUtils.getFileExtension(file.getName()));
        message.setPredefineType(MessageContent.ContentType.FILE);
        message.setChatId(SettingsStore.getInstance().getUserIdString());
        return message;
    }

    /**
     * The flag picks the event type: true gives SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE and false
     * gives SCREENSHOT_TAKEN.
     */
    ChatMessageItem createScreenshotMessage(final boolean isSelfDestruction) {
        final ChatMessageItem message = this.createBaseMessage();
        message.setPredefineType(MessageContent.ContentType.SYSTEM);
        message.setAttachment(isSelfDestruction ? GroupEventType.SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE : GroupEventType.SCREENSHOT_TAKEN);
        message.setMessageInfo(ScreenshotTakenEvent.getInstance());
        message.setBubbleStyle(MessageModel.Status.SENDING);
        message.setCaption(ScreenshotSummary.defaultScreenshotText());
        // The private tips builder overwrites this with its timestamp, while the group one keeps
        // the current user's id.
        message.setConversationId(getCurrentUserId());
        return message;
    }

    ChatMessageItem createVibrationMessage() {
        final ChatMessageItem message = this.createBaseMessage();
        // MESSAGE_TO is a default; the group vibration builder replaces it.
        message.setMessageType(MessageType.MESSAGE_TO);
        message.setBubbleStyle(MessageModel.Status.SENDING);
        message.setPredefineType(MessageContent.ContentType.VIBRATION);
        return message;
    }

    ChatMessageItem createVideoMessage(final String thumbnail, final String attachment, final int width, final int height) {
        final ChatMessageItem message2 = this.createBaseMessage();
        message2.setChatId(SettingsStore.getInstance().getUserIdString());
        message2.setTargetId(thumbnail);
        // The sender id falls back to the thumbnail when the attachment is null or empty, so an
        // attachment of "" stores the thumbnail string in both target and sender id.
        message2.setSenderId(!StringUtils.isEmpty(attachment) ? attachment : thumbnail);
        message2.setPredefineType(MessageContent.ContentType.VIDEO);
        message2.setBubbleStyle(MessageModel.Status.SENDING_ATTACHMENT);
        // Width and height are stored as given, wrapped in an ImageSize.
        message2.setSender(Optional.of(new ImageSize(width, height)));
        message2.setPosition(3);
        return message2;
    }

    ChatMessageItem createSoundMessage(final String attachmentId, final int duration) {
        final ChatMessageItem message2 = this.createBaseMessage();
        message2.setBubbleStyle(MessageModel.Status.SENDING);
        message2.setChatId(SettingsStore.getInstance().getUserIdString());
        message2.setPredefineType(MessageContent.ContentType.SOUND);
        // The attachment id is kept as the local id.
        message2.setLocalId(attachmentId);
        // The duration is written to both state and index, and the upload status starts at
        // UPLOADING.
        message2.setState(duration);
        message2.setIndex(duration);
        message2.setUploadState(ChatMessageItem.UploadStatus.UPLOADING);
        return message2;
    }
}
