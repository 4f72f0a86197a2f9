package com.melnorix.talkmessage.chat;

import android.content.ClipData;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.broadcast.BroadcastHelper;
import app.chat.presenter.BotPresenter;
import app.chat.type.ChatType;
import app.cloud.model.NamedEntity;
import app.core.client.feature.data.model.stamp.record.MediaRecord;
import app.event.bus.ChatEventBus;
import app.event.bus.EventDispatcher;
import app.facade.ConversationStore;
import app.listener.ChatListener;
import app.model.text.Attachment;
import app.im.conversation.ConversationPage;
import app.cloud.model.ItemListEntity;
import app.cache.MainThread;
import app.model.message.MessageModel;
import app.message.model.MessageContent.ContentType;
import app.task.executor.ExecutorHolder;
import app.upload.UploadState;
import app.util.collect.ExecutableTask;
import app.util.collect.Visitor;
import app.util2.UrlUtils;
import app.im.conversation.ConversationInfo;
import message.content.ResourceInfo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.Subscribe;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.api.CXEntryLauncher;
import com.melnorix.talkmessage.bot.BotListManager;
import com.melnorix.talkmessage.chat.bottombar.InputBarBase;
import com.melnorix.talkmessage.chat.bottombar.record.CtRecordWidget;
import com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget;
import com.melnorix.talkmessage.chat.groupchat.GroupChatMenuController;
import com.melnorix.talkmessage.chat.mention.MentionUser;
import com.melnorix.talkmessage.chat.mention.MessageExtra;
import com.melnorix.talkmessage.chat.messagemenu.MessageActionController;
import com.melnorix.talkmessage.chat.search.index.result.PersonalStateStore;
import com.melnorix.talkmessage.chat.search2.SearchNavigator;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.personal.personalinfo.AudioDisplayView;
import com.melnorix.talkmessage.share.ShareType;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.task.MessageListener;
import com.melnorix.talkmessage.utils.ChatMessageSender;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.MediaMetadataUtils;
import com.melnorix.talkmessage.utils.MediaUtils;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.ChatListView;
import com.melnorix.talkmessage.widget.NavigationBarButton;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.UUID;

/**
 * The screen of one conversation: the message list (ChatListView over a ChatAdapter), the input bar
 * (ChatInputBottomWidget) and the search and multi-select modes. The input bar hands every message
 * it builds to update(); the subclass addresses it to its chat and sends it (sendChatMessage).
 * Messages sent in self-destruct mode carry retryIntervalSeconds as their page index, and the list
 * drops them once that time has passed after they were read. It listens to the input bar's text
 * (onInputEvent) for inline queries to bots, "@bot text", and shows their results in the panels
 * the bar offers; a tapped result is sent "via" the bot. While in front it hears the app's unread
 * counts (IoController) and marks itself read; what another app shared into it is sent once its
 * messages show.
 */
public abstract class ChatActivity extends ShanLiaoActivity implements Observer, ChatListener,
        InputBarBase.InputEventListener, MessageListener {

    /** Seconds a self-destruct message stays on screen; also the period of the check that drops it. */
    public static int retryIntervalSeconds = 10;

    public ChatListView chatListView;
    public ChatInputBottomWidget chatInputWidget;
    public ChatAdapter messageAdapter;
    protected SearchNavigator searchNavigator;
    protected ChatMessageSender quoteHelper;
    protected GroupChatAtInputController atInputController;
    protected MessageActionController actionController;
    /** The draft's mentions and reply, read back by restoreDraft. */
    protected MessageExtra messageExtra;
    protected View progressContainer;
    protected ShareType shareType;
    /** What the screen that opened the chat handed it under FORWARD_MESSAGES to send here. */
    protected Object forwarded;
    /** A share that came with the sharing app's authorization; it is sent with that app's info. */
    protected boolean authEnabled;
    protected CustomRoundImage avatarImage;
    protected TextView titleText;
    protected View titleBarView;
    protected View inputBarView;
    protected View bottomPanelView;
    protected app.util.collect.Cancelable cancelable;
    /** The stranger bar was closed by the user. */
    protected boolean dismissed;
    /** The user is not allowed into the group a link in a message points at. */
    public boolean noGroupPermission;
    protected boolean selfDestruct;
    protected String firstKey;
    protected long firstSeq;
    protected long lastSeq;
    private boolean searchMode;
    private boolean sending;
    private final Timer timer = new Timer();
    /** Finds a bot by its name (FDBT) and hands on the bots' results (IBQ) while the chat is open. */
    private BotPresenter botPresenter;
    /**
     * The inline query being answered: the bot, its name, the text, the offset of the next page
     * (0: no more) and the answer's id, which a result sent carries. Every open chat hears the
     * answers; one takes only the answer to the page it has asked for since the text last changed.
     */
    private boolean queryAsked;
    private long queryBot;
    private String queryBotName;
    private String queryText;
    private int nextOffset;
    private String queryUuid;
    /** The received message the chat was last marked read up to (its uuid). */
    private String readUpTo;

    /** Drops the self-destruct messages whose time has run out since they were shown. */
    protected final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (messageAdapter == null || isFinishing()) {
                return;
            }
            long now = UrlUtils.currentServerTime();
            for (ChatMessageItem message : new ArrayList<>(messageAdapter.getMessages())) {
                if (message.getPageIndex() > 0 && message.getReadTime() > 0
                        && now - message.getReadTime() >= message.getPageIndex() * 1000L) {
                    messageAdapter.removeMessage(message);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        forwarded = TimedCache.getInstance().take("FORWARD_MESSAGES");
        setContentView(R.layout.activity_chat);
        inflateLayout();
        initView();
        atInputController = new GroupChatAtInputController(this);
        atInputController.registerReceiver();
        IntentFilter arrived = new IntentFilter("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE");
        arrived.setPriority(50);
        arrived.addCategory(Intent.CATEGORY_DEFAULT);
        BroadcastHelper.getInstance().registerReceiver(messageReceiver, arrived);
        BroadcastHelper.getInstance().registerReceiver(statusReceiver,
                new IntentFilter("com.lanvevo.shanliao.activity.ACTION_MESSAGE_UPDATE_BROADCAST"));
        BroadcastHelper.getInstance().registerReceiver(botNameReceiver, new IntentFilter("BOT_NAME_CLICK"));
        botPresenter = new BotPresenter(this);
        botPresenter.onCreate();
        ChatEventBus.getInstance().register(this);
        EventDispatcher.getInstance().register(this);
        restoreDraft();
    }

    /** A tapped "via" label of a message (BaseChatCell) puts "@bot " into the input, to ask it again. */
    private final BroadcastReceiver botNameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (chatInputWidget != null) {
                chatInputWidget.setInputText("@" + intent.getStringExtra("BOT_NAME_CLICK_NICK_NAME") + " ");
            }
        }
    };

    /**
     * A message recalled in a private chat (ChatEventBus) or a group (EventDispatcher): a shown
     * row is read again from the store, where its notice has replaced it.
     */
    @Subscribe
    public void onRevoked(final ChatEventBus.Revoked revoked) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int index = messageAdapter == null ? -1 : messageAdapter.indexOfMessage(revoked.uuid);
                if (index >= 0) {
                    messageAdapter.removeMessage(messageAdapter.getItem(index).getMessage());
                    onMessageArrived(revoked.uuid, revoked.chatId);
                }
            }
        });
    }

    /**
     * The service's word on each message it stored (TalkMessageService): a private one carries
     * type 59392 and its uuid, a group one type 2, its group and its uuid.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uuid = intent.getStringExtra("CHAT_PREFERENCE_MESSAGE_KEY");
            int type = intent.getIntExtra("INTENT_KEY_INT", -1);
            if (uuid != null && (type == 59392 || type == 2 || type == 10)) {
                onMessageArrived(uuid, intent.getLongExtra("CHAT_PREFERENCE_MESSAGE_ROOM_ID_KEY", -1L));
            }
        }
    };

    /** A sent message's new state (server received, read, failed), by its uuid. */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uuid = intent.getStringExtra("CHAT_PREFERENCE_MESSAGE_KEY");
            int index = messageAdapter == null || uuid == null ? -1 : messageAdapter.indexOfMessage(uuid);
            if (index >= 0) {
                MessageModel.Status status = MessageModel.Status.from(intent.getIntExtra("message_status", -1));
                ChatMessageItem message = messageAdapter.getItem(index).getMessage();
                if (status != MessageModel.Status.UNKNOWN && message.getBubbleStyle() != MessageModel.Status.READ) {
                    message.setBubbleStyle(status);
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /** Looks up the stored message with this uuid and shows it if it belongs to this chat. */
    protected abstract void onMessageArrived(String uuid, long roomId);

    /** Shows an arrived message: a row already in the list (our own, sent) takes its new state. */
    protected void showArrivedMessage(ChatMessageItem message) {
        int index = messageAdapter.indexOfMessage(message.getSceneId());
        if (index >= 0) {
            ChatMessageItem shown = messageAdapter.getItem(index).getMessage();
            if (message.getBubbleStyle() != null && shown.getBubbleStyle() != MessageModel.Status.READ) {
                shown.setBubbleStyle(message.getBubbleStyle());
            }
            messageAdapter.notifyDataSetChanged();
            return;
        }
        List<ChatMessageItem> arrived = new ArrayList<>();
        arrived.add(message);
        prepareMessages(arrived);
        appendArrivedMessage(message);
        if (chatListView.isAtBottom()) {
            chatListView.scrollToBottom();
        }
    }

    protected void appendArrivedMessage(ChatMessageItem message) {
        messageAdapter.appendMessage(message);
    }

    /** Reads what the intent that opened the chat carries. */
    protected abstract void readIntentExtras();

    protected void inflateLayout() {
    }

    protected void initView() {
        titleBarView = getFlNavigationBar();
        titleText = getNavigationBar().getTitleView();
        avatarImage = new CustomRoundImage(this, null);
        chatListView = (ChatListView) findViewById(R.id.messageListView);
        chatInputWidget = (ChatInputBottomWidget) findViewById(R.id.chat_input_widget);
        inputBarView = chatInputWidget;
        bottomPanelView = findViewById(R.id.fl_edittext_emoji);
        quoteHelper = new ChatMessageSender(this);
        chatInputWidget.setQuoteMessageHelper(quoteHelper);
        chatInputWidget.addObserver(this);
        // A take kept by the input bar's record button goes out as a voice message.
        chatInputWidget.setRecordWidgetListener(new CtRecordWidget.RecordResultListener() {
            @Override
            public void start() {
            }

            @Override
            public void cancel() {
            }

            @Override
            public void onRecordFinished(String record, int duration) {
                sendVoiceMessage(record, duration);
            }
        });
        bindInputContentView();
        NavigationBarButton settingsButton = new NavigationBarButton(this, R.drawable.nav_right_button_bg);
        settingsButton.setOnClickListener(v -> startActivity(createSettingsIntent()));
        setRightMenu(settingsButton);
    }

    /** Sends a recorded take (its file and length in seconds) as a voice message of this chat. */
    protected abstract void sendVoiceMessage(String record, int duration);

    /** The chat's settings screen, opened by the title bar's right button. */
    protected abstract Intent createSettingsIntent();

    /** Gives the input bar the view its panels push up. */
    protected abstract void bindInputContentView();

    protected void initListView() {
        messageAdapter = createAdapter();
        messageAdapter.setInputWidget(chatInputWidget);
        chatListView.setAdapter(messageAdapter);
        actionController = new MessageActionController(this, messageAdapter);
    }

    protected ChatAdapter createAdapter() {
        return new ChatMessageAdapter(this, null);
    }

    /** The input bar's messages (ChatMessageItem) and panel changes (PanelState) arrive here. */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof ChatMessageItem) {
            ChatMessageItem message = (ChatMessageItem) data;
            if (message.getSceneId() == null) {
                message.setSceneId(createMessageUuid());
            }
            if (message.getBubbleStyle() == null) {
                message.setBubbleStyle(MessageModel.Status.SENDING);
            }
            sendChatMessage(message);
        } else if (data instanceof ChatInputBottomWidget.PanelState) {
            onPanelToggled(data != ChatInputBottomWidget.PanelState.Off);
        }
    }

    /** Addresses the message to this chat, shows it and sends it. */
    protected abstract void sendChatMessage(ChatMessageItem msg);

    protected void onPanelToggled(boolean showing) {
        if (showing && chatListView != null) {
            chatListView.scrollToBottom();
        }
    }

    public String createMessageUuid() {
        return UUID.randomUUID().toString();
    }

    /** The messages of the chat, loaded again from the store. */
    protected abstract void reloadMessages();

    protected void onMessagesReceived(List<ChatMessageItem> newMessages) {
    }

    protected void onMessagesLoaded(List<ChatMessageItem> newMessages, boolean sentFlag) {
        if (chatListView != null) {
            chatListView.finishRefresh();
        }
    }

    /** Marks the new messages' date separators before they go into the list. */
    protected void prepareMessages(List<ChatMessageItem> newMessages) {
        for (ChatMessageItem message : newMessages) {
            if (message.getMessageType() == MessageType.MESSAGE_FROM
                    || message.getMessageType() == MessageType.MESSAGE_GROUP_FROM) {
                if (message.getPageIndex() > 0 && message.getReadTime() <= 0) {
                    message.setReadTime(UrlUtils.currentServerTime());
                }
            }
        }
    }

    /** Shown messages whose state may have changed while they were off screen are redrawn. */
    protected void refreshMessageState() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /** The messages are shown: the unread counts are taken, which marks the chat read (onRangeChanged). */
    protected void onMessagesDisplayed() {
        hideLoadingView();
        IoController.getInstance().refreshUnreadCount();
    }

    public void onListRefreshed() {
        if (chatListView != null) {
            chatListView.finishRefresh();
        }
    }

    protected void onListScrolling() {
        if (chatInputWidget != null) {
            UiUtils.hideSoftInput(chatInputWidget.getEdtMessageContent());
        }
    }

    protected void setListSelection(int position, int top) {
        chatListView.setSelectionFromTop(position, top);
    }

    public void scrollListTo(int position) {
        if (chatListView != null) {
            chatListView.setSelection(position);
        }
    }

    protected void scrollToSearchResult(int position) {
        scrollListTo(position);
    }

    public ChatListView getChatListView() {
        return chatListView;
    }

    public ListView getMessageListView() {
        return chatListView;
    }

    public ChatAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public ChatActivity getMessageListHelper() {
        return this;
    }

    public void scrollToBottom() {
        if (chatListView != null) {
            chatListView.scrollToBottom();
        }
    }

    public EditText getMessageInput() {
        return chatInputWidget.getEdtMessageContent();
    }

    public EditText getInputView() {
        return getMessageInput();
    }

    public View getTitleBar() {
        return titleBarView;
    }

    public ChatActivity getActivity() {
        return this;
    }

    /** Where a quoted message's mentions and reply uuid wait for the next text sent. */
    public GroupChatAtInputController getSender() {
        return atInputController;
    }

    public ChatActivity getChatPresenter() {
        return this;
    }

    /** A tapped bot command in a message (or a bot's suggestion) is sent as the input bar sends one. */
    public void handleBotCommand(String command, ChatMessageItem message) {
        chatInputWidget.sendMessageWithAt(command, message);
    }

    /**
     * The input bar's word on the text typed: a changed text hides the last results, and "@name
     * text", a second after the last key (botInputFinish), asks the bot of that name for its
     * results, at once for a bot among the contacts, else once the server has found it (FDBT,
     * onNotice).
     */
    @Override
    public void onInputEvent(InputBarBase.InputEventType type, String text, String mention) {
        if (type == InputBarBase.InputEventType.botInput) {
            return;
        }
        queryAsked = false;
        hideBotResults();
        String input = getMessageInput().getText().toString();
        if (type == InputBarBase.InputEventType.botInputFinish && input.startsWith("@") && input.indexOf(' ') > 1) {
            queryBotName = input.substring(1, input.indexOf(' '));
            queryText = text;
            queryBot = BotListManager.getInstance().findBotIdByName(queryBotName, -1);
            if (queryBot > 0) {
                requestResults(0);
            } else {
                botPresenter.showMessage(queryBotName);
            }
        }
    }

    /** Asks the bot for its page of results from this offset (IBQ); onInlineBotQuery gets it. */
    private void requestResults(int offset) {
        queryAsked = true;
        ConversationStore.getInstance().updateSession(queryBot, queryText, getChatType().getValue(),
                new MediaRecord.RecordInfo(String.valueOf(offset), Optional.absent(), Optional.absent(), Optional.absent()));
    }

    /** The bot the server found by its name (FDBT): when the input names it, its results are asked for. */
    @Override
    public void onNotice(ConversationInfo bot) {
        runOnUiThread(() -> {
            if (queryBot <= 0 && bot.getId() > 0 && bot.getTitle().equals(queryBotName)) {
                queryBot = bot.getId();
                requestResults(0);
            }
        });
    }

    /** A page of the bot's results, shown in the panel of its style after those of the pages before. */
    @Override
    public void onInlineBotQuery(NamedEntity results) {
        runOnUiThread(() -> {
            if (!queryAsked) {
                return;
            }
            queryAsked = false;
            if (results instanceof ConversationPage) {
                ConversationPage page = (ConversationPage) results;
                queryUuid = page.getName();
                nextOffset = page.getVersion();
                if (page.getStyle() == ConversationPage.PageStyle.TEXT) {
                    displayMentionPanel(page.getEntries(), nextOffset);
                } else {
                    displayBotPanel(page.getEntries(), nextOffset);
                }
            } else if (results instanceof ItemListEntity) {
                nextOffset = ((ItemListEntity) results).getVersion();
                displayBotPanelFromList(((ItemListEntity) results).getItems(), nextOffset);
            }
        });
    }

    /** Hides the panels of a bot's results. */
    protected void hideBotResults() {
    }

    public void hideLoadingView() {
        if (progressContainer != null) {
            View progress = progressContainer.findViewById(R.id.chat_progress);
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        }
    }

    /** Whether the chat has messages yet (the input bar offers its bot panels only then). */
    public boolean isChatCreated() {
        return messageAdapter != null && !messageAdapter.isEmpty();
    }

    public abstract long getSessionId();

    public abstract ChatType getChatType();

    public abstract long getPeerUserId();

    public boolean isSelfDestruct() {
        return selfDestruct;
    }

    protected boolean isVoiceMode() {
        return isSelfDestruct();
    }

    public boolean isSending() {
        return sending;
    }

    public void stopSending() {
        sending = false;
    }

    /** Refreshes the input bar's state on the UI thread, from a timer. */
    protected void scheduleInputRefresh(String content, long delay) {
        sending = true;
        timer.schedule(new RefreshInputTask(this, content), delay);
    }

    /** Shows the hint of a conversation (typing, online) in the title, from a timer. */
    protected void scheduleStatus(String tag, String text, Optional hintText, long delay) {
        timer.schedule(new UpdateStatusTask(this, tag, text, hintText), delay);
    }

    protected void scheduleConversation(ConversationInfo conversation, long delay) {
        timer.schedule(new ShowMessageTask(this, conversation), delay);
    }

    public void updateStatus(String text, Optional hintText) {
        if (titleText != null) {
            titleText.setText(hintText != null && hintText.isPresent() ? text + " " + hintText.get() : text);
        }
    }

    public void showConversation(ConversationInfo conversation) {
        if (conversation != null && titleText != null) {
            titleText.setText(conversation.getOwnerName());
        }
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        if (chatInputWidget != null) {
            chatInputWidget.setVisibility(searchMode ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void exitSearchMode() {
        setSearchMode(false);
    }

    public void updateBottomViews() {
    }

    /** The text after a leading "@name " in the input, or null. */
    protected String getTextAfterMention() {
        return null;
    }

    public boolean isBotCommandInput() {
        return false;
    }

    public void clearMentions() {
    }

    public void clearAtList() {
        clearMentions();
        if (atInputController != null) {
            atInputController.clearAll();
        }
    }

    protected void displayMentionPanel(ImmutableList<ConversationPage.PageEntry> items, int botWidth) {
    }

    protected void displayBotPanel(ImmutableList<ConversationPage.PageEntry> items, int botWidth) {
    }

    protected void displayBotPanelFromList(ImmutableList<ItemListEntity.KeyValue> items, int botWidth) {
    }

    /** The draft kept for this chat goes back into the input bar with its mentions. */
    protected void restoreDraft() {
        if (chatInputWidget == null) {
            return;
        }
        String draft = readDraft();
        if (draft == null || draft.isEmpty()) {
            return;
        }
        messageExtra = MessageExtra.fromJson(draft);
        if (messageExtra != null && messageExtra.getText() != null) {
            chatInputWidget.setDraftText(messageExtra.getText());
        }
    }

    /** Drafts (MessageExtra JSON) of the chats left with text in the input, by chat. */
    private static final java.util.Map<String, String> drafts = new java.util.HashMap<>();

    /** The draft of this chat (MessageExtra JSON), or null. */
    protected String readDraft() {
        return drafts.get(getChatType() + ":" + getSessionId());
    }

    /** Keeps the input's text with its mentions and reply for the next time the chat opens. */
    protected void saveDraft(String text, List<MentionUser> mentions, List<MentionUser> referred, String replyUuid) {
        String key = getChatType() + ":" + getSessionId();
        if (text == null || text.trim().isEmpty()) {
            drafts.remove(key);
            return;
        }
        MessageExtra extra = new MessageExtra();
        extra.setText(text);
        extra.setAtList(new ArrayList<>(mentions));
        extra.setReferList(new ArrayList<>(referred));
        extra.setReferUuid(replyUuid);
        drafts.put(key, extra.toJson());
    }

    private void openFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            String extension = FileUtils.getFileExtension(file.getName());
            if (FileUtils.isMp3(extension)) {
                Optional<ChatMessage> option = MediaMetadataUtils.extractAudioInfo(file);
                if (option.isPresent()) {
                    this.onImageFileSelected(file, option.get());
                } else {
                    this.onFileSelected(file);
                }
            } else {
                this.onFileSelected(file);
            }

        }
    }

    /**
     * Sends what the screen that opened the chat handed it: the messages cached under
     * FORWARD_MESSAGES as the chat opened (a shared text from the share screen, ToShareActivity; a
     * card shared from a profile, ShareCardToOthers; forwarded messages, ForwardActivity), each as
     * a new message of this chat, and what another app shared by its type (INTENT_OUT_INTENT_TYPE):
     * the image, video and file paths in the intent. It is sent once.
     */
    protected void handleShareIntent() {
        if (this.forwarded instanceof List) {
            List<ChatMessageItem> messages = (List<ChatMessageItem>) this.forwarded;
            this.forwarded = null;
            this.updateTextMessages(messages);
            for (ChatMessageItem message : messages) {
                message.setSceneId(createMessageUuid());
                message.setBubbleStyle(MessageModel.Status.SENDING);
                message.setServerTime(-1L);
                message.setLocalSeq(-1L);
                this.sendMessage(message);
            }
        }
        if (this.shareType != null) {
            switch (this.shareType) {
                case IMAGE:
                case IMAGE_MUL: {
                    ArrayList<String> paths = this.getIntent().getStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS");
                    Object info = null;
                    app.conversation.ConversationInfo conversationInfo;
                    if (authEnabled && (conversationInfo = CXEntryLauncher.getInstance().getAuthInfo()) != null) {
                        info = new ResourceInfo(CXEntryLauncher.getInstance().getAppId(), conversationInfo.getName(), conversationInfo.getAvatarUrl(), conversationInfo.getTimestamp(), conversationInfo.getCoverUrl());
                    }

                    ChatActivity.this.sendImages(paths, (ResourceInfo) info);
                    break;
                }
                case VIDEO: {
                    Uri uri = (Uri) this.getIntent().getParcelableExtra("INTENT_OUT_INTENT_VIDEO_PATH");
                    if (uri != null) {
                        this.sendVideo(uri);
                    }
                    break;
                }
                case MULTI_VIDEO: {
                    ArrayList uris = this.getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_PATHS");
                    if (uris != null) {
                        Iterator iterator = uris.iterator();

                        while (iterator.hasNext()) {
                            Uri u = (Uri) iterator.next();
                            this.sendVideo(u);
                        }
                    }
                    break;
                }
                case MULTI_FILE: {
                    List paths = this.getIntent().getStringArrayListExtra("INTENT_OUT_INTENT_FILE_PATHS");
                    if (paths != null) {
                        Iterator iterator = paths.iterator();

                        while (iterator.hasNext()) {
                            String path = (String) iterator.next();
                            this.openFile(path);
                        }
                    }
                    break;
                }
                case FILE:
                    this.openFile(this.getIntent().getStringExtra("INTENT_OUT_INTENT_FILE_PATH"));
                    break;
                default:
                    break;
            }

            this.shareType = null;
        }
    }

    private void sendImages(final ArrayList<String> paths, final ResourceInfo resourceInfo) {
        IoController.getInstance().submitTask(() -> {
            Iterator iterator = paths.iterator();

            while (iterator.hasNext()) {
                String path = (String) iterator.next();
                ImageUtils.displayImage(path, ChatActivity.this, resourceInfo);
            }

        });
    }

    public abstract void onImageFileSelected(File file, ChatMessage audioInfo);

    public abstract void onFileSelected(File file);

    /**
     * Copies the caption into the text of text messages.
     */
    protected void updateTextMessages(List<ChatMessageItem> items) {
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            ChatMessageItem item = (ChatMessageItem) iterator.next();
            if (item.getPredefineType() == ContentType.TEXT) {
                item.setText(item.getCaption());
            }
        }

    }

    public void sendVideo(Uri uri) {
        Visitor<Uri> resolveVideoLoadTask = new Visitor<Uri>() {
            @Override
            public void visit(final Uri value) {
                IoController.getInstance().submitTask(new ExecutableTask() {
                    @Override
                    public void execute() {
                        final UploadState upload = MediaUtils.loadVideoItem(ChatActivity.this.getContext(), value);
                        if (upload != null) {
                            MediaUtils.cacheThumbnail(upload);
                            ExecutorHolder.execute(new Runnable() {
                                @Override
                                public void run() {
                                    ChatActivity.this
                                            .sendVideoFile(upload.getSessionId(), upload.getUrl(),
                                                    upload.getProgress(), upload.getChunkSize());
                                }
                            });
                        }

                    }
                });
            }
        };
        if (uri.getScheme() != null && uri.getScheme().startsWith("file")) {
            MediaUtils.resolveVideoUri(this.getContext(), uri.getPath(), resolveVideoLoadTask);
        } else if (uri.getScheme() == null) {
            MediaUtils.resolveVideoUri(this.getContext(), uri.getPath(), resolveVideoLoadTask);
        } else {
            resolveVideoLoadTask.visit(uri);
        }

    }

    public abstract void sendVideoFile(String filePath, String thumbnailPath, int width, int height);

    /** Sends the message in this chat. */
    protected void sendMessage(ChatMessageItem msg) {
        sendChatMessage(msg);
    }

    /**
     * The chat is seen while the app counts unread messages (position: their number, from
     * onRangeChanged): with any, the chat is marked read up to its last received message, as the
     * conversation list's "Mark as read" marks it (markReadUpTo), once for each such message, and
     * the counts are taken again.
     */
    protected void updateReadPosition(int position) {
        ChatMessageItem last = null;
        for (int i = messageAdapter == null ? -1 : messageAdapter.getCount() - 1; i >= 0 && last == null; i--) {
            ChatMessageItem message = messageAdapter.getItem(i).getMessage();
            if (message != null && (message.getMessageType() == MessageType.MESSAGE_FROM
                    || message.getMessageType() == MessageType.MESSAGE_GROUP_FROM)) {
                last = message;
            }
        }
        if (position <= 0 || last == null || last.getSceneId().equals(readUpTo)) {
            return;
        }
        readUpTo = last.getSceneId();
        final ChatMessageItem read = last;
        IoController.getInstance().runOnBackground(() -> {
            markReadUpTo(read);
            IoController.getInstance().refreshUnreadCount();
        });
    }

    /** Marks the chat's stored messages read up to this received one. */
    protected abstract void markReadUpTo(ChatMessageItem last);

    /** The unread private and group messages were counted (IoController) while the chat is in front. */
    @Override
    public void onRangeChanged(int privateUnread, int groupUnread) {
        updateReadPosition(privateUnread + groupUnread);
    }

    @Override
    public void onMessagesInserted(List<ChatSession> sessions) {
    }

    @Override
    public void onMessagesRemoved(List<ChatSession> sessions) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        IoController.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        IoController.getInstance().removeListener(this);
        super.onPause();
    }

    protected void handleMessageClick(View v, ChatMessageItem msg, int position) {
        if (chatInputWidget != null) {
            chatInputWidget.hidePanels();
        }
    }

    public void onMessageSelected(ChatMessageItem message, View v) {
    }

    public void onAvatarClick(ChatMessageItem message, View v) {
        handleMessageClick(v, message, messageAdapter.indexOfMessage(message.getSceneId()));
    }

    /** No screen shows a text full screen (FullScreenImageView is a view, not an activity). */
    public void onTextDoubleTap(ChatMessageItem message, View v) {
    }

    public void onSecretMessageOpened(ChatMessageItem message) {
        if (message.getReadTime() <= 0) {
            message.setReadTime(UrlUtils.currentServerTime());
        }
        MainThread.postRunnableDelayed(retryRunnable, message.getPageIndex() * 1000L);
    }

    public void onAudioPlayCompleted(String sceneId) {
    }

    public void onMessageLongPressed(AudioDisplayView view, ChatMessageItem message, int position) {
        if (getMessagePopup() != null) {
            getMessagePopup().showMenuFor(view, message);
        }
    }

    /** The long-press menu of the list's messages, where the chat has one. */
    public abstract GroupChatMenuController getMessagePopup();

    public int getMessagePosition(String sceneId) {
        return messageAdapter == null ? -1 : messageAdapter.indexOfMessage(sceneId);
    }

    public void onSelectionChanged() {
        actionController.updateSelectionCount();
    }

    public void enterSelectMode() {
        actionController.enterMoreMode();
    }

    public void exitSelectMode() {
        actionController.resetMode();
    }

    /**
     * Revoking needs the server's revoke request, which this client does not have; the selection
     * is offered for deletion only.
     */
    public boolean canRevokeMessages() {
        return false;
    }

    /** Removes the message from the list and from the store. */
    public void deleteMessageAt(int position, ChatMessageItem message) {
        messageAdapter.removeMessage(message);
        deleteStoredMessage(message);
    }

    protected abstract void deleteStoredMessage(ChatMessageItem message);

    /** The row becomes a revoke tip and the stored message goes. */
    public void revokeMessageAt(int position, ChatMessageItem message) {
        PersonalStateStore.getInstance().setRevoked(message.getSceneId(), false);
        messageAdapter.onMessageRevoked(message.getSceneId());
        deleteStoredMessage(message);
    }

    public void copyMessage(ChatMessageItem message) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", message.getCaption()));
        ToastUtils.showToast(this, R.string.copy_result_success);
    }

    /** Sends a picture of this device as an image message of this chat. */
    public abstract void sendImage(String path, boolean original, ResourceInfo resourceInfo);

    public void loadMoreMessages() {
        reloadMessages();
    }

    public void loadMoreImages() {
        loadMoreResults();
    }

    /** The results scrolled to their end: the next page, while the bot has more. */
    public void loadMoreResults() {
        if (queryBot > 0 && nextOffset > 0) {
            requestResults(nextOffset);
        }
    }

    /**
     * A tapped result is sent in this chat "via" the bot: the message carries the bot and the ids
     * of the answer and of the result. The input and the results are cleared.
     */
    public void onResultItemClick(ConversationPage.PageEntry entry) {
        ChatMessageItem result = new ChatMessageItem(createMessageUuid());
        result.setPredefineType(entry.getContent().getContentType());
        result.setBubbleStyle(MessageModel.Status.SENDING);
        result.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
        result.setExtraInfo(new Attachment(queryBot, queryBotName, queryUuid, entry.getId(), false));
        sendChatMessage(MessageConverter.toChatMessageWithTime(
                MessageConverter.toSingleMessage(result, entry.getContent()), getSessionId()));
        getMessageInput().setText("");
        hideBotResults();
    }

    /** While a call runs over the chat, touches go to the call's float window, not the list. */
    public boolean ignoreTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ignoreTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        BroadcastHelper.getInstance().unregisterReceiver(messageReceiver);
        BroadcastHelper.getInstance().unregisterReceiver(statusReceiver);
        BroadcastHelper.getInstance().unregisterReceiver(botNameReceiver);
        botPresenter.destroy();
        ChatEventBus.getInstance().unregister(this);
        EventDispatcher.getInstance().unregister(this);
        timer.cancel();
        MainThread.removeRunnable(retryRunnable);
        if (messageAdapter != null) {
            messageAdapter.release();
        }
        super.onDestroy();
    }
}
