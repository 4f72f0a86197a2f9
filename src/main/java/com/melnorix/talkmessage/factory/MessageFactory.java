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
import com.melnorix.talkmessage.chat.ChatMessage2;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.message.summary.ScreenshotSummary;
import com.melnorix.talkmessage.utils.FileUtils;

import com.google.common.base.Optional;

import java.io.File;
import java.util.UUID;

/**
 * Base builder for chat messages. Subclasses add the message type and target fields to these
 * partly filled messages.
 */
public class MessageFactory {
    private String createRandomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * One server-clock reading fills both server time and local sequence, and each message gets a
     * fresh random UUID as its id.
     */
    private ChatMessage2 createBaseMessage() {
        long timestamp = UrlUtils.currentServerTime();
        ChatMessage2 message = new ChatMessage2(this.createRandomId());
        message.setServerTime(timestamp);
        message.setLocalSeq(timestamp);
        message.setTopic(SettingsStore.getInstance().getTitle());
        return message;
    }

    /**
     * Date separator message: it uses the given time instead of the server clock and sets no
     * topic.
     */
    public ChatMessage2 createDateMessage(long time) {
        ChatMessage2 ChatMessage2 = new ChatMessage2(this.createRandomId());
        ChatMessage2.setServerTime(time);
        ChatMessage2.setLocalSeq(time);
        ChatMessage2.setMessageType(MessageType.DATE);
        return ChatMessage2;
    }

    long getCurrentUserId() {
        return SettingsStore.getInstance().getUserId();
    }

    /**
     * Reads the file's name, length and extension. Optional.of throws if any value taken from
     * audioRec is null.
     */
    ChatMessage2 createAudioMessage(final File audio, final ChatMessage audioRec) {
        final ChatMessage2 ChatMessage2 = this.createBaseMessage();
        ChatMessage2.setCacheFile(audio);
        ChatMessage2.setImagePath(audio.getName());
        ChatMessage2.setDeliveredTime(Optional.of(audio.length()));
        ChatMessage2.setStickerId(Optional.of(audioRec.getStickerId()));
        ChatMessage2.setHintText(Optional.of(audioRec.getHintText()));
        ChatMessage2.setBadgeCount(Optional.of(audioRec.getBadgeCount()));
        ChatMessage2.setExtraUrl(FileUtils.getFileExtension(audio.getName()));
        ChatMessage2.setPredefineType(MessageContent.ContentType.AUDIO_FILE);
        ChatMessage2.setBubbleStyle(MessageModel.Status.SENDING_ATTACHMENT);
        ChatMessage2.setChatId(SettingsStore.getInstance().getUserIdString());
        return ChatMessage2;
    }

    /**
     * File.length returns 0 for a missing file, so a missing file yields a zero-length entry
     * instead of an error.
     */
    ChatMessage2 createFileMessage(final File file) {
        final ChatMessage2 message = this.createBaseMessage();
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
     * System event for a screenshot, with a separate event type in self-destruct mode. The
     * conversation id starts as the current user's id.
     */
    ChatMessage2 createScreenshotMessage(final boolean isSelfDestruction) {
        final ChatMessage2 message = this.createBaseMessage();
        message.setPredefineType(MessageContent.ContentType.SYSTEM);
        message.setAttachment(isSelfDestruction ? GroupEventType.SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE : GroupEventType.SCREENSHOT_TAKEN);
        message.setMessageInfo(ScreenshotTakenEvent.getInstance());
        message.setBubbleStyle(MessageModel.Status.SENDING);
        message.setCaption(ScreenshotSummary.defaultScreenshotText());
        message.setConversationId(getCurrentUserId());
        return message;
    }

    /**
     * Sets no chat id or conversation id; the subclasses supply the target.
     */
    ChatMessage2 createVibrationMessage() {
        final ChatMessage2 message = this.createBaseMessage();
        message.setMessageType(MessageType.MESSAGE_TO);
        message.setBubbleStyle(MessageModel.Status.SENDING);
        message.setPredefineType(MessageContent.ContentType.VIBRATION);
        return message;
    }

    ChatMessage2 createVideoMessage(final String thumbnail, final String attachment, final int width, final int height) {
        final ChatMessage2 message2 = this.createBaseMessage();
        message2.setChatId(SettingsStore.getInstance().getUserIdString());
        message2.setTargetId(thumbnail);
        // An empty attachment falls back to the thumbnail, so the sender id is never set from an
        // empty attachment.
        message2.setSenderId(!StringUtils.isEmpty(attachment) ? attachment : thumbnail);
        message2.setPredefineType(MessageContent.ContentType.VIDEO);
        message2.setBubbleStyle(MessageModel.Status.SENDING_ATTACHMENT);
        message2.setSender(Optional.of(new ImageSize(width, height)));
        message2.setPosition(3);
        return message2;
    }

    /**
     * Starts in UPLOADING, with the duration written to both state and index.
     */
    ChatMessage2 createSoundMessage(final String attachmentId, final int duration) {
        final ChatMessage2 message2 = this.createBaseMessage();
        message2.setBubbleStyle(MessageModel.Status.SENDING);
        message2.setChatId(SettingsStore.getInstance().getUserIdString());
        message2.setPredefineType(MessageContent.ContentType.SOUND);
        message2.setLocalId(attachmentId);
        message2.setState(duration);
        message2.setIndex(duration);
        message2.setUploadState(ChatMessage2.UploadStatus.UPLOADING);
        return message2;
    }
}
