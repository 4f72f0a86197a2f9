/*
 * Rewrites the stored content of downloaded messages on a background thread and saves it back.
 * Each public method takes a list of download tasks and loops over it inside
 * IoController.runOnBackground, so it returns before any update happens. Each task's file type
 * becomes a ChatType, which selects the lookup: private chats by uuid in MessageRepository, group
 * chats by timestamp and uuid in PageFacade. A private helper then rebuilds the image, video,
 * audio, file or GIF content with new values and writes it back with upsertMessage or restorePage.
 */
package com.melnorix.talkmessage.message;

import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.chat.type.ChatType;
import app.message.model.AudioMessage;
import app.message.model.FileMessage;
import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.VideoMessage;
import app.util.ImageSize;
import c.h.b.l.chat.Chat;
import chat.conversation.PrivateConversation;

import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.ChatMessage;
import com.melnorix.talkmessage.task.IoController;

import java.util.ArrayList;

public class MessageStyler {



    /**
     * Casts the content to ImageMessage, so a group message holding another content type throws
     * ClassCastException, which stops the rest of the background loop. The rebuild copies every
     * field except the third, which becomes an empty string. The two ints form a new ImageSize,
     * and restorePage then persists the page.
     */
    private static void setGroupMessageColor(Chat message, int colorFrom, int colorTo) {
        if (message != null) {
            ImageMessage contentImage = (ImageMessage) message.getContent();
            message.setContent(new ImageMessage(contentImage.isSelf(), contentImage.getImagePath(), "", contentImage.isOriginal(), contentImage.getFileSize().orNull(), contentImage.getLocalPath().orNull(),
                    contentImage.getMediaInfo().orNull(), new ImageSize(colorFrom, colorTo)));

            getMessageStore().restorePage(message);
        }
    }

    /**
     * Same ImageMessage rebuild for private chats, persisted through
     * MessageRepository.upsertMessage. A null message, which getPrivateChat returns for an unknown
     * uuid, is skipped.
     */
    private static void setPrivateMessageColor(PrivateConversation message, int colorFrom, int colorTo) {
        if (message != null) {
            ImageMessage contentImage = (ImageMessage) message.getContent();
            message.setContent(new ImageMessage(contentImage.isSelf(), contentImage.getImagePath(), "", contentImage.isOriginal(), contentImage.getFileSize().orNull(), contentImage.getLocalPath().orNull(),
                    contentImage.getMediaInfo().orNull(), new ImageSize(colorFrom, colorTo)));

            getChatStore().upsertMessage(message);
        }
    }

    /**
     * Rebuilds GIF content through setChatLevels and setGroupMessageLevels, passing length and
     * width into the ImageSize. tasks must be non-null because the loop iterates it directly. Chat
     * types other than private and group fall out of the switch, and those tasks are skipped.
     */
    public static void setMessagesColors(final ArrayList<DownloadManager.DownloadTaskInfo> tasks, final int length, final int width) {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                for (DownloadManager.DownloadTaskInfo task : tasks) {
                    ChatType chatType = ChatType.from(task.getFileType());
                    switch (chatType) {
                        case PRIVATE_CHAT:
                            setChatLevels(getPrivateChat(task), length, width);
                            break;
                        case GROUP_CHAT:
                            setGroupMessageLevels(getGroupMessage(task), length, width);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Rebuilds image content, with length and width as the ImageSize pair. tasks must be non-null,
     * and types other than private and group are skipped.
     */
    public static void setMessagesStyle(final ArrayList<DownloadManager.DownloadTaskInfo> tasks, final int length, final int width) {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                for (DownloadManager.DownloadTaskInfo task : tasks) {
                    ChatType chatType = ChatType.from(task.getFileType());
                    switch (chatType) {
                        case PRIVATE_CHAT:
                            setPrivateMessageColor(getPrivateChat(task), length, width);
                            break;
                        case GROUP_CHAT:
                            setGroupMessageColor(getGroupMessage(task), length, width);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Casts to VideoMessage and keeps self, position, video id, played flag and MIME type. The
     * fourth argument becomes an empty string, the long and int parameters fill the next two slots
     * in to, from order, and the two color ints form the ImageSize.
     */
    private static void setGroupMessageStyle(Chat message, int from, long to, int colorFrom, int colorTo) {
        if (message != null) {
            VideoMessage contentVideo = (VideoMessage) message.getContent();
            message.setContent(new VideoMessage(contentVideo.isSelf(), contentVideo.getPosition(), contentVideo.getVideoId(), "",
                    to, from, contentVideo.isPlayed(), contentVideo.getMimeType().orNull(), new ImageSize(colorFrom, colorTo)));
            getMessageStore().restorePage(message);
        }
    }

    /**
     * Private-chat twin of setGroupMessageStyle, saved with upsertMessage instead of restorePage.
     */
    private static void setPrivateMessageStyle(PrivateConversation message, int from, long to, int colorFrom, int colorTo) {
        if (message != null) {
            VideoMessage contentVideo = (VideoMessage) message.getContent();
            message.setContent(new VideoMessage(contentVideo.isSelf(), contentVideo.getPosition(), contentVideo.getVideoId(), "",
                    to, from, contentVideo.isPlayed(), contentVideo.getMimeType().orNull(), new ImageSize(colorFrom, colorTo)));
            getChatStore().upsertMessage(message);
        }
    }

    /**
     * A null task list does nothing here. Arguments pass by position: length fills the helper's
     * int slot, time its long slot, and colorTo then colorFrom land in the helper's colorFrom and
     * colorTo. ImageSize therefore receives (colorTo, colorFrom) as this method names them.
     */
    public static void setAllMessagesStyle(final ArrayList<DownloadManager.DownloadTaskInfo> tasks, final int length, final long time, final int colorTo, final int colorFrom) {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (tasks != null) {
                    for (DownloadManager.DownloadTaskInfo task : tasks) {
                        ChatType chatType = ChatType.from(task.getFileType());
                        switch (chatType) {
                            case PRIVATE_CHAT:
                                setPrivateMessageStyle(getChatStore().findByUuid(task.getUuid()).orNull(), length, time, colorTo, colorFrom);
                                break;
                            case GROUP_CHAT:
                                setGroupMessageStyle(getMessageStore().findPageByUuid(task.getTimestamp(), task.getUuid()).orNull(), length, time, colorTo, colorFrom);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Group messages live in PageFacade and are saved with restorePage; private ones go through
     * MessageRepository with upsertMessage.
     */
    private static PageFacade getMessageStore() {
        return PageFacade.getInstance();
    }

    /**
     * Returns null when no page matches the task's timestamp and uuid, and every helper treats
     * that as nothing to update.
     */
    private static Chat getGroupMessage(DownloadManager.DownloadTaskInfo task) {
        return getMessageStore().findPageByUuid(task.getTimestamp(), task.getUuid()).orNull();
    }

    private static MessageRepository getChatStore() {
        return MessageRepository.getInstance();
    }

    /**
     * Looks up by uuid alone and returns null when no message is found.
     */
    private static PrivateConversation getPrivateChat(DownloadManager.DownloadTaskInfo task) {
        return getChatStore().findByUuid(task.getUuid()).orNull();
    }

    /**
     * Keeps self, name, key and timestamp from the stored audio. Length, title and singer come from
     * the given ChatMessage, the audio file's own description.
     */
    private static void applyGroupFormat(Chat message, final ChatMessage audio) {
        if (message != null) {
            AudioMessage contentAudio = (AudioMessage) message.getContent();
            message.setContent(new AudioMessage(contentAudio.isSelf(), contentAudio.getName(),
                    contentAudio.getKey(), contentAudio.getTimestamp().orNull(), audio.getBadgeCount(), audio.getStickerId(), audio.getHintText()));
            PageFacade.getInstance().restorePage(message);
        }
    }

    /**
     * Same rebuild as applyGroupFormat for private chats. The single ChatMessage is shared by
     * every task in the batch, so all matched audio messages receive identical values from it.
     */
    private static void applyChatFormat(PrivateConversation message, final ChatMessage audio) {
        if (message != null) {
            AudioMessage contentAudio = (AudioMessage) message.getContent();
            message.setContent(new AudioMessage(contentAudio.isSelf(), contentAudio.getName(),
                    contentAudio.getKey(), contentAudio.getTimestamp().orNull(), audio.getBadgeCount(), audio.getStickerId(), audio.getHintText()));
            MessageRepository.getInstance().upsertMessage(message);
        }
    }

    /**
     * A null task list is ignored. With at least one matched message, audio must be non-null
     * because its getters are called inside the helper.
     */
    public static void applyFormatToAll(final ArrayList<DownloadManager.DownloadTaskInfo> tasks, final ChatMessage audio) {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (tasks != null) {
                    for (DownloadManager.DownloadTaskInfo task : tasks) {
                        ChatType chatType = ChatType.from(task.getFileType());
                        switch (chatType) {
                            case PRIVATE_CHAT:
                                applyChatFormat(getChatStore().findByUuid(task.getUuid()).orNull(), audio);
                                break;
                            case GROUP_CHAT:
                                applyGroupFormat(getMessageStore().findPageByUuid(task.getTimestamp(), task.getUuid()).orNull(), audio);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds FileMessage with the given long in its size slot. A missing MIME type becomes an
     * empty string, and null is passed as the last argument instead of a value copied from the
     * stored content.
     */
    private static void setGroupMessageTarget(Chat message, long length) {
        if (message != null) {
            FileMessage contentFile = (FileMessage) message.getContent();
            message.setContent(new FileMessage(contentFile.isSelf(), contentFile.getPath(), contentFile.getName(), length, contentFile.getMimeType().or(""), null));
            getMessageStore().restorePage(message);
        }
    }

    private static void setChatTarget(PrivateConversation message, long length) {
        if (message != null) {
            FileMessage contentFile = (FileMessage) message.getContent();
            message.setContent(new FileMessage(contentFile.isSelf(), contentFile.getPath(), contentFile.getName(), length, contentFile.getMimeType().or(""), null));
            getChatStore().upsertMessage(message);
        }
    }

    /**
     * Every matched file message, private or group, gets the same portion value. tasks must be
     * non-null.
     */
    public static void setTargetForAll(final ArrayList<DownloadManager.DownloadTaskInfo> tasks, final long portion) {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                for (DownloadManager.DownloadTaskInfo task : tasks) {
                    ChatType chatType = ChatType.from(task.getFileType());
                    switch (chatType) {
                        case PRIVATE_CHAT:
                            setChatTarget(getChatStore().findByUuid(task.getUuid()).orNull(), portion);
                            break;
                        case GROUP_CHAT:
                            setGroupMessageTarget(getMessageStore().findPageByUuid(task.getTimestamp(), task.getUuid()).orNull(), portion);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Keeps self, encoded path, local path and media info from the stored GIF. The third argument
     * becomes an empty string, and the two ints form the ImageSize in the order given.
     */
    private static void setGroupMessageLevels(final Chat message, final int colorTo, final int colorFrom) {
        if (message != null) {
            GifMessage contentGif = (GifMessage) message.getContent();
            message.setContent(new GifMessage(contentGif.isSelf(), contentGif.getEncodedPath(), "", contentGif.getLocalPath().orNull(), contentGif.getMediaInfo().orNull(), new ImageSize(colorTo, colorFrom)));
            getMessageStore().restorePage(message);
        }
    }

    /**
     * Private-chat GIF rebuild, saved with upsertMessage.
     */
    private static void setChatLevels(final PrivateConversation message, final int colorTo, final int colorFrom) {
        if (message != null) {
            GifMessage contentGif = (GifMessage) message.getContent();
            message.setContent(new GifMessage(contentGif.isSelf(), contentGif.getEncodedPath(), "", contentGif.getLocalPath().orNull(), contentGif.getMediaInfo().orNull(), new ImageSize(colorTo, colorFrom)));
            getChatStore().upsertMessage(message);
        }
    }

}
