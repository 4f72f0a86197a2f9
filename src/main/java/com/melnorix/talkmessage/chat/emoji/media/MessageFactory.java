/*
 * Turns an outgoing media content object (sticker, image, video or GIF) into a ChatMessageItem for
 * the chat list, and reads back the path or id that identifies each kind of media. createMessage
 * and getMediaUrl switch on the same content type and cast to the matching subclass; any other
 * type yields null from both. The builders mark each message as outgoing with a sending bubble.
 * The image, GIF and video builders also give it a fresh UUID, an absolute media URL and a success
 * upload state.
 */
package com.melnorix.talkmessage.chat.emoji.media;

import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.MessageContent;
import app.message.model.StickerMessage;
import app.message.model.VideoMessage;
import app.state.SettingsStore;
import app.util2.UrlUtils;
import app.cache.ImageUrls;
import app.model.message.MessageModel;

import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.chat.ChatMessageItem;

import java.util.UUID;

public class MessageFactory {
    public static ChatMessageItem createMessage(MessageContent messageContent) {
        if(messageContent==null) return null;
        ChatMessageItem create = null;
        // The cast in each case relies on getContentType matching the concrete class; a mismatch
        // throws ClassCastException.
        switch (messageContent.getContentType()) {
            case STICKER:
                create = createStickerMessage((StickerMessage) messageContent);
                break;
            case IMAGE:
                create = createImageMessage((ImageMessage) messageContent);
                break;
            case VIDEO:
                create = createVideoMessage((VideoMessage) messageContent);
                break;
            case GIF:
                create = createGifMessage((GifMessage) messageContent);
                break;
        }
        return create;
    }

    /**
     * Returns the raw path or id as stored in the content, without the absolute-URL conversion
     * that the builders apply.
     */
    public static String getMediaUrl(MessageContent messageContent) {
        if(messageContent==null) return null;
        String url = null;
        switch (messageContent.getContentType()) {
            case STICKER:
                url = ((StickerMessage) messageContent).getStickerId();
                break;
            case IMAGE:
                url = ((ImageMessage) messageContent).getImagePath();
                break;
            case VIDEO:
                url = ((VideoMessage) messageContent).getVideoId();
                break;
            case GIF:
                url = ((GifMessage) messageContent).getGifPath();
                break;
        }
        return url;
    }

    /**
     * A random UUID string serves as the client-side id of each new image, GIF or video item.
     */
    private static String randomId(){
        return UUID.randomUUID().toString();
    }

    private static ChatMessageItem createGifMessage(GifMessage gif) {
        ChatMessageItem message = new ChatMessageItem(randomId());
        message.setMessageType(MessageType.MESSAGE_TO);
        message.setPredefineType(MessageContent.ContentType.GIF);
        message.setPosition(5);
        message.setServerTime(UrlUtils.currentServerTime());
        message.setChatId(SettingsStore.getInstance().getAvatar());
        message.setBubbleStyle(MessageModel.Status.SENDING);

        // The absolute URL is written to both userId and senderId; the preview goes to sender and
        // the local path to summary.
        String gifPath = ImageUrls.toAbsoluteUrl(gif.getGifPath());
        message.setUserId(gifPath);  //绑定gifPath
        message.setSenderId(gifPath);
        message.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
        message.setSender(gif.getPreview());
        //本地路径
        message.setSummary(gif.getLocalPath().or(""));
        return message;
    }

    private static ChatMessageItem createImageMessage(ImageMessage image) {
        ChatMessageItem message = new ChatMessageItem(randomId());
        message.setMessageType(MessageType.MESSAGE_TO);
        message.setPredefineType(MessageContent.ContentType.IMAGE);
        message.setPosition(5);
        message.setServerTime(UrlUtils.currentServerTime());
        message.setChatId(SettingsStore.getInstance().getAvatar());
        message.setBubbleStyle(MessageModel.Status.SENDING);
        message.setHidden(false);
        // The image's file size is carried in the read-timestamp slot of the item.
        message.setReadTimestamp(image.getFileSize());

        String imgPath = ImageUrls.toAbsoluteUrl(image.getImagePath());
        message.setUserId(imgPath);  //绑定imgPath
        message.setSenderId(imgPath);
        message.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
        message.setSender(image.getPreview());
        //本地路径
        message.setSummary(image.getLocalPath().or(""));
        return message;
    }

    /**
     * Unlike the other builders, this one keeps the whole StickerMessage as the message body and
     * uses the no-argument constructor, so no UUID, position or server time is set here.
     */
    private static ChatMessageItem createStickerMessage(StickerMessage stickerMessage) {
        ChatMessageItem newMsg = new ChatMessageItem();
        newMsg.setMessageType(MessageType.MESSAGE_TO);
        newMsg.setChatId(SettingsStore.getInstance().getAvatar());
        newMsg.setMessageBody(stickerMessage);
        newMsg.setPredefineType(MessageContent.ContentType.STICKER);
        newMsg.setBubbleStyle(MessageModel.Status.SENDING);
        return newMsg;
    }

    /**
     * Sets no server time or chat id; the video's position, size, file and MIME type go into the
     * receive-time, unread-badge, sender and summary slots.
     */
    private static ChatMessageItem createVideoMessage(VideoMessage video) {
        ChatMessageItem message = new ChatMessageItem(randomId());
        message.setMessageType(MessageType.MESSAGE_TO);
        message.setPredefineType(MessageContent.ContentType.VIDEO);
        message.setPosition(5);
        message.setBubbleStyle(MessageModel.Status.SENDING);

        String imgPath = ImageUrls.toAbsoluteUrl(video.getVideoId());
        message.setUserId(imgPath);  //绑定视频路径
        message.setSenderId(imgPath);
        message.setReceiveTime(video.getPosition());
        message.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
        message.setUnreadBadge(video.getSize());
        message.setSender(video.getFile());
        message.setSummary(video.getMimeType().or(""));
        return message;
    }
}
