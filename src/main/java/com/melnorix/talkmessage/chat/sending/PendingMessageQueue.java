/*
 * Holds outgoing chat messages that must wait, and releases them in order once they can go.
 * enqueue puts a message in the pending list, replacing an earlier one with the same scene id.
 * submitMessage and removeMessage group pending messages by type, client time and conversation id,
 * then send the leading SENDING members of a group up to the first one still in
 * SENDING_ATTACHMENT. Each sent message is converted to its private or group model and saved
 * through IoController.runOnBackground. All public methods that touch the two lists are
 * synchronized on the single instance.
 */
package com.melnorix.talkmessage.chat.sending;

import app.model.message.MessageModel;
import app.util.collect.StringUtils;
import chat.conversation.ConversationItemInfo;
import chat.conversation.PrivateConversation;
import app.message.model.FileMessage;
import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.MessageContent;
import app.message.model.VideoMessage;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import c.h.b.l.chat.Chat;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.chat.cells.ChatCellState;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.MessageConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used for record messages not sent yet.
 */
public final class PendingMessageQueue {

    public static HashMap<String, ChatCellState> messageCells = new HashMap<>();
    public static HashMap<String, Boolean> sendingFlags = new HashMap<>();

    /**
     * Messages waiting to be sent, in insertion order; the order matters because a group is
     * released from the front.
     */
    private final List<ChatMessageItem> pendingList = new ArrayList<>();
    /**
     * Scratch batch filled by submitMessage or removeMessage; flushQueue empties it after sending.
     */
    private final List<ChatMessageItem> toSendList = new ArrayList<>();

    private static class InstanceHolder {
        private final static PendingMessageQueue INSTANCE = new PendingMessageQueue();
    }

    public static PendingMessageQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * If the message is pending, sends the related pending messages up to the first one
     * still sending its attachment. Otherwise sends the message itself when it is in the SENDING state.
     */
    public synchronized void submitMessage(ChatMessageItem message) {

        // The contains test below tells the two collectSimilar outcomes apart: a pending message
        // gets back its group including itself, and a new one gets an empty list.
        List<ChatMessageItem> pendingSimilar = collectSimilar(message);

        if (pendingSimilar.contains(message)) {
            //should not add this message to the pending list

            for (int i = 0; i < pendingSimilar.size(); i++) {

                // Walks the group in pending order: SENDING items join the batch, the first
                // SENDING_ATTACHMENT item stops the walk, and items in other states are skipped.
                // For example [A SENDING, B SENDING_ATTACHMENT, C SENDING] sends only A, while B
                // and C stay pending.
                ChatMessageItem similar = pendingSimilar.get(i);
                if (similar.getBubbleStyle() == MessageModel.Status.SENDING) {

                    toSendList.add(similar);

                } else if (similar.getBubbleStyle() == MessageModel.Status.SENDING_ATTACHMENT) {

                    // break the loop.
                    break;

                }
            }

            // Batched items leave the pending list before they are sent, so a later call cannot
            // pick them up again.
            if (toSendList.size() != 0) {
                for (ChatMessageItem similar : toSendList) {
                    pendingList.remove(similar);
                }
                flushQueue();
            }


        } else {
            //should send this message immediately
            if (message.getBubbleStyle() == MessageModel.Status.SENDING) {
                // A message that is not pending goes out directly, but only in the SENDING state;
                // in any other state it is neither sent nor queued.
                sendMessage(message);
            }
        }
    }

    /**
     * Sends the batch in order, then clears it so the next call starts with an empty batch.
     */
    private void flushQueue() {

        for (ChatMessageItem chatMessage2 : toSendList) {
            sendMessage(chatMessage2);
        }

        toSendList.clear();
    }

    /**
     * Replaces at most one earlier pending item whose scene id matches case-insensitively, then
     * appends the message; a null message is ignored.
     */
    public synchronized void enqueue(ChatMessageItem message) {
        if (message == null) {
            return;
        }

        Iterator<ChatMessageItem> iterator = pendingList.iterator();
        while (iterator.hasNext()) {
            ChatMessageItem similar = iterator.next();
            if (StringUtils.equalsIgnoreCase(similar.getSceneId(), message.getSceneId())) {
                // Breaking right after the removal keeps the iterator from advancing over a list
                // changed behind it, which would throw ConcurrentModificationException.
                pendingList.remove(similar);
                break;
            }

        }

        pendingList.add(message);
    }

    /**
     * Removes a message that no longer needs to wait, then releases the leading SENDING members of
     * its group the same way submitMessage does.
     */
    public synchronized void removeMessage(ChatMessageItem message) {

        if (message == null || pendingList.isEmpty()) {

            return;
        }

        // Removal is by equality first; when no equal item is pending, the first item with a
        // case-insensitively matching scene id goes instead.
        if (pendingList.contains(message)) {
            pendingList.remove(message);
        } else {

            Iterator<ChatMessageItem> iterator = pendingList.iterator();
            while (iterator.hasNext()) {
                ChatMessageItem similar = iterator.next();
                if (StringUtils.equalsIgnoreCase(similar.getSceneId(), message.getSceneId())) {
                    pendingList.remove(similar);
                    break;
                }
            }
        }

        List<ChatMessageItem> similarList = new ArrayList<>();

        // Same grouping rule as collectSimilar: matching message type, client time and
        // conversation id, with null entries skipped.
        for (int i = 0; i < pendingList.size(); i++) {
            ChatMessageItem similar = pendingList.get(i);
            if (similar == null) {
                continue;
            }

            if (message.getMessageType() != similar.getMessageType()) {
                continue;
            }

            boolean clientTimeSame = (similar.getClientTime() == message.getClientTime());
            boolean conversationIdSame = (similar.getConversationId() == message.getConversationId());

            if (clientTimeSame && conversationIdSame) {
                similarList.add(similar);
            }
        }

        if (similarList.isEmpty()) {
            return;
        }

        for (int i = 0; i < similarList.size(); i++) {
            ChatMessageItem similar = similarList.get(i);
            if (similar.getBubbleStyle() == MessageModel.Status.SENDING) {
                toSendList.add(similar);
            } else if (similar.getBubbleStyle() == MessageModel.Status.SENDING_ATTACHMENT) {

                //break the loop.
                break;
            }
        }

        if (toSendList.size() != 0) {
            for (ChatMessageItem similar : toSendList) {
                pendingList.remove(similar);
            }
            flushQueue();
        }


    }

    /**
     * Only MESSAGE_TO and MESSAGE_GROUP_TO items are handled, and any other type is dropped
     * without effect. Each is converted to its model, checked by needsResend, and handed to
     * IoController.runOnBackground for saving.
     */
    private void sendMessage(final ChatMessageItem chatMessage2) {

        //handle session chat message.
        if (chatMessage2.getMessageType() == MessageType.MESSAGE_TO) {
            PrivateConversation delivery = MessageConverter.toOutgoingMessage(chatMessage2);
            // This return skips saving when needsResend reports that the converted message does
            // not need it.
            if (!needsResend(delivery)){
                return;
            }
            IoController.getInstance().runOnBackground(new Runnable() {
                @Override
                public void run() {

                    MessageRepository.getInstance().saveMessage(delivery);
                }
            });

        }

        // handle scene chat message.
        if (chatMessage2.getMessageType() == MessageType.MESSAGE_GROUP_TO) {
            final Chat message = GroupChatActivity.toMessageModel(chatMessage2);
            if (!needsResend(message)){
                return;
            }
            IoController.getInstance().runOnBackground(new Runnable() {
                @Override
                public void run() {
                        PageFacade.getInstance().savePage(message);
                }
            });
        }


    }


    /**
     * Returns false only for image, GIF, video or file content whose class and content type tag
     * both match and whose path, encoded path, video id or name is empty or passes
     * FileUtils.isStoragePath. Null items, null content and all other content yield true. For
     * example, an image with a non-empty path that isStoragePath rejects returns true.
     */
    private boolean needsResend(ConversationItemInfo conversationItemInfo) {
        if (conversationItemInfo == null) {
            return true;
        }

        MessageContent content = conversationItemInfo.getContent();
        if (content == null) {
            return true;
        }

        // Both instanceof and the content type tag must agree; an ImageMessage with another tag
        // falls through to the later checks.
        if (content instanceof ImageMessage && content.getContentType() == MessageContent.ContentType.IMAGE) {
            ImageMessage imageMessage = (ImageMessage) content;
            String path = imageMessage.getImagePath();
            if (!StringUtils.isEmpty(path) && !FileUtils.isStoragePath(path)) {
                return true;
            }
            return false;
        }

        if (content instanceof GifMessage && content.getContentType() == MessageContent.ContentType.GIF) {
            GifMessage gifMessage = (GifMessage) content;
            String path = gifMessage.getEncodedPath();
            if (!StringUtils.isEmpty(path) && !FileUtils.isStoragePath(path)) {
                return true;
            }
            return false;
        }

        if (content instanceof VideoMessage && content.getContentType() == MessageContent.ContentType.VIDEO) {
            VideoMessage videoMessage = (VideoMessage) content;
            String videoId = videoMessage.getVideoId();
            if (!StringUtils.isEmpty(videoId) && !FileUtils.isStoragePath(videoId)) {
                return true;
            }
            return false;
        }

        if (content instanceof FileMessage && content.getContentType() == MessageContent.ContentType.FILE) {
            FileMessage fileMessage = (FileMessage) content;
            String name = fileMessage.getName();
            if (!StringUtils.isEmpty(name) && !FileUtils.isStoragePath(name)){
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * For a message already pending, returns every pending item with the same message type, client
     * time and conversation id, the message included. For a message not in the list, removes the
     * first pending item whose scene id matches case-insensitively and returns an empty list. A
     * null message yields an empty list.
     */
    private List<ChatMessageItem> collectSimilar(ChatMessageItem message) {

        List<ChatMessageItem> similarList = new ArrayList<>();
        if (message == null) {
            return similarList;
        }

        if (pendingList.contains(message)) {
            for (int i = 0; i < pendingList.size(); i++) {
                ChatMessageItem similar = pendingList.get(i);
                if (similar == null) {
                    continue;
                }

                if (message.getMessageType() != similar.getMessageType()) {
                    continue;
                }

                boolean clientTimeSame = (similar.getClientTime() == message.getClientTime());
                boolean conversationIdSame = (similar.getConversationId() == message.getConversationId());

                if (clientTimeSame && conversationIdSame) {
                    similarList.add(similar);
                }

            }
        } else {

            for (int i = 0; i < pendingList.size(); i++) {
                ChatMessageItem similar = pendingList.get(i);
                if (similar == null) {
                    continue;
                }


                if (StringUtils.equalsIgnoreCase(message.getSceneId(), similar.getSceneId())) {
                    // As a side effect, the pending item for the same scene is dropped, so
                    // submitMessage then sends the new message on its own.
                    pendingList.remove(similar);
                    break;
                }
            }
        }

        return similarList;
    }


}
