package com.melnorix.talkmessage.factory;

import app.chat.event.vibrate.VibrationType;
import app.chat.event.vibrate.message.UserVibrateMessage;
import app.chat.type.ChatType;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatMessage;
import com.melnorix.talkmessage.chat.ChatMessage2;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.message.notice.TextNoticeHelper;

import com.google.common.base.Optional;

import java.io.File;

// class is declared final code does not allow inheritance
public final class PrivateMessageFactory extends MessageFactory {
    /**
     * Every private builder stores its timestamp argument as the conversation id, not as client
     * time.
     */
    public ChatMessage2 createPrivateAudioMessage(final File audio, final long timestamp, final ChatMessage audioRec) {
        final ChatMessage2 message = super.createAudioMessage(audio, audioRec);
        message.setMessageType(MessageType.MESSAGE_TO);
        message.setConversationId(timestamp);
        return message;
    }

    public ChatMessage2 createPrivateFileMessage(final File file, final long timestamp) {
        final ChatMessage2 message = super.createFileMessage(file);
        message.setMessageType(MessageType.MESSAGE_TO);
        message.setConversationId(timestamp);
        return message;
    }

    /**
     * Overwrites the current-user conversation id set by the base screenshot builder. The alias is
     * stored unchanged and may be absent.
     */
    public ChatMessage2 createPrivateTipsMessage(final long timestamp, final Optional<String> alias, final boolean isSelfDestruction) {
        final ChatMessage2 message = super.createScreenshotMessage(isSelfDestruction);
        message.setMessageType(MessageType.MESSAGE_TIPS);
        message.setConversationId(timestamp);
        message.setAlias(alias);
        return message;
    }

    /**
     * The caption comes from defReason and groupId. When direction is true, the page index is
     * ChatActivity.retryIntervalSeconds; otherwise it is 0.
     */
    public ChatMessage2 createPrivateVibrationMessage(final long timestamp, final String defReason, final String groupId, final boolean direction) {
        final ChatMessage2 ChatMessage2 = super.createVibrationMessage();
        ChatMessage2.setConversationId(timestamp);
        ChatMessage2.setRichMedia(VibrationType.USER_VIBRATE_USER);
        final UserVibrateMessage event = new UserVibrateMessage(true, groupId, -1L);
        ChatMessage2.setMessageInfo(event);
        ChatMessage2.setPageIndex(direction ? ChatActivity.retryIntervalSeconds : 0);
        final String caption = TextNoticeHelper.textOrDefault(defReason, groupId);
        ChatMessage2.setCaption(caption);
        return ChatMessage2;
    }

    public ChatMessage2 createPrivateVideoMessage(final String thumbnail, final String attachment, final int width, final int height, final long timestamp) {
        final ChatMessage2 video = super.createVideoMessage(thumbnail, attachment, width, height);
        video.setMessageType(MessageType.MESSAGE_TO);
        video.setConversationId(timestamp);
        return video;
    }

    /**
     * The timestamp comes last here but first in the group variant. Delivery is marked
     * PRIVATE_CHAT.
     */
    public ChatMessage2 createPrivateSoundMessage(final String attachmentId, final int duration, final long timestamp) {
        final ChatMessage2 message = super.createSoundMessage(attachmentId, duration);
        message.setMessageType(MessageType.MESSAGE_TO);
        message.setConversationId(timestamp);
        message.setDeliveryState(ChatType.PRIVATE_CHAT);
        return message;
    }
}
