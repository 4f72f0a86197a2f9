/*
 * Builds outgoing group-chat message items. Each public method first calls the matching
 * package-level builder in MessageFactory, which supplies the id, server time, local sequence,
 * topic and content fields. It then stamps the group message type and the caller's timestamp as
 * client time. The vibration builder also attaches an event, a caption and a page index.
 */
package com.melnorix.talkmessage.factory;

import app.chat.event.vibrate.VibrationType;
import app.chat.event.vibrate.message.GroupOwnerVibrateMessage;
import app.chat.type.ChatType;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatMessage;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.message.notice.ReasonTextHelper;

import java.io.File;

// class is declared final code does not allow inheritance
public final class GroupMessageFactory extends MessageFactory {
    /**
     * Takes the audio item from the shared builder and only changes its type and client time, so
     * file, size and extension come from createAudioMessage.
     */
    public ChatMessageItem createGroupAudioMessage(final File audio, final long timestamp, final ChatMessage audioRec) {
        final ChatMessageItem message = super.createAudioMessage(audio, audioRec);
        message.setMessageType(MessageType.MESSAGE_GROUP_TO);
        message.setClientTime(timestamp);
        return message;
    }

    public ChatMessageItem createGroupFileMessage(final File file, final long timestamp) {
        final ChatMessageItem message = super.createFileMessage(file);
        message.setMessageType(MessageType.MESSAGE_GROUP_TO);
        message.setClientTime(timestamp);
        return message;
    }

    /**
     * Builds an owner-vibrates-members notice: the event is created with groupId and -1L, and its
     * caption comes from ReasonTextHelper.reasonOrDefault for that event.
     */
    public ChatMessageItem createGroupVibrationMessage(final long ts, final String groupId, final boolean direction) {
        final GroupOwnerVibrateMessage event = new GroupOwnerVibrateMessage(true, groupId, -1L);
        final String caption = ReasonTextHelper.reasonOrDefault(event);
        final ChatMessageItem message = super.createVibrationMessage();
        message.setRichMedia(VibrationType.GROUP_OWNER_VIBRATE_MEMBERS);
        message.setClientTime(ts);
        // This must run after createVibrationMessage, which sets MESSAGE_TO, so that the item ends
        // up typed as a group message.
        message.setMessageType(MessageType.MESSAGE_GROUP_TO);
        message.setMessageInfo(event);
        message.setCaption(caption);
        // A true direction stores ChatActivity.retryIntervalSeconds as the page index and false
        // stores 0.
        message.setPageIndex(direction ? ChatActivity.retryIntervalSeconds : 0);
        return message;
    }

    /**
     * Reuses the screenshot notice builder and retypes it as MESSAGE_GROUP_TIPS; the conversation
     * id set there is kept.
     */
    public ChatMessageItem createGroupTipsMessage(final long timestamp, final boolean isSelfDestruction) {
        final ChatMessageItem message = super.createScreenshotMessage(isSelfDestruction);
        message.setMessageType(MessageType.MESSAGE_GROUP_TIPS);
        message.setClientTime(timestamp);
        return message;
    }

    public ChatMessageItem createGroupVideoMessage(final String thumbnail, final String attachment, final int width, final int height, final long timestamp) {
        final ChatMessageItem video = super.createVideoMessage(thumbnail, attachment, width, height);
        video.setMessageType(MessageType.MESSAGE_GROUP_TO);
        // Unlike the private variant, the conversation id here is the signed-in user's id and the
        // timestamp goes into client time.
        video.setConversationId(getCurrentUserId());
        video.setClientTime(timestamp);
        return video;
    }

    public ChatMessageItem createGroupSoundMessage(final long timestamp, final String attachmentId, final int duration) {
        final ChatMessageItem message = super.createSoundMessage(attachmentId, duration);
        message.setMessageType(MessageType.MESSAGE_GROUP_TO);
        message.setClientTime(timestamp);
        // The delivery state receives the chat type, GROUP_CHAT, rather than a status value.
        message.setDeliveryState(ChatType.GROUP_CHAT);
        return message;
    }
}
