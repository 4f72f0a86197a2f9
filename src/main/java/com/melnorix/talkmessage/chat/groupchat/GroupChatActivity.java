package com.melnorix.talkmessage.chat.groupchat;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.cloud.model.ItemListEntity;
import app.im.conversation.ConversationPage;
import app.chat.type.ChatType;
import app.facade.PageFacade;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.model.message.media.call.CallPacketBase;
import app.state.SettingsStore;
import app.util2.UrlUtils;
import c.h.b.l.chat.Chat;
import message.content.ResourceInfo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.group.GroupDetailActivity;
import com.melnorix.talkmessage.bot.BotDetailActivity;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.ChatMessage;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.file.ChatFileUploader;
import com.melnorix.talkmessage.chat.GroupChatIntentHandler;
import com.melnorix.talkmessage.chat.MessageStatusNotifier;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.chat.bottombar.MentionInputBar;
import com.melnorix.talkmessage.chat.forward.ForwardActivity;
import com.melnorix.talkmessage.chat.groupchat.drawer.GroupDrawerController;
import com.melnorix.talkmessage.chat.groupchat.drawer.GroupDrawerStateStore;
import com.melnorix.talkmessage.chat.search2.GroupSearchNavigator;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;
import com.melnorix.talkmessage.factory.GroupMessageFactory;
import com.melnorix.talkmessage.personal.GroupMemberDetailActivity;
import com.melnorix.talkmessage.share.ShareType;
import com.melnorix.talkmessage.setting.myself.chatsetting.IndividualChatRoomBackgroundSettingActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.utils.ChatMessageConverter;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.FileUtils;
import com.lanvevo.android.cache.FileUtils2;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.ChatMessageFactory;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.GroupChatFrameLayout;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.record.TeamChatUser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Group chat, opened with INTENT_KEY_GROUPID and INTENT_KEY_GROUPNAME (the conversation list adds
 * the owner, member count and message mode). Its messages are the group's Chat pages in
 * PageFacade; GroupChatMenuController holds the list's adapter and its message menu, and
 * GroupDrawerController the member drawer at the top.
 */
public class GroupChatActivity extends ChatActivity {

    private static final int PAGE_SIZE = 60;

    /** Whether a group call is running, so the plus menu's call items stay quiet. */
    public interface Checkable2 {
        boolean isAvailable();
    }

    public GroupChatMenuController messageAdapter2;
    public boolean isReadOnly;
    public boolean isAdmin;
    public boolean hasNewMessage;
    public String chatTitle;
    public boolean followState;

    private long groupId;
    private long ownerId;
    private int memberCount;
    private GroupDrawerController drawerController;
    private MentionInputBar inputBar;
    private ChatMessageItem pendingMessage;
    private long latestMessageId;
    private boolean muted;
    private boolean hasMessages;
    private boolean historyLoaded;
    private int unreadCount;
    private String currentKey;
    private CallPacketBase runningCall;
    private final Set<Long> memberIds = new HashSet<>();
    private final GroupMessageFactory messageFactory = new GroupMessageFactory();

    /** A stored group message as the outgoing Chat; null when its kind has no content to send. */
    public static Chat toMessageModel(ChatMessageItem message) {
        Chat chat = MessageConverter.toRemoteMessage(message);
        return chat.getContent() == null ? null : chat;
    }

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        groupId = intent.getLongExtra("INTENT_KEY_GROUPID", -1L);
        chatTitle = intent.getStringExtra("INTENT_KEY_GROUPNAME");
        ownerId = intent.getLongExtra("INTENT_KEY_GROUPOWNER", -1L);
        memberCount = intent.getIntExtra("INTENT_KEY_GROUP_NUMBER", 0);
        followState = intent.getBooleanExtra("IS_HAS_FOLLOW_MESSAGE", false);
        isAdmin = ownerId == SettingsStore.getInstance().getUserId();
        shareType = (ShareType) intent.getSerializableExtra("INTENT_OUT_INTENT_TYPE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShanliaoTitle(chatTitle == null ? "" : chatTitle);
        memberIds.add(SettingsStore.getInstance().getUserId());
        drawerController = new GroupDrawerController(this, groupId);
        drawerController.setShowWhenReady(GroupDrawerStateStore.getInstance().isDrawerOpen(groupId));
        messageAdapter2 = new GroupChatMenuController(this, chatInputWidget);
        messageAdapter2.setMemberIds(memberIds);
        messageAdapter2.bindListView((RelativeLayout) findViewById(R.id.rlChatList), chatListView, drawerController,
                (LinearLayout) findViewById(R.id.ll_chat_empty_bottom), (ViewGroup) findViewById(R.id.content_fl));
        messageAdapter = messageAdapter2.getAdapter();
        initListView();
        inputBar = new MentionInputBar(this, chatInputWidget, groupId);
        inputBar.setChatHost(messageAdapter);
        inputBar.setInputListener(this);
        atInputController.setBottomBar(inputBar);
        atInputController.setInputWidget(chatInputWidget);
        chatInputWidget.setRoomType(ChatType.GROUP_CHAT);
        chatInputWidget.setRoomId(groupId);
        chatInputWidget.setGroupTarget(groupId, -1L, chatTitle);
        chatInputWidget.setOnCallingClickListener(new Checkable2() {
            @Override
            public boolean isAvailable() {
                return runningCall != null;
            }
        });
        reloadMessages();
    }

    @Override
    protected void initListView() {
        actionController = new com.melnorix.talkmessage.chat.messagemenu.MessageActionController(this, messageAdapter);
    }

    @Override
    protected void bindInputContentView() {
        chatInputWidget.setContentView(findViewById(R.id.rlChatList));
    }

    public long getGroupId() {
        return groupId;
    }

    /** The group the messages belong to (a group message's client time is its group's id). */
    public long getCurrentTime() {
        return groupId;
    }

    @Override
    public long getSessionId() {
        return groupId;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

    @Override
    public long getPeerUserId() {
        return -1L;
    }

    @Override
    public GroupChatMenuController getMessagePopup() {
        return messageAdapter2;
    }

    public ChatAdapter getChatAdapter() {
        return messageAdapter;
    }

    public GroupChatFrameLayout getChatFrameLayout() {
        return (GroupChatFrameLayout) findViewById(R.id.gcDrawerLayout);
    }

    public View getOverlayLayout() {
        return findViewById(R.id.main_content);
    }

    public EditText getInputEditText() {
        return getMessageInput();
    }

    public com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget getChatInputController() {
        return chatInputWidget;
    }

    public boolean isChatCreated() {
        return hasMessages;
    }

    @Override
    protected void displayMentionPanel(ImmutableList<ConversationPage.PageEntry> items, int botWidth) {
        inputBar.showGroupList(items, botWidth);
    }

    @Override
    protected void displayBotPanel(ImmutableList<ConversationPage.PageEntry> items, int botWidth) {
        inputBar.showBotList(items, groupId, botWidth);
    }

    @Override
    protected void displayBotPanelFromList(ImmutableList<ItemListEntity.KeyValue> items, int botWidth) {
        inputBar.showMentionList(items, botWidth);
    }

    @Override
    protected void hideBotResults() {
        inputBar.dismissBotViews();
    }

    public List<ChatMessageItem> convertMessages(ImmutableList<Chat> chats) {
        return ChatMessageConverter.toChatMessages(chats);
    }

    @Override
    protected void reloadMessages() {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                final List<ChatMessageItem> messages = convertMessages(
                        PageFacade.getInstance().listPageRange(groupId, Long.MAX_VALUE, PAGE_SIZE, 0));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            onLocalMessagesLoaded(messages);
                        }
                    }
                });
            }
        });
    }

    public void reloadLocalMessages() {
        reloadMessages();
    }

    public void refreshMessages() {
        reloadMessages();
    }

    public void refreshChat() {
        reloadMessages();
    }

    public void onLocalMessagesLoaded(List<ChatMessageItem> messages) {
        for (ChatMessageItem message : messages) {
            memberIds.add(message.getConversationId());
            latestMessageId = Math.max(latestMessageId, message.getLocalSeq());
        }
        prepareMessages(messages);
        messageAdapter2.loadMessages(messages);
    }

    /** The loaded messages are in the list (GroupChatMenuController.loadMessages): a share is sent now. */
    @Override
    protected void onMessagesDisplayed() {
        super.onMessagesDisplayed();
        handleShareIntent();
    }

    /** As the conversation list's "Mark as read": up to the message's sequence. */
    @Override
    protected void markReadUpTo(ChatMessageItem last) {
        PageFacade.getInstance().updatePageOrder(groupId, last.getLocalSeq(), last.getSceneId());
    }

    /** Addresses the message to the group, shows it and hands it to the send queue. */
    @Override
    public void sendChatMessage(ChatMessageItem msg) {
        msg.setMessageType(MessageType.MESSAGE_GROUP_TO);
        msg.setClientTime(groupId);
        msg.setConversationId(SettingsStore.getInstance().getUserId());
        msg.setChatId(SettingsStore.getInstance().getUserIdString());
        if (msg.getServerTime() <= 0) {
            msg.setServerTime(UrlUtils.currentServerTime());
        }
        if (msg.getLocalSeq() <= 0) {
            msg.setLocalSeq(msg.getServerTime());
        }
        if (isSelfDestruct()) {
            msg.setPageIndex(retryIntervalSeconds);
        }
        messageAdapter2.onMessageUpdated(msg);
        // A voice still uploading is sent by its cell once its upload is done (SoundMessageCell).
        if (msg.getUploadState() != ChatMessageItem.UploadStatus.UPLOADING) {
            PendingMessageQueue.getInstance().submitMessage(msg);
        }
        MessageStatusNotifier.verifyMessageStatus(msg);
    }

    public void sendMessageAs(long groupId, ChatMessageItem favourite) {
        favourite.setSceneId(createMessageUuid());
        favourite.setBubbleStyle(MessageModel.Status.SENDING);
        favourite.setServerTime(-1L);
        favourite.setLocalSeq(-1L);
        sendChatMessage(favourite);
    }

    /** A message that arrived for this group, or a new state of a shown one. */
    @Override
    protected void onMessageArrived(String uuid, long roomId) {
        if (roomId != groupId) {
            return;
        }
        Optional<Chat> stored = PageFacade.getInstance().findPageByUuid(groupId, uuid);
        if (stored.isPresent()) {
            ChatMessageItem message = MessageConverter.toChatMessage(stored.get());
            memberIds.add(message.getConversationId());
            latestMessageId = Math.max(latestMessageId, message.getLocalSeq());
            showArrivedMessage(message);
        }
    }

    @Override
    protected void appendArrivedMessage(ChatMessageItem message) {
        messageAdapter2.onMessageUpdated(message);
    }

    @Override
    protected void sendVoiceMessage(String record, int duration) {
        sendChatMessage(messageFactory.createGroupSoundMessage(groupId, record, duration));
    }

    @Override
    public void onImageFileSelected(File file, ChatMessage audioInfo) {
        sendFileMessage(file, audioInfo);
    }

    @Override
    public void onFileSelected(File file) {
        sendLocalFile(file);
    }

    @Override
    public void sendVideoFile(String filePath, String thumbnailPath, int width, int height) {
        sendMediaMessage(filePath, thumbnailPath, width, height, false);
    }

    public void sendFileMessage(File file, ChatMessage audioInfo) {
        sendChatMessage(messageFactory.createGroupAudioMessage(file, groupId, audioInfo));
    }

    public void sendLocalFile(File file) {
        sendChatMessage(messageFactory.createGroupFileMessage(file, groupId));
    }

    public void sendMediaMessage(String videoPath, String thumbnail, int width, int height, boolean original) {
        sendChatMessage(messageFactory.createGroupVideoMessage(thumbnail, videoPath, width, height, groupId));
    }

    @Override
    public void sendImage(String path, boolean original, ResourceInfo resourceInfo) {
        sendImageMessage(path, original, resourceInfo);
    }

    public void sendImageMessage(String path, boolean original, ResourceInfo resourceInfo) {
        if (path == null || path.isEmpty()) {
            return;
        }
        ChatMessageItem image = ChatMessageFactory.createImageMessage(path, groupId, -1L, null, null, null, "");
        image.setBubbleStyle(MessageModel.Status.SENDING_ATTACHMENT);
        image.setOriginal(original, null);
        sendChatMessage(image);
        ChatFileUploader.getInstance().startAttachmentUpload(image);
    }

    public void sendTextThrottled() {
        if (chatInputWidget != null) {
            scheduleInputRefresh(getMessageInput().getText().toString(), 100L);
        }
    }

    /** Joins the group's running call with the members already in it. */
    public void startTeamCall(CallPacketBase packet, ArrayList members) {
        runningCall = packet;
        ChatState.teamChatUser = new TeamChatUser(false, false, true, true, false);
        ArrayList<String> accounts = new ArrayList<>();
        for (Object member : members) {
            accounts.add(String.valueOf(member));
        }
        AVChatKit.outgoingTeamCall(true, this, true, String.valueOf(packet.getMsgSid()), packet.getAvrId(), accounts, chatTitle);
    }

    public boolean isMessageActionsDisabled() {
        return isReadOnly || searchModeActive();
    }

    private boolean searchModeActive() {
        return searchNavigator != null && searchNavigator.isActive();
    }

    public boolean isInputDisabled() {
        return isReadOnly;
    }

    public boolean hasDeleteOptions() {
        return isAdmin;
    }

    public boolean isShownMessage(ChatMessageItem message) {
        return !isSpecialMessageType(message.getPredefineType());
    }

    /** Kinds that only update the chat (a read receipt, a collected red packet), never a row. */
    public boolean isSpecialMessageType(MessageContent.ContentType type) {
        return type == MessageContent.ContentType.COLLECT_RED_PACKET
                || type == MessageContent.ContentType.COLLECT_ALIPAY_RED_PACKET;
    }

    public boolean canForward(ChatMessageItem message) {
        MessageContent.ContentType type = message.getPredefineType();
        return !isMessageActionsDisabled() && message.getPageIndex() <= 0
                && type != MessageContent.ContentType.VIBRATION
                && type != MessageContent.ContentType.GROUP_ANNOUNCEMENT
                && type != MessageContent.ContentType.GIVE_RED_PACKET
                && type != MessageContent.ContentType.GIVE_ALIPAY_RED_PACKET
                && type != MessageContent.ContentType.AUDIO_CHAT;
    }

    public boolean canSaveImage(ChatMessageItem message) {
        return !isMessageActionsDisabled() && message.getPageIndex() <= 0;
    }

    /** Favourites live on the server, and this client has no request that adds one. */
    public boolean canFavourite(ChatMessageItem message, View anchor) {
        return false;
    }

    public void deleteMessage(int position, ChatMessageItem message) {
        deleteMessageAt(position, message);
    }

    /** Deletes the message for this device and everything older in the group's history. */
    public void deleteHistory(int position, ChatMessageItem message) {
        List<ChatMessageItem> older = new ArrayList<>();
        for (ChatMessageItem shown : messageAdapter.getMessages()) {
            if (shown.getLocalSeq() <= message.getLocalSeq()) {
                older.add(shown);
            }
        }
        for (ChatMessageItem shown : older) {
            deleteMessageAt(position, shown);
        }
    }

    @Override
    protected void deleteStoredMessage(ChatMessageItem message) {
        PageFacade.getInstance().renamePage(groupId, message.getSceneId(), message.getLocalSeq());
    }

    /** "@name " of the sender goes into the input, as a long press on a member does. */
    public void mentionSender(ChatMessageItem message) {
        Intent intent = new Intent("ACTION_GROUP_CHAT_INPUT_ADD_TEXT")
                .putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", message.getTopic())
                .putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(message.getConversationId()));
        app.broadcast.BroadcastHelper.getInstance().sendBroadcast(intent);
    }

    /** Quotes the message: its sender is mentioned and its uuid becomes the reply's. */
    public void replyToMessage(ChatMessageItem message) {
        Intent intent = new Intent("ACTION_GROUP_CHAT_INPUT_ADD_TEXT")
                .putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", message.getTopic())
                .putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(message.getConversationId()))
                .putExtra("GROUP_CHAT_REPLY_UUID", message.getSceneId())
                .putExtra("GROUP_CHAT_MSG_REFER_OTHER_USERS", true);
        app.broadcast.BroadcastHelper.getInstance().sendBroadcast(intent);
    }

    @Override
    protected Intent createSettingsIntent() {
        return new Intent(this, GroupDetailActivity.class).putExtra("INTENT_KEY_GROUPID", groupId);
    }

    public void forwardMessage(ChatMessageItem message) {
        List<ChatMessageItem> messages = new ArrayList<>();
        messages.add(message);
        TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
        startActivity(new Intent(this, ForwardActivity.class));
    }

    /** Copies the downloaded picture, video or file into the pictures folder. */
    public void saveMessage(ChatMessageItem message) {
        MessageContent.ContentType type = message.getPredefineType();
        String url = type == MessageContent.ContentType.FILE || type == MessageContent.ContentType.AUDIO_FILE
                ? message.getThumbnailUrl() : message.getSenderId();
        File source = new File(DownloadManager.getInstance().getFilePath(url));
        if (!source.exists()) {
            return;
        }
        String target = FileUtils.getPictureDirPath() + File.separatorChar + source.getName();
        FileUtils2.copyFile(source.getPath(), target);
        MediaScannerConnection.scanFile(this, new String[]{target}, null, null);
        ToastUtils.showToastText(this, getString(R.string.picture_saved_at_dir, target));
    }

    public void favouriteMessage(ChatMessageItem message) {
        ToastUtils.showToast(this, R.string.collection_fail);
    }

    /** Starts the video's download; its row shows the progress. */
    public void downloadMessage(int position, ChatMessageItem message) {
        DownloadManager.getInstance().startDownloadWithListener(message.getSenderId(), null, null, 0, null, true);
        messageAdapter.notifyDataSetChanged();
    }

    public ChatMessageItem getPendingMessage() {
        return pendingMessage;
    }

    public void setPendingMessage(ChatMessageItem pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    public long getLatestMessageId() {
        return latestMessageId;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setHasMessages(boolean hasMessages) {
        this.hasMessages = hasMessages;
    }

    public void onLatestMessageChanged(boolean following, ChatMessageItem message) {
        latestMessageId = Math.max(latestMessageId, message.getLocalSeq());
    }

    /** A new last row below the visible part of the list raises the unread count. */
    public void showUnreadMessage(ChatMessageItem message) {
        if (muted && !chatListView.isAtBottom()) {
            setUnreadCount(unreadCount + 1);
        }
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    public void markHistoryLoaded() {
        historyLoaded = true;
    }

    public void refreshFollowView() {
        View shadow = findViewById(R.id.flFollowRootLayout);
        if (shadow != null) {
            shadow.setVisibility(followState ? View.VISIBLE : View.GONE);
        }
    }

    public void resetInputBar() {
        if (chatInputWidget != null) {
            chatInputWidget.applyInputType(chatInputWidget.getChatInputType());
        }
    }

    public void openBotDetail(long botId) {
        Intent intent = new Intent(this, BotDetailActivity.class);
        intent.putExtra("INTENT_KEY_USERID", botId);
        gotoActivity(intent);
    }

    public void openMemberDetail(long userId) {
        Intent intent = new Intent(this, GroupMemberDetailActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        gotoActivity(intent);
    }

    public void openTextInput() {
        chatInputWidget.focusInput();
    }

    public void openBackgroundSetting() {
        Intent intent = new Intent(this, IndividualChatRoomBackgroundSettingActivity.class);
        intent.putExtra("INTENT_KEY_ROOM_ID", groupId);
        intent.putExtra("ROOM_TYPE", ChatType.GROUP_CHAT.getValue());
        gotoActivity(intent);
    }

    public void updateGroupNameMessage() {
        setShanliaoTitle(chatTitle == null ? "" : chatTitle);
    }

    public void setCurrentKey(String key) {
        currentKey = key;
        int index = messageAdapter.indexOfMessage(key);
        if (index >= 0) {
            scrollListTo(index);
        }
    }

    public void restoreCurrentItem() {
        if (currentKey != null) {
            setCurrentKey(currentKey);
        }
    }

    /** Scrolls the given adapter's list to the last message from the member with this name. */
    void scrollToItem(final String name, final ChatAdapter adapter) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    ChatMessageItem message = adapter.getItem(i).getMessage();
                    if (message != null && name != null && name.equals(message.getTopic())) {
                        scrollListTo(i);
                        return;
                    }
                }
            }
        });
    }

    public void showSearchView() {
        if (searchNavigator == null) {
            searchNavigator = new GroupSearchNavigator();
            searchNavigator.setActivity(this);
            searchNavigator.setSessionId(groupId);
        }
        setSearchMode(true);
        searchNavigator.initNavigation();
        searchNavigator.setupSearchBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new GroupChatIntentHandler(this, requestCode, resultCode, data).handleResult();
    }

    @Override
    protected void onDestroy() {
        if (drawerController != null) {
            drawerController.release();
        }
        if (messageAdapter2 != null) {
            messageAdapter2.releaseAdapter();
        }
        super.onDestroy();
    }
}
