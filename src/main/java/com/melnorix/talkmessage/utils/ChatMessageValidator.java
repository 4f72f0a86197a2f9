/*
 * Decides whether a chat or text message should yield a download task description, and returns it
 * wrapped in a Guava Optional. Both public builders first create the task info from the message's
 * time, identifier, state and content type. They return it only when a field that the content type
 * relies on is absent; otherwise, and for null input, they return Optional.absent(). isPicturePath
 * feeds the video case by checking whether a file, or its .jpg counterpart, is already available
 * locally.
 */
package com.melnorix.talkmessage.utils;

import app.chat.message3.TextMessage;
import app.chat.type.ChatType;
import app.message.model.MessageContent;
import app.settings.AppConfig;
import app.util.collect.StringUtils;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.ChatMessageItem;

public class ChatMessageValidator {

    /**
     * The VIDEO branch also returns the info when isPicturePath(senderId) is false. Content types
     * other than the five listed fall to the default branch and never produce a task.
     */
    public static Optional<DownloadManager.DownloadTaskInfo> validateChatMessage(ChatMessageItem chatMessage) {
        if (chatMessage != null) {
            MessageContent.ContentType predefineType = chatMessage.getPredefineType();
            // Built for every non-null message, including those that end up returning absent.
            Optional info = Optional.of(new DownloadManager.DownloadTaskInfo(chatMessage.getClientTime(), chatMessage.getSceneId(), chatMessage.getDeliveryState().getValue(), chatMessage.getPredefineType().getValue()));
            switch (predefineType) {
                case VIDEO:
                    if (!chatMessage.getSender().isPresent() || !chatMessage.getUnreadBadge().isPresent() || !chatMessage.getReceiveTime().isPresent() || !isPicturePath(chatMessage.getSenderId())) {
                        return info;
                    }
                    break;
                case AUDIO_FILE:
                    if (!chatMessage.getStickerId().isPresent() || !chatMessage.getHintText().isPresent() || !chatMessage.getBadgeCount().isPresent()) {
                        return info;
                    }
                    break;
                case FILE:
                    if (!chatMessage.getDeliveredTime().isPresent()) {
                        return info;
                    }
                    break;
                case IMAGE:
                    if (!chatMessage.getSender().isPresent()) {
                        return info;
                    }
                    break;
                case GIF:
                    if (!chatMessage.getSender().isPresent()) {
                        return info;
                    }
                    break;
                default:
                    break;
            }
        }
        return Optional.absent();
    }

    /**
     * The content type is AUDIO_FILE when FileUtils.isMp3 accepts the title, else FILE. j becomes
     * the task's first field, and chatType must be non-null whenever textMessage is, because its
     * value is read.
     */
    public static Optional<DownloadManager.DownloadTaskInfo> toFileMessageInfo(TextMessage textMessage, long j, ChatType chatType) {
        if (textMessage != null) {
            MessageContent.ContentType contentType;
            if (FileUtils.isMp3(textMessage.getTitle())) {
                contentType = MessageContent.ContentType.AUDIO_FILE;
            } else {
                contentType = MessageContent.ContentType.FILE;
            }
            Optional info = Optional.of(new DownloadManager.DownloadTaskInfo(j, textMessage.getText(), chatType.getValue(), contentType.getValue()));
            switch (contentType) {
                case FILE:
                    if (!textMessage.getEditTime().isPresent()) {
                        return info;
                    }
                    break;
                case AUDIO_FILE:
                    if (!textMessage.getCaption().isPresent() || !textMessage.getQuote().isPresent() || !textMessage.getCount().isPresent()) {
                        return info;
                    }
                    break;
                default:
                    break;
            }
        }
        return Optional.absent();
    }

    /**
     * Empty strings and paths that AppConfig reports as cached count as present. Otherwise the
     * cache is checked for the path with every occurrence of the getFileExtension result replaced
     * by ".jpg", since String.replace replaces all matches.
     */
    public static boolean isPicturePath(String str) {
        if (StringUtils.isEmpty(str)) {
            return true;
        }
        if (!AppConfig.getInstance().isCached(str)) {
            return FileUtils.existsInCache(str.replace(com.melnorix.talkmessage.utils.StringUtils.getFileExtension(str), ".jpg"));
        }
        return true;
    }
}
