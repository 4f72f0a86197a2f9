package com.melnorix.talkmessage.chat;

import android.content.Intent;
import android.view.View;

import app.chat.type.ChatType;
import app.facade.ChatManager;
import app.facade.MessageRepository;
import app.model.message.MessageModel;
import app.order.model.ItemList;
import app.privacy.ProfileEditor;
import app.privacy.ProfileInfo;
import app.user.model.User;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import chat.conversation.PrivateConversation;
import message.content.ResourceInfo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.bot.BotInputBar;
import com.melnorix.talkmessage.chat.bottombar.MentionInputController;
import com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;
import com.melnorix.talkmessage.factory.PrivateMessageFactory;
import com.melnorix.talkmessage.personal.PersonChatSettingActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatMessageFactory;
import com.melnorix.talkmessage.utils.MessageConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat, opened with INTENT_KEY_USERID, INTENT_KEY_USER_NAME and INTENT_KEY_USER_HEAD_URL.
 * Its messages are the peer's PrivateConversation records in MessageRepository; a sent message is
 * shown at once (SENDING) and handed to PendingMessageQueue, which stores and sends it. A bot's
 * chat opens with its welcome and lists its commands when '/' is typed (BotInputBar).
 */
public class PersonalChatActivity extends AbstractPersonalChatActivity {

    /** How many stored messages a load shows. */
    private static final int PAGE_SIZE = 60;

    /** Told when a message of this chat was stored, so its attachment upload can start. */
    public interface DataListener {
        void onMessageSaved(ChatMessageItem message);
    }

    private final DataListener dataListener = new DataListener() {
        @Override
        public void onMessageSaved(ChatMessageItem message) {
            // At once, as the group chat starts its uploads: the upload is registered under the
            // message's id before the list binds its row, whose cell would otherwise register an
            // empty state there first, and ChatFileUploader would then never start the upload.
            new SaveMessageTask(this, message).run();
        }
    };

    private final PrivateMessageFactory messageFactory = new PrivateMessageFactory();

    @Override
    protected void initView() {
        super.initView();
        ProfileInfo info = ChatManager.getInstance().getSessionInfo(userId);
        if (info instanceof ProfileEditor) {
            chatTarget = (ProfileEditor) info;
        }
        if (getBot() != null) {
            BotInputBar botInputBar = new BotInputBar(this, chatInputWidget);
            botInputBar.setSelectedBot(getBot());
            chatBottomBar = botInputBar;
        } else {
            chatBottomBar = new MentionInputController(this, chatInputWidget);
        }
        chatBottomBar.setInputListener(this);
        chatInputWidget.setRoomType(ChatType.PRIVATE_CHAT);
        chatInputWidget.setChatTarget(userId, userName);
    }

    @Override
    protected void sendVoiceMessage(String record, int duration) {
        sendMessage(messageFactory.createPrivateSoundMessage(record, duration, userId));
    }

    /** As the conversation list's "Mark as read": up to the message's time, with a read receipt. */
    @Override
    protected void markReadUpTo(ChatMessageItem last) {
        MessageRepository.getInstance().clearText(userId, last.getServerTime());
    }

    /** The peer when it is a bot, else null. */
    private ItemList getBot() {
        return chatTarget instanceof ItemList && chatTarget.getType() == User.UserType.BOT ? (ItemList) chatTarget : null;
    }

    @Override
    protected Intent createSettingsIntent() {
        return new Intent(this, PersonChatSettingActivity.class)
                .putExtra("INTENT_KEY_USERID", userId)
                .putExtra("INTENT_KEY_USER_NAME", userName)
                .putExtra("INTENT_KEY_USER_HEAD_URL", userHeadUrl)
                .putExtra("SHOW_SEARCHE_AND_CLEAN_HISTORY_ITEM", true);
    }

    public long getChatTargetId() {
        return userId;
    }

    public long getConversationId() {
        return userId;
    }

    @Override
    public long getSessionId() {
        return userId;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }

    public ChatInputBottomWidget getInputBottomWidget() {
        return chatInputWidget;
    }

    @Override
    public com.melnorix.talkmessage.chat.groupchat.GroupChatMenuController getMessagePopup() {
        return null;
    }

    /** Stored records of this chat as list rows; the peer's id is each row's conversation. */
    public List<ChatMessageItem> convertToMessages(ImmutableList<PrivateConversation> conversations) {
        List<ChatMessageItem> messages = new ArrayList<>();
        for (PrivateConversation conversation : conversations) {
            messages.add(MessageConverter.toChatMessageWithTime(conversation, userId));
        }
        return messages;
    }

    /**
     * A refresh (the list's top reached, as on each layout of a short chat, and typing) shows the
     * stored messages not shown yet and gives shown ones their stored state; a sent message whose
     * save has not landed yet stays.
     */
    @Override
    protected void reloadMessages() {
        loadStored(false);
    }

    @Override
    protected void refreshLocalMessages() {
        loadStored(true);
    }

    /** The chat's latest stored messages, in place of the shown ones (replace) or added to them. */
    private void loadStored(final boolean replace) {
        final long peer = userId;
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                ImmutableList<PrivateConversation> stored = MessageRepository.getInstance()
                        .listPage(peer, Long.MAX_VALUE, PAGE_SIZE, 0);
                final List<ChatMessageItem> messages = convertToMessages(stored);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (replace) {
                            messageAdapter.clearAllMessages();
                            onMessagesReceived(messages);
                            if (getBot() != null) {
                                runOnUiThread(new BotWelcomeTask(PersonalChatActivity.this,
                                        !StringUtils.isEmpty(getBot().getWelcomeText()), getBot()));
                            }
                            return;
                        }
                        for (ChatMessageItem message : messages) {
                            showArrivedMessage(message);
                        }
                        onListRefreshed();
                    }
                });
            }
        });
    }

    @Override
    public void loadMoreMessages() {
        reloadMessages();
    }

    @Override
    protected void refreshGroupInfo() {
        if (chatTarget != null) {
            refreshBotButtons();
        }
    }

    /** Addresses the message to the peer, shows it and hands it to the send queue. */
    @Override
    protected void sendChatMessage(ChatMessageItem msg) {
        msg.setMessageType(MessageType.MESSAGE_TO);
        msg.setConversationId(userId);
        if (msg.getServerTime() <= 0) {
            msg.setServerTime(UrlUtils.currentServerTime());
        }
        if (msg.getLocalSeq() <= 0) {
            msg.setLocalSeq(msg.getServerTime());
        }
        messageAdapter.appendMessage(msg);
        // A message waiting for its attachment is stored before its upload, so the chat's reloads
        // keep it and the upload's end marks its stored row (ChatFileUploader); once uploaded it is sent.
        if (msg.getBubbleStyle() == MessageModel.Status.SENDING_ATTACHMENT) {
            MessageRepository.getInstance().insertMessage(MessageConverter.toOutgoingMessage(msg));
        }
        // A voice still uploading is sent by its cell once its upload is done (SoundMessageCell).
        if (msg.getUploadState() != ChatMessageItem.UploadStatus.UPLOADING) {
            PendingMessageQueue.getInstance().submitMessage(msg);
        }
        MessageStatusNotifier.verifyMessageStatus(msg);
        dataListener.onMessageSaved(msg);
    }

    public void sendMessageToRoom(long targetId, ChatMessageItem favourite) {
        favourite.setSceneId(createMessageUuid());
        favourite.setBubbleStyle(MessageModel.Status.SENDING);
        favourite.setServerTime(-1L);
        favourite.setLocalSeq(-1L);
        sendMessage(favourite);
    }

    /** An incoming message of this chat or a new state of a shown one. */
    @Override
    protected void onMessageArrived(String uuid, long roomId) {
        final Optional<PrivateConversation> stored = MessageRepository.getInstance().findByUuid(uuid);
        if (!stored.isPresent() || stored.get().getChatId() != userId) {
            return;
        }
        ChatMessageItem message = MessageConverter.toChatMessageWithTime(stored.get(), userId);
        showArrivedMessage(message);
    }

    @Override
    public void onImageFileSelected(File file, ChatMessage audioInfo) {
        sendMessage(messageFactory.createPrivateAudioMessage(file, userId, audioInfo));
    }

    @Override
    public void onFileSelected(File file) {
        sendMessage(messageFactory.createPrivateFileMessage(file, userId));
    }

    @Override
    public void sendImage(String path, boolean original, ResourceInfo resourceInfo) {
        sendImageMessage(path, original, resourceInfo);
    }

    public void sendImageMessage(String path, boolean original, ResourceInfo resourceInfo) {
        if (path == null || path.isEmpty()) {
            return;
        }
        ChatMessageItem image = ChatMessageFactory.createImageMessage(path, -1L, userId, null, null, null, "");
        image.setBubbleStyle(MessageModel.Status.SENDING_ATTACHMENT);
        image.setOriginal(original, null);
        if (resourceInfo != null) {
            image.setMessageExtra(resourceInfo);
        }
        sendMessage(image);
    }

    @Override
    public void sendVideoFile(String filePath, String thumbnailPath, int width, int height) {
        sendVideo(filePath, thumbnailPath, width, height, false);
    }

    public void sendVideo(String filePath, String thumbnailPath, int width, int height, boolean original) {
        sendMessage(messageFactory.createPrivateVideoMessage(thumbnailPath, filePath, width, height, userId));
    }

    @Override
    protected void hideBotResults() {
        chatBottomBar.dismissBotViews();
    }

    @Override
    protected void deleteStoredMessage(ChatMessageItem message) {
        MessageRepository.getInstance().updateStatus(userId, message.getSceneId(), message.getLocalSeq());
    }

    public void refreshChatView() {
        messageAdapter.notifyDataSetChanged();
    }

    public void reloadChat() {
        refreshLocalMessages();
    }

    /** Opens the search bar over the chat; its hits are this chat's stored messages. */
    public void showSearchView() {
        if (searchNavigator == null) {
            searchNavigator = new com.melnorix.talkmessage.chat.search2.PersonalSearchNavigator();
            searchNavigator.setActivity(this);
            searchNavigator.setSessionId(userId);
        }
        setSearchMode(true);
        searchNavigator.initNavigation();
        searchNavigator.setupSearchBar();
        getFlNavigationBar().setVisibility(View.GONE);
    }

    @Override
    protected void saveInputDraft() {
        if (chatInputWidget != null) {
            saveDraft(chatInputWidget.getEdtMessageContent().getText().toString(), mentionList,
                    mentionListSecondary, replyUuid);
        }
    }

    @Override
    protected void cancelAllTasks() {
        IoController.getInstance().removeListener(this);
    }

    @Override
    protected void releaseResources() {
        if (chatInputWidget != null) {
            chatInputWidget.hidePanels();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new ChatSendHandler(this, requestCode, resultCode, data).handle();
    }
}
