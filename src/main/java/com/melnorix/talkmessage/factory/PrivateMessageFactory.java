/*
 * Builds outgoing one-to-one chat message items. Each method delegates to the matching
 * MessageFactory builder and then sets MESSAGE_TO or MESSAGE_TIPS. Here the caller's timestamp is
 * stored as the conversation id, not as client time as in the group factory. The vibration builder
 * also attaches a user-vibrate event, a caption and a page index.
 */
package com.melnorix.talkmessage.factory;

import app.chat.event.vibrate.VibrationType;
import app.chat.event.vibrate.message.UserVibrateMessage;
import app.chat.type.ChatType;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatMessage;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.message.notice.TextNoticeHelper;

import com.google.common.base.Optional;

import java.io.File;

// class is declared final code does not allow inheritance
public final class PrivateMessageFactory extends MessageFactory {
    /**
     * File, size, extension and sticker fields come from createAudioMessage; only the type and
     * conversation id are set here.
     */
    public ChatMessageItem createPrivateAudioMessage(final File audio, final long timestamp, final ChatMessage audioRec) {
        final ChatMessageItem message = super.createAudioMessage(audio, audioRec);
        message.setMessageType(MessageType.MESSAGE_TO);
        message.setConversationId(timestamp);
        return message;
    }

    public ChatMessageItem createPrivateFileMessage(final File file, final long timestamp) {
        final ChatMessageItem message = super.createFileMessage(file);
        message.setMessageType(MessageType.MESSAGE_TO);
        message.setConversationId(timestamp);
        return message;
    }

    /**
     * The alias Optional is stored as given, and the conversation id set here replaces the
     * current-user id that createScreenshotMessage wrote.
     */
    public ChatMessageItem createPrivateTipsMessage(final long timestamp, final Optional<String> alias, final boolean isSelfDestruction) {
        final ChatMessageItem message = super.createScreenshotMessage(isSelfDestruction);
        message.setMessageType(MessageType.MESSAGE_TIPS);
        message.setConversationId(timestamp);
        message.setAlias(alias);
        return message;
    }

    /**
     * The type stays MESSAGE_TO from createVibrationMessage. The event is built from groupId and
     * -1L, and the caption comes from TextNoticeHelper.textOrDefault with defReason and groupId.
     */
    public ChatMessageItem createPrivateVibrationMessage(final long timestamp, final String defReason, final String groupId, final boolean direction) {
        final ChatMessageItem ChatMessageItem = super.createVibrationMessage();
        ChatMessageItem.setConversationId(timestamp);
        ChatMessageItem.setRichMedia(VibrationType.USER_VIBRATE_USER);
        final UserVibrateMessage event = new UserVibrateMessage(true, groupId, -1L);
        ChatMessageItem.setMessageInfo(event);
        // A true direction stores ChatActivity.retryIntervalSeconds as the page index and false
        // stores 0, the same as in the group builder.
        ChatMessageItem.setPageIndex(direction ? ChatActivity.retryIntervalSeconds : 0);
        final String caption = TextNoticeHelper.textOrDefault(defReason, groupId);
        ChatMessageItem.setCaption(caption);
        return ChatMessageItem;
    }

    /**
     * Dimensions and the sender-id fallback come from createVideoMessage; this adds only the type
     * and the timestamp as conversation id.
     */
    public ChatMessageItem createPrivateVideoMessage(final String thumbnail, final String attachment, final int width, final int height, final long timestamp) {
        final ChatMessageItem video = super.createVideoMessage(thumbnail, attachment, width, height);
        video.setMessageType(MessageType.MESSAGE_TO);
        video.setConversationId(timestamp);
        return video;
    }

    public ChatMessageItem createPrivateSoundMessage(final String attachmentId, final int duration, final long timestamp) {
        final ChatMessageItem message = super.createSoundMessage(attachmentId, duration);
        message.setMessageType(MessageType.MESSAGE_TO);
        message.setConversationId(timestamp);
        // The delivery state receives PRIVATE_CHAT, the counterpart of GROUP_CHAT in the group
        // factory.
        message.setDeliveryState(ChatType.PRIVATE_CHAT);
        return message;
    }
}
