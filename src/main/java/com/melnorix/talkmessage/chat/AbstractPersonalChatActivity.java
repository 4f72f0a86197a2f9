/*
 * Runs a one-to-one chat screen on top of ChatActivity. It reads the peer's id, name and avatar
 * URL from the launching intent and sets up the message list with a header and scroll handling.
 * Loading goes through reloadMessages from onCreate, pull-to-refresh and load-more.
 * onMessagesReceived merges each loaded batch into the adapter according to the list's load
 * direction, tracks the first and last sequence keys, restores the scroll position and then
 * handles a pending share. Mention and reply state arrives through a local broadcast receiver and
 * is consumed and cleared by sendMentionMessage. Subclasses supply local refresh, paging, sending,
 * draft saving and teardown, while checkStranger asks the libsignal session store whether a
 * session with the peer exists and, if none does, fetches key material for an upload task.
 */
package com.melnorix.talkmessage.chat;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.facade.ChatManager;
import app.facade.ConversationStore;
import app.facade.MessageQueryService;
import app.facade.ScheduleManager;
import app.state.SettingsStore;
import app.broadcast.BroadcastHelper;
import app.upload.UploadState;
import app.cache.ImageUrls;
import app.cache.MainThread;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.cloud.model.ItemListEntity;
import app.task.executor.ExecutorHolder;
import app.log.AsyncLog;
import app.model.message.MessageModel;
import app.user.model.User;
import app.text.convert.TextConverter;
import app.util.collect.ExecutableTask;
import app.util.collect.StringUtils;
import app.util.collect.Visitor;
import app.chat.model.message.TypedText;
import chat.conversation.PrivateConversation;
import app.order.model.ItemList;
import app.order.model.OrderState;
import app.config4.SessionHolder;
import message.content.ResourceInfo;
import app.message.model.MessageContent.ContentType;
import app.privacy.ProfileEditor;
import app.chat.type.ChatType;
import app.chat.type.ClientType;
import app.settings5.NotificationMode;
import app.util2.UrlUtils;
import app.im.conversation.ConversationPage;
import app.conversation.ConversationInfo;
import app.crypto.keys.KeyHolder;
import app.user.page.PageRecord;
import app.user.page.PageResult;
import app.signal.SignalManager;
import app.signal2.Base64Codec;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.api.CXEntryLauncher;
import com.melnorix.talkmessage.bot.BotListManager;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.LinkPreviewManager;
import com.melnorix.talkmessage.chat.audio.AudioPlaybackManager;
import com.melnorix.talkmessage.chat.bottombar.MentionInputController;
import com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget;
import com.melnorix.talkmessage.chat.mention.MentionUser;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.messagepush.PushHub;
import com.melnorix.talkmessage.personal.signal.SignalLearnMoreActivity;
import com.melnorix.talkmessage.service.MessageSyncManager;
import com.melnorix.talkmessage.setting.myself.chatsetting.IndividualChatRoomBackgroundSettingActivity;
import com.melnorix.talkmessage.share.ShareType;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.task.MessageListener;
import com.melnorix.talkmessage.utils.AudioRecorderManager;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.MediaMetadataUtils;
import com.melnorix.talkmessage.utils.MediaUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.ChatListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.ecc.Curve;
import org.whispersystems.libsignal.ecc.ECPublicKey;

/**
 * Acts as the list's refresh listener, set in initListView, and as the IoController message
 * listener, registered in onResume.
 */
public abstract class AbstractPersonalChatActivity extends ChatActivity implements ChatListView.RefreshListener,
        MessageListener {
    /**
     * Inflated in initListView and added to the list only when userId is not 1; a tap opens
     * SignalLearnMoreActivity.
     */
    protected View headerView;
    private View footerView;
    protected RelativeLayout contentLayout;
    Context context;
    protected long userId;
    protected String userName;
    private List<ItemList> botList;

    /**
     * Captured in onMessagesReceived before the adapter changes, so scrollToFirstUnread can
     * re-anchor on the row that was on top before a page was prepended.
     */
    private int firstVisiblePos;

    /**
     * Set once by markInitialized and never reset in this class.
     */
    protected boolean initialized = false;

    protected volatile boolean stopped = false;

    /**
     * Guards registerGroupInputReceiver, which both onCreate and exitSearchMode call, so the
     * receiver is registered at most once.
     */
    protected boolean receiverRegistered = false;

    /**
     * False from onPause until onResume; while false, onRangeChanged does not move the read
     * position.
     */
    protected boolean isResumed = true;
    protected boolean suppressed = false;
    protected Optional<String> pendingDraft = Optional.absent();

    /**
     * throttledRefresh loads more only while this is CHATTING or NORMAL.
     */
    protected com.melnorix.talkmessage.chat.groupchat.MessageType chatStatus = com.melnorix.talkmessage.chat.groupchat.MessageType.NORMAL;

    /**
     * Row offset used by scrollToFirstUnread when a page is prepended; loadMessages resets it to
     * 0, and at 0 that branch does not move the list.
     */
    protected int listOffset;

    /**
     * Holds the delayed runnable from startPendingRefresh so cancelPendingRefresh can remove it in
     * onPause.
     */
    protected Runnable pendingRefresh;

    /**
     * Wall-clock milliseconds of the last throttledRefresh pass that got past the 5000 ms gate.
     */
    protected long lastCheckTime;
    FrameLayout rootFrame;
    protected MentionInputController chatBottomBar;
    /**
     * UUID of the local ADD_STRANGER item built in checkStrangerMessage; scrollToStrangerMessage
     * looks it up in the adapter.
     */
    private String strangerMessageUuid;
    /**
     * Set after the stranger item is inserted so checkStrangerMessage does not add a second one.
     */
    private boolean strangerAdded;
    protected boolean statusFlag;

    /**
     * Day tracker for messages passed to updateDateSeparator with startPageIndex 1; the next field
     * tracks all other messages.
     */
    private Date lastMessageDate = null;
    private Date lastOtherDate = null;
    /**
     * Gate for loadHistoryMessages: cleared by compareAndSet when a request starts and set again
     * 1000 ms later.
     */
    private AtomicBoolean historyLoadAllowed = new AtomicBoolean(true);

    protected String userHeadUrl;
    protected long lastMessageTime;

    protected ProfileEditor chatTarget;

    private boolean pendingEnterRoom = false;
    /**
     * Direct mentions; in a reply, only the first mentioned user goes here and the rest go to
     * mentionListSecondary.
     */
    protected final List<MentionUser> mentionList = new ArrayList();
    protected final List<MentionUser> mentionListSecondary = new ArrayList<>();
    /**
     * An empty string means the message being typed is not a reply; sendMentionMessage and
     * clearMentions reset it to empty.
     */
    protected String replyUuid = "";
    private boolean needScroll;
    /**
     * Kept so onDestroy can remove the delayed loading-view runnable posted by onMessagesReceived.
     */
    private Runnable scrollRunnable;
    /**
     * True until the first batch reaches onMessagesReceived, which then records lastMessageTime
     * and calls refreshLocalMessages once.
     */
    protected boolean firstMessageLoad = true;

    public AbstractPersonalChatActivity() {
        new ArrayList<>();
    }

    /**
     * When the peer is the current user, only the group target is set, with -1 as the group id.
     * For another peer, both targets are set only if a session is open with them; otherwise the
     * widget keeps its current target.
     */
    private void syncRoomInputState() {
        long selfId = SettingsStore.getInstance().getMyUserId();
        if (selfId == this.userId) {
            this.chatInputWidget.setGroupTarget(-1L, this.userId, this.userName);
        } else if (MessageQueryService.getInstance().isSessionOpen(this.userId)) {
            this.chatInputWidget.setChatTarget(this.userId, this.userName);
            this.chatInputWidget.setGroupTarget(-1L, this.userId, this.userName);
        }
    }

    /**
     * Runs only when a target exists, is neither deleted nor banned, and the input widget exists.
     * For a bot, a stored message with at least one button group puts the bar in KEY mode with
     * those buttons, its resize flag and its text as the reply UUID; with none it uses ORDER mode.
     * For every target type, the current input type is then reapplied and the keyboard bot id is
     * set to userId.
     */
    public void refreshBotButtons() {
        if (this.chatTarget != null && !this.chatTarget.isDeleted() && !this.chatTarget.isBanned()
                && this.chatInputWidget != null) {
            if (this.chatTarget.getType() == User.UserType.BOT) {
                Optional<TypedText> optional = ConversationStore.getInstance().findMessageOptional(this.userId);
                if (optional.isPresent() && !optional.get().getType().getGroups().isEmpty()) {
                    this.chatInputWidget.setBotFunctionButtons(optional.get().getType().getGroups());
                    this.chatInputWidget.setIsKeyResize(optional.get().getType().isEnabled());
                    this.chatInputWidget.setBotType(ChatInputBottomWidget.BotType.KEY);
                    this.chatInputWidget.setReplyMessageUUid(optional.get().getText());
                } else {
                    this.chatInputWidget.setBotType(ChatInputBottomWidget.BotType.ORDER);
                }
            }

            this.chatInputWidget.applyInputType(this.chatInputWidget.getChatInputType());
            this.chatInputWidget.setKeyBoardBotId(this.userId);
        }
    }

    /**
     * True only when notifications are not ENABLE and the schedule manager reports the
     * conversation active; onRangeChanged then skips the read-position update.
     */
    private boolean isBlockedSender(long conversationId, ChatType chatType) {
        return SettingsStore.getInstance().getSettings().getNotificationMode()
                != NotificationMode.ENABLE && ScheduleManager.getInstance().isActive(conversationId, chatType);
    }

    /**
     * Adds one to the position when userId is not 1, which is the same condition under which
     * initListView adds the header view as an extra first row.
     */
    @Override
    protected void handleMessageClick(View v, ChatMessageItem msg, int position) {
        if (this.userId != 1L) {
            super.handleMessageClick(v, msg, position + 1);
        } else {
            super.handleMessageClick(v, msg, position);
        }

    }

    /**
     * Pull-to-refresh and load-more both reload the whole list; direction is tracked by the list
     * view's load mode, not here.
     */
    @Override
    public void onRefresh() {
        reloadMessages();
    }

    @Override
    public void onLoadMore() {
        reloadMessages();
    }

    @Override
    protected void displayMentionPanel(ImmutableList<ConversationPage.PageEntry> items, int botWidth) {
        this.chatBottomBar.showMentionPanel(items, botWidth);
    }

    /**
     * Restores the list position after messages are loaded.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void scrollToFirstUnread(List<ChatMessageItem> newMessages) {
        try {
            // The first child's top is kept only when the adapter holds more rows than this batch,
            // that is, when the page was added to existing rows; on a first load it stays 0.
            int offset = 0;
            View v = this.chatListView.getChildAt(0);
            if (v != null && this.messageAdapter.getCount() != newMessages.size()) {
                offset = v.getTop();
            }

            int top = this.chatListView.getHeaderViewHeight() + offset;
            // Example: a batch of 20 that makes up the whole adapter selects row 22, offset by the
            // header height.
            int position = newMessages.size() + 2;
            if (this.messageAdapter.getCount() == newMessages.size()) {
                this.setListSelection(position, top);
            } else {
                // With a prepended page, a nonzero earlier first-visible row re-anchors at
                // listOffset plus that row under the header; otherwise listOffset plus 2 at the
                // computed top.
                if (this.listOffset > 0) {
                    if (this.firstVisiblePos != 0) {
                        this.chatListView.setSelectionFromTop(this.listOffset + this.firstVisiblePos,
                                this.chatListView.getHeaderViewHeight());
                    } else {
                        this.chatListView.setSelectionFromTop(this.listOffset + 2, top);
                    }
                }

            }

        } catch (Exception e) {
            AsyncLog.info("chat message list setSelectionFromTop error");
        }
    }

    private boolean isNotVibrationMessage(ChatMessageItem msg) {
        return ContentType.VIBRATION != msg.getPredefineType();
    }

    /**
     * In voice mode every message except VIBRATION gets retryIntervalSeconds as its page index
     * before the subclass sends it. The list follows to the bottom only if it was already there;
     * otherwise the keyboard is just hidden, so the user's reading position is kept.
     */
    @Override
    protected void sendMessage(ChatMessageItem msg) {
        if (this.isVoiceMode() && this.isNotVibrationMessage(msg)) {
            msg.setPageIndex(ChatActivity.retryIntervalSeconds);
        }

        this.sendChatMessage(msg);
        if (chatListView.isAtBottom()) {
            getMessageListHelper().scrollToBottom();
        } else {
            UiUtils.hideSoftInput(chatInputWidget.getEdtMessageContent());
        }

    }

    protected abstract void refreshLocalMessages();

    public abstract void loadMoreMessages();

    @Override
    public void onListRefreshed() {
        super.onListRefreshed();
    }

    protected abstract void refreshGroupInfo();

    protected void initUserInfo() {
        // With a head URL the avatar uses its small variant; without one it gets an empty URL and
        // shows the name instead.
        if (this.userHeadUrl != null) {
            avatarImage.setUrlAndName(ImageUrls.toSmallUrlKeepExt(this.userHeadUrl), this.userName);
        } else {
            avatarImage.setUrlAndName("", this.userName);
        }

        // The title comes straight from the intent extra, not from userName, and is rendered with
        // emoji spans.
        EmojiSpans.setEmojiText(getIntent().getStringExtra("INTENT_KEY_USER_NAME"), titleText);
    }

    @Override
    public void clearMentions() {
        if (this.mentionList.size() > 0) {
            this.mentionList.clear();
        }

        if (this.mentionListSecondary.size() > 0) {
            this.mentionListSecondary.clear();
        }

        if (!StringUtils.isEmpty(this.replyUuid)) {
            this.replyUuid = "";
        }

    }

    @Override
    protected String getTextAfterMention() {
        // Returns the text after the first space only when the input starts with '@'. Example:
        // "@bob hi there" gives "hi there", while "@bob" or "hi @bob" give null.
        String msg = getMessageInput().getText().toString();
        if (StringUtils.isEmpty(msg)) {
            return null;
        }
        if (msg.startsWith("@") && msg.indexOf(" ") > 0) {
            return msg.substring(msg.indexOf(" "), msg.length()).trim();
        }
        return null;
    }

    @Override
    public long getPeerUserId() {
        return this.userId;
    }

    @Override
    protected void inflateLayout() {
        // Sets the theme, then inflates the progress layout into contentView and keeps the
        // returned view as progressContainer.
        this.setThemeStyle(2131100107);
        this.progressContainer = this.getLayoutInflater().inflate(2131493017, this.contentView);
    }

    @Override
    protected void bindInputContentView() {
        // Skipped when the input widget has not been created yet.
        if (this.chatInputWidget != null) {
            this.chatInputWidget.setContentView(this.contentLayout);
        }

    }

    @Override
    protected void onMessagesReceived(List<ChatMessageItem> newMessages) {
        // Base handling runs first; a null batch or a finishing activity stops everything below.
        super.onMessagesReceived(newMessages);
        if (newMessages != null && !this.isFinishing()) {
            // The first load starts a reload that replaces the list: a share is sent once that has
            // been shown, so the reload, read before the share is stored, does not drop it.
            boolean reloading = this.firstMessageLoad;
            // First batch only: the last item's local sequence becomes lastMessageTime, and
            // refreshLocalMessages starts the reload the comment above describes.
            if (this.firstMessageLoad) {
                if (!newMessages.isEmpty()) {
                    this.lastMessageTime = newMessages.get(newMessages.size() - 1).getLocalSeq();
                }

                this.refreshLocalMessages();
                this.firstMessageLoad = false;
            }

            // After one second, the loading view is hidden and list loading is unlocked unless the
            // activity is finishing. The runnable is stored so onDestroy can remove it.
            MainThread.postRunnableDelayed(scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (AbstractPersonalChatActivity.this.chatListView != null && !AbstractPersonalChatActivity.this.isFinishing()) {
                        AbstractPersonalChatActivity.this.hideLoadingView();
                        AbstractPersonalChatActivity.this.chatListView.unlockLoading();
                    }

                }
            }, 1000L);

            this.firstVisiblePos = this.chatListView.getFirstVisiblePosition();
            // An empty batch changes nothing in the adapter and only runs the loaded hook and,
            // outside the first load, the share.
            if (newMessages.isEmpty()) {
                this.onMessagesLoaded(newMessages, false);
                if (!reloading) {
                    this.handleShareIntent();
                }
            } else {
                // When loading upward at the top: with at least 5 rows and the user scrolled away
                // from the bottom, transcript mode is turned off so the position holds. Otherwise
                // the list jumps to the bottom and keeps transcript mode on for 1.5 s, so rows
                // added in that window keep it pinned to the bottom.
                if (this.chatListView.getCurrentMessageLoadPosition() == ChatListView.LoadMoreMode.TOP
                        && this.chatListView.getMessageLoadMoreMode() == ChatListView.LoadMoreMode.TOP) {
                    if (this.messageAdapter.getCount() >= 5 && !this.chatListView.isAtBottom()) {
                        this.chatListView.disableTranscriptMode();
                    } else {
                        this.chatListView.scrollToBottom();
                        this.chatListView.enableTranscriptMode();
                        MainThread.postRunnableDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (AbstractPersonalChatActivity.this.chatListView != null) {
                                    AbstractPersonalChatActivity.this.chatListView.disableTranscriptMode();
                                }

                            }
                        }, 1500L);
                    }
                }

                // Messages are prepared before any of them reach the adapter.
                this.prepareMessages(newMessages);
                if (this.needScroll) {
                    this.needScroll = false;
                }

                // lastSeq always ends as the local sequence of the batch's final item, whichever
                // branch runs below.
                this.lastSeq = newMessages.get(newMessages.size() - 1).getLocalSeq();
                // Two-direction mode: an active search records both ends and resets the adapter;
                // loading at the top records the first key and sequence and replaces the rows;
                // loading at the bottom appends the batch after the existing rows.
                if (this.chatListView.getMessageLoadMoreMode() == ChatListView.LoadMoreMode.TWO_DIRECTIONS) {
                    if (this.searchNavigator != null && this.searchNavigator.isActive()) {
                        this.firstKey = newMessages.get(0).getSceneId();
                        this.firstSeq = newMessages.get(0).getLocalSeq();
                        newMessages.get(newMessages.size() - 1).getSceneId();
                        this.lastSeq = newMessages.get(newMessages.size() - 1).getLocalSeq();
                        this.messageAdapter.resetMessages(newMessages);
                    } else if (this.chatListView.getCurrentMessageLoadPosition() == ChatListView.LoadMoreMode.TOP) {
                        this.firstKey = newMessages.get(0).getSceneId();
                        this.firstSeq = newMessages.get(0).getLocalSeq();
                        ((ChatMessageAdapter) this.messageAdapter).replaceMessages(newMessages);
                    } else {
                        newMessages.get(newMessages.size() - 1).getSceneId();
                        this.lastSeq = newMessages.get(newMessages.size() - 1).getLocalSeq();
                        this.messageAdapter.addMessages(newMessages);
                    }
                } else {
                    // Single-direction mode always records the first key and sequence. Coming from
                    // two-direction mode, it drops back to TOP and resets the adapter; otherwise
                    // it replaces the rows.
                    this.firstKey = newMessages.get(0).getSceneId();
                    this.firstSeq = newMessages.get(0).getLocalSeq();
                    if (this.chatListView.getLastMessageLoadMoreMode() == ChatListView.LoadMoreMode.TWO_DIRECTIONS) {
                        this.chatListView.setLastMessageLoadMoreMode(ChatListView.LoadMoreMode.TOP);
                        this.messageAdapter.resetMessages(newMessages);
                    } else {
                        ((ChatMessageAdapter) this.messageAdapter).replaceMessages(newMessages);
                    }
                }

                this.updateTextMessages(newMessages);
                this.onMessagesLoaded(newMessages, false);
                this.refreshMessageState();
                // Schedules retryRunnable after retryIntervalSeconds converted to milliseconds,
                // for example 5 seconds gives 5000 ms.
                MainThread.postRunnableDelayed(this.retryRunnable, (long) (ChatActivity.retryIntervalSeconds * 1000));
                this.onMessagesDisplayed();
                // During an active search, position is left to scrollToSearchResult, so this
                // restore does not override it.
                if (this.searchNavigator == null || !this.searchNavigator.isActive()) {
                    this.scrollToFirstUnread(newMessages);
                }

                if (!reloading) {
                    this.handleShareIntent();
                }
            }
        }
    }

    /**
     * At most one pass per 5 seconds. Example: with the last check at t, a call at t+3000 does
     * nothing and a call at t+6000 runs. The timestamp is updated even when chatStatus blocks the
     * load.
     */
    public void throttledRefresh() {
        if (System.currentTimeMillis() - this.lastCheckTime > 5000L) {
            this.lastCheckTime = System.currentTimeMillis();
            if (this.chatStatus == com.melnorix.talkmessage.chat.groupchat.MessageType.CHATTING || this.chatStatus == com.melnorix.talkmessage.chat.groupchat.MessageType.NORMAL) {
                this.loadMoreMessages();
            }
        }

    }

    private void cancelPendingRefresh() {
        if (this.pendingRefresh != null) {
            MainThread.removeRunnable(this.pendingRefresh);
        }

    }

    /**
     * Called from finish; it only triggers the IoController message queue.
     */
    protected void stopPendingTasks() {
        IoController.getInstance().triggerMessageQueue();
    }

    @Override
    public void onRangeChanged(int firstVisibleIndex, int lastVisibleIndex) {
        // The read position is the sum of the visible indices, for example rows 10 to 25 give 35.
        // It is sent only while resumed, not suppressed and not muted by isBlockedSender.
        if (this.isResumed && !suppressed && !this
                .isBlockedSender(this.getSessionId(), this.getChatType())) {
            this.updateReadPosition(firstVisibleIndex + lastVisibleIndex);
        }

    }

    protected abstract void cancelAllTasks();

    protected abstract void releaseResources();

    @Override
    public void finish() {
        // super.finish runs only on the first call, but draft saving and the cleanup below run on
        // every call, including repeated ones.
        if (!isFinishing()) {
            super.finish();
        }

        this.saveInputDraft();
        this.stopPendingTasks();
        if (this.messageAdapter != null) {
            // Passes the thumbnail URLs of the adapter's read-burn files to the sync manager.
            MessageSyncManager.getInstance()
                    .addAllAndSync(Lists.transform(this.messageAdapter.getReadBurnFiles(), to -> to.getThumbnailUrl()));
        }

        DownloadManager.getInstance().clearBindings();
    }

    protected abstract void saveInputDraft();

    protected abstract void sendChatMessage(ChatMessageItem msg);

    protected <T extends PrivateConversation> void sendMentionMessage(T conversation, ChatMessageItem message) {
        // Mentions are applied only to TEXT content when at least one list is non-empty, with
        // replyUuid as the quoted source. When message is null, conversation is not read.
        if (message != null && conversation.getContent().getContentType() == ContentType.TEXT
                && (this.mentionList.size() > 0 || this.mentionListSecondary.size() > 0)) {
            this.quoteHelper.setSourceId(this.replyUuid);
            this.quoteHelper.setMentions(this.mentionList);
            this.quoteHelper.setQuotedMentions(this.mentionListSecondary);
            this.quoteHelper.applyMentions(conversation, message);
        }

        // All mention and reply state, here and in the quote helper, is cleared on every call, so
        // nothing carries over to the next message.
        this.mentionList.clear();
        this.mentionListSecondary.clear();
        this.quoteHelper.getMentions().clear();
        this.quoteHelper.getQuotedMentions().clear();
        this.quoteHelper.setSourceId("");
        this.replyUuid = "";
    }

    protected void registerGroupInputReceiver() {
        if (!this.receiverRegistered) {
            // Listens for the local ACTION_GROUP_CHAT_INPUT_ADD_TEXT broadcast in the default
            // category; groupInputReceiver turns it into mentions.
            IntentFilter intentFilter = new IntentFilter("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            BroadcastHelper.getInstance().registerReceiver(this.groupInputReceiver, intentFilter);
            this.receiverRegistered = true;
        }

    }

    protected void markInitialized() {
        if (!this.initialized) {
            this.initialized = true;
        }

    }

    public void scrollToStrangerMessage() {
        // Does nothing when no stranger item was created or it is no longer in the adapter.
        if (this.strangerMessageUuid == null) {
            return;
        }

        int messageIndex = this.messageAdapter.indexOfMessage(this.strangerMessageUuid);
        if (messageIndex < 0) {
            return;
        }

        this.scrollListTo(messageIndex);
    }

    private void checkStranger(long userId) {
        final String sessionKey = SessionHolder.getInstance().getValue();
        // The peer id is parsed as an int on the calling thread, so an id outside the int range
        // throws NumberFormatException before the background task is queued.
        final int accountId = Integer.parseInt(String.valueOf(userId));
        final String friendId = String.valueOf(userId);
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Only without an existing session for this peer: a key request with the session
                // key, APP client type, own id and peer id goes through sendChatBatch. On success
                // the result is read as a KeyHolder and its key goes to PreKeyBundleUploadTask on
                // another background run; on failure a toast shows the result's kind.
                if (!SignalManager.getInstance().getSessionStore().hasSession(friendId, accountId)) {
                    int accountClass = ClientType.APP.getValue();
                    int clientType = ClientType.APP.getValue();
                    long senderId = SettingsStore.getInstance().getMyUserId();
                    PageRecord myKey = new PageRecord(sessionKey, accountClass, clientType, senderId, userId);
                    ChatManager.getInstance().sendChatBatch(executor -> {
                        if (executor.getSource()) {
                            PageResult key = ((KeyHolder) executor).getKey();
                            IoController.getInstance()
                                    .runOnBackground(
                                            new PreKeyBundleUploadTask(AbstractPersonalChatActivity.this, key, friendId, accountId));
                        } else {
                            ToastUtils.showToastText(
                                    AbstractPersonalChatActivity.this.getContext(),
                                    executor.getKind());
                        }
                    }, myKey);
                }

            }
        });
    }

    public void checkStrangerMessage() {
        // Skips the current user, ids below 100, and chats where the stranger item was already
        // added.
        if (this.userId != SettingsStore.getInstance().getMyUserId() && this.userId >= 100L && !this.strangerAdded) {
            IoController.getInstance().submitTask(new ExecutableTask() {
                @Override
                public void execute() {
                    // Only GENERAL users are handled, and for them the target is read as an
                    // OrderState to get its address.
                    if (User.UserType.GENERAL == AbstractPersonalChatActivity.this.chatTarget.getType()) {
                        OrderState account = (OrderState) AbstractPersonalChatActivity.this.chatTarget;
                        // A missing showMap entry counts as true; otherwise the stored value
                        // decides.
                        Boolean enabled0 =
                                ShanLiaoActivity.showMap.get(AbstractPersonalChatActivity.this.userId) == null
                                        || ShanLiaoActivity.showMap.get(AbstractPersonalChatActivity.this.userId);
                        // The stranger item is added only when no session is open, the screen was
                        // not dismissed, showMap allows it and the target has a display name.
                        final boolean autoAddFlag =
                                !MessageQueryService.getInstance().isSessionOpen(AbstractPersonalChatActivity.this.userId)
                                        && !AbstractPersonalChatActivity.this.dismissed && enabled0
                                        && !StringUtils.isEmpty(
                                        AbstractPersonalChatActivity.this.chatTarget.getDisplayName());
                        // After 500 ms on the main thread, either the ADD_STRANGER item is built
                        // from the target's avatar, address and name, appended and scrolled to, or
                        // the list scrolls to an item already present.
                        MainThread.postRunnableDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!AbstractPersonalChatActivity.this.isFinishing()) {
                                    ChatMessageItem first;
                                    if (autoAddFlag) {
                                        AbstractPersonalChatActivity.this
                                                .strangerMessageUuid = AbstractPersonalChatActivity.this.createMessageUuid();
                                        first = new ChatMessageItem(
                                                AbstractPersonalChatActivity.this.strangerMessageUuid);
                                        first.setMessageType(MessageType.ADD_STRANGER);
                                        first.setConversationId(AbstractPersonalChatActivity.this.getPeerUserId());
                                        first.setServerTime(UrlUtils.currentServerTime());
                                        first.setChatId(AbstractPersonalChatActivity.this.chatTarget.getAvatarUrl());
                                        first.setMediaInfo(account.getAddress());
                                        first.setTopic(AbstractPersonalChatActivity.this.chatTarget.getDisplayName());
                                        AbstractPersonalChatActivity.this.messageAdapter
                                                .addMessages(ImmutableList.of(first));
                                        AbstractPersonalChatActivity.this.strangerAdded = true;
                                        AbstractPersonalChatActivity.this.chatListView.scrollToBottom();
                                    } else {
                                        AbstractPersonalChatActivity.this.scrollToStrangerMessage();
                                    }

                                }
                            }
                        }, 500L);
                    }

                }
            });
        }

    }

    protected void loadHistoryMessages() {
        // compareAndSet lets only one caller start a request per window. Example: calls at 0 ms
        // and 400 ms send one request; a call after the 1000 ms reset sends another.
        if (this.historyLoadAllowed.compareAndSet(true, false)) {
            this.getUserInfoStore().submitGroupRequest(this.userId, new UploadCallback() {
                @Override
                public void execute(UploadParams executor) {
                    // Only failures are reported, as a toast; success shows nothing here.
                    if (!executor.getSource()) {
                        ToastUtils.showToastText(AbstractPersonalChatActivity.this.getContext(),
                                AbstractPersonalChatActivity.this.getString(2131822637));
                    }

                }
            });
            MainThread.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AbstractPersonalChatActivity.this.historyLoadAllowed != null) {
                        AbstractPersonalChatActivity.this.historyLoadAllowed.set(true);
                    }

                }
            }, 1000L);
        }

    }

    public ChatMessageItem getLastMessage() {
        // Returns the adapter's last row only when its local sequence is positive and not
        // Long.MAX_VALUE; otherwise null.
        ChatMessageItem message = this.messageAdapter.getItem(this.messageAdapter.getCount() - 1).getMessage();
        return message != null && message.getLocalSeq() != Long.MAX_VALUE && message.getLocalSeq() > 0L ? message : null;
    }

    public void openRoomBackgroundSetting() {
        // The background setting screen receives the session id and the chat type's numeric value.
        Intent intent = new Intent(this, IndividualChatRoomBackgroundSettingActivity.class);
        intent.putExtra("INTENT_KEY_ROOM_ID", this.getSessionId());
        intent.putExtra("ROOM_TYPE", this.getChatType().getValue());
        this.gotoActivity(intent);
    }

    protected void startPendingRefresh() {
        // Input targets are synced at once. After 200 ms, the input type is reapplied and the
        // draft restored, but only if the widget accepts input. If onPause comes within those 200
        // ms, the draft is not restored.
        this.syncRoomInputState();
        MainThread.postRunnableDelayed(this.pendingRefresh = new Runnable() {
            @Override
            public void run() {
                if (AbstractPersonalChatActivity.this.chatInputWidget != null) {
                    if (AbstractPersonalChatActivity.this.chatInputWidget.isInputEnabled()) {
                        AbstractPersonalChatActivity.this.chatInputWidget.applyInputType(AbstractPersonalChatActivity.this.chatInputWidget.getChatInputType());
                        AbstractPersonalChatActivity.this.restoreDraft();
                    }

                }
            }
        }, 200L);
    }

    @Override
    protected void displayBotPanelFromList(ImmutableList<ItemListEntity.KeyValue> items, int botWidth) {
        this.chatBottomBar.showBotPanelFromList(items, botWidth);
    }

    @Override
    protected void displayBotPanel(ImmutableList<ConversationPage.PageEntry> items, int botWidth) {
        // Unlike the mention and list variants, the bot panel also gets the session id.
        this.chatBottomBar.showBotPanel(items, this.getSessionId(), botWidth);
    }

    @Override
    public void updateBottomViews() {
        super.updateBottomViews();
        // After the base update, the input widget is always made visible again.
        if (chatInputWidget != null) {
            UiUtils.setVisible(chatInputWidget);
        }
    }

    @Override
    public void exitSearchMode() {
        // Hides both search bars, shows the navigation and title bars again, closes input panels
        // and the loading view, and re-registers the mention receiver, which the flag keeps from
        // registering twice.
        setSearchMode(false);
        this.searchNavigator.getTopBar().setVisibility(View.GONE);
        UiUtils.setVisible(this.getFlNavigationBar(), getTitleBar());
        this.searchNavigator.getBottomBar().setVisibility(View.GONE);
        if (chatInputWidget != null) {
            chatInputWidget.hidePanels();
        }
        hideLoadingView();
        registerGroupInputReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one so later getIntent calls see it.
        this.setIntent(intent);
        this.pendingEnterRoom = this.getIntent().getBooleanExtra("PENDING_INTENT_ENTER_ROOM", false);
        // With PENDING_INTENT_ENTER_ROOM, this instance starts the same intent again from the
        // application context on the next main-loop pass and finishes itself.
        if (this.pendingEnterRoom) {
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ContextUtils.getAppContext().startActivity(intent);
                }
            });
            this.finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the delayed draft restore, stops read-position updates and audio playback, and
        // pauses the GIF sub-view if present.
        this.cancelPendingRefresh();
        this.isResumed = false;
        AudioRecorderManager.getInstance().stopPlay();
        if (chatInputWidget.getChatBottomBarGifSubView() != null) {
            chatInputWidget.getChatBottomBarGifSubView().onPause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden on entry, then starts the delayed input refresh,
        // registers as a message listener and refreshes local messages and group info.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.startPendingRefresh();
        this.isResumed = true;
        IoController.getInstance().addListener(this);
        this.refreshLocalMessages();
        this.refreshGroupInfo();
        ((NotificationManager) this.getSystemService("notification")).cancel(100);
        PushHub.getInstance().init();
        if (chatInputWidget.getChatBottomBarGifSubView() != null) {
            chatInputWidget.getChatBottomBarGifSubView().onResume();
        }

    }

    public void loadMessages(final List<ChatMessageItem> messages) {
        // The adapter is cleared at once, and the load mode is set to TWO_DIRECTIONS before the
        // posted runnable runs, so onMessagesReceived takes the two-direction branch. Search is
        // marked active only after the batch is merged, and scrollToSearchResult runs last, so its
        // position wins.
        this.messageAdapter.clearAllMessages();
        MainThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                AbstractPersonalChatActivity.this.listOffset = 0;
                AbstractPersonalChatActivity.this.onMessagesReceived(messages);
                AbstractPersonalChatActivity.this
                        .scrollToSearchResult(AbstractPersonalChatActivity.this.searchNavigator.findIndexOfCurrent());
                AbstractPersonalChatActivity.this.searchNavigator.setActive(true);
            }
        });
        this.chatListView.setMessageLoadMoreMode(ChatListView.LoadMoreMode.TWO_DIRECTIONS);
    }

    public ChatAdapter getMessageAdapter() {
        return this.messageAdapter;
    }

    public IdentityKey decodeIdentityKey(String recieverIdentityKey, int id) {
        try {
            // Base64-decodes the key and passes the second argument to IdentityKey as the offset
            // into those bytes; a decode or key error prints a trace and returns null.
            byte[] keyBytes = Base64Codec.decode(recieverIdentityKey);
            return new IdentityKey(keyBytes, id);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ECPublicKey decodeEcPublicKey(PageResult.PageItem item) {
        // An empty name returns null before decoding; otherwise the Base64 bytes are read as a
        // curve point from offset 0, and any error returns null.
        if (StringUtils.isEmpty(item.getName())) {
            return null;
        }
        try {
            return Curve.decodePoint(Base64Codec.decode(item.getName()), 0);
        } catch (InvalidKeyException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ECPublicKey decodeEcPublicKeyFromBundle(PageResult.LabeledItem item) {
        // Same decoding as decodeEcPublicKey, for the labeled item type.
        if (StringUtils.isEmpty(item.getName())) {
            return null;
        } else {
            try {
                byte[] keyBytes = Base64Codec.decode(item.getName());
                return Curve.decodePoint(keyBytes, 0);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public boolean isBotCommandInput() {
        // True only for input like "@helper do ...", where the text between '@' and the first
        // space, here "helper", equals a bot's display name or username.
        String msg = getMessageInput().getText().toString();
        if (StringUtils.isEmpty(msg)) {
            return false;
        } else if (!msg.startsWith("@") || msg.indexOf(" ") <= 0) {
            return false;
        } else {
            String name = msg.substring(1, msg.indexOf(" "));
            // The bot list is fetched on first use and kept; if the fetch returns null it is tried
            // again on the next call.
            if (this.botList == null) {
                this.botList = BotListManager.getInstance().getBotFriendsList();
            }

            if (this.botList != null && this.botList.size() != 0) {
                for (int i = 0; i < this.botList.size(); ++i) {
                    if (name.equals(this.botList.get(i).getDisplayName()) || name
                            .equals(this.botList.get(i).getUsername())) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public byte[] decodeKeyBytes(String recieverSignedPreKey) {
        // Returns the raw Base64-decoded bytes, or null after printing the trace if decoding
        // fails.
        try {
            return Base64Codec.decode(recieverSignedPreKey);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    public ProfileEditor getChatTarget() {
        return chatTarget;
    }

    public ChatManager getUserInfoStore() {
        // Always returns the ChatManager singleton.
        return ChatManager.getInstance();
    }

    protected void updateDateSeparator(ChatMessageItem message, int startPageIndex) {
        // Each message starts unflagged. setOffline(true) marks the first message seen of a new
        // day, with separate day trackers for startPageIndex 1 and for every other value. Example:
        // with both trackers null, an index-1 message on day D sets lastMessageDate to D and is
        // flagged. A later index-1 message on D is not flagged. An index-0 message on D then sets
        // lastOtherDate to D and is not flagged, because the other tracker is already on that day.
        message.setOffline(false);
        if (startPageIndex == 1) {
            if (this.lastMessageDate == null) {
                this.lastMessageDate = new Date(message.getServerTime());
                if (this.lastOtherDate == null || !TimeUtils
                        .isSameDay(this.lastMessageDate.getTime(), this.lastOtherDate.getTime())) {
                    message.setOffline(true);
                }

                return;
            }

            if (!TimeUtils.isSameDay(this.lastMessageDate.getTime(), message.getServerTime())) {
                message.setOffline(true);
                this.lastMessageDate = new Date(message.getServerTime());
            }
        } else if (this.lastOtherDate == null) {
            this.lastOtherDate = new Date(message.getServerTime());
            if (this.lastMessageDate == null || !TimeUtils
                    .isSameDay(this.lastMessageDate.getTime(), this.lastOtherDate.getTime())) {
                message.setOffline(true);
            }
        } else if (!TimeUtils.isSameDay(this.lastOtherDate.getTime(), message.getServerTime())) {
            message.setOffline(true);
            this.lastOtherDate = new Date(message.getServerTime());
        }

    }

    /**
     * Adds mentions from comma-separated name and id extras, where entry i of each list belongs
     * together. Example: names "a,b" and ids "5,7" with the reply flag put user 5 in mentionList
     * and user 7 in mentionListSecondary; without the flag both go to mentionList.
     */
    protected final BroadcastReceiver groupInputReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AbstractPersonalChatActivity.this.isFinishing()) {
                try {
                    String namesText = intent.getStringExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY");
                    String userIdsText = intent.getStringExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY");
                    // replyUuid is overwritten from the extra on every broadcast, even when the
                    // extra is absent.
                    AbstractPersonalChatActivity.this.replyUuid = intent.getStringExtra("GROUP_CHAT_REPLY_UUID");
                    boolean isReplyMessage =
                            intent.getBooleanExtra("GROUP_CHAT_MSG_REFER_OTHER_USERS", false);
                    String[] name = namesText.split(",");
                    String[] userId = userIdsText.split(",");

                    for (int i = 0; i < name.length; ++i) {
                        String name1 = TextConverter.toUpper(name[i]);
                        // Ids are parsed as int and then widened to long.
                        long userId1 = (long) Integer.parseInt(userId[i]);
                        if (name1 != null && AbstractPersonalChatActivity.this.chatInputWidget != null) {
                            String atName = "@" + name1;
                            User user =
                                    (User) ChatManager.getInstance().getSessionInfo(userId1);
                            // A non-empty label replaces the shown name, but the "@" text keeps
                            // the converted name from the broadcast.
                            String nickname = user.getLabel();
                            if (!StringUtils.isEmpty(nickname)) {
                                name1 = nickname;
                            }

                            if (userId1 != -1L) {
                                if (isReplyMessage) {
                                    if (i == 0) {
                                        AbstractPersonalChatActivity.this.mentionList
                                                .add(new MentionUser(userId1, atName, name1));
                                    } else {
                                        AbstractPersonalChatActivity.this.mentionListSecondary
                                                .add(new MentionUser(userId1, atName, name1));
                                    }
                                } else {
                                    AbstractPersonalChatActivity.this.mentionList
                                            .add(new MentionUser(userId1, atName, name1));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing extra, shorter id list or unparsable id, is
                    // logged and skips the remaining entries; mentions added before it stay.
                    AsyncLog.exception(e);
                }

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the default skin, then user info and the list, then registers the mention receiver.
        // If the intent asked to enter the room, the reload waits for the next main-loop pass;
        // otherwise it runs at once. The Signal session check always runs last.
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().initDefaultSkin();
        this.initUserInfo();
        this.initListView();
        this.needScroll = true;
        this.isResumed = true;
        this.registerGroupInputReceiver();
        this.markInitialized();
        if (this.pendingEnterRoom) {
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AbstractPersonalChatActivity.this.reloadMessages();
                }
            });
        } else {
            this.reloadMessages();
        }

        this.checkStranger(this.getPeerUserId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed loading runnable before the subclass releases resources and cancels
        // tasks, then unregisters receivers and clears audio and link-preview callbacks.
        MainThread.removeRunnable(this.scrollRunnable);
        this.releaseResources();
        this.cancelAllTasks();
        BroadcastHelper.getInstance().unregisterReceiver(this.groupInputReceiver);
        AudioPlaybackManager.getInstance().clearAll();
        if (this.atInputController != null) {
            this.atInputController.unregisterReceiver();
        }

        LinkPreviewManager.getInstance().clearCallbacks();
    }

    @Override
    public void onMessageSelected(ChatMessageItem message, View v) {
        // Selecting a message cancels and drops any pending cancelable operation.
        if (this.cancelable != null) {
            this.cancelable.cancel();
            this.cancelable = null;
        }

    }

    @Override
    public void onMessagesInserted(List<ChatSession> list) {
    }

    @Override
    public void onMessagesRemoved(List<ChatSession> list) {
    }

    @Override
    protected void initListView() {
        super.initListView();
        this.headerView = ((LayoutInflater) this.getSystemService("layout_inflater")).
                inflate(2131493719, null);
        RelativeLayout.LayoutParams inbox_layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        inbox_layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        inbox_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Tapping the header opens SignalLearnMoreActivity.
        this.headerView.setOnClickListener(view -> {
            Intent intent = new Intent(this.getContext(), SignalLearnMoreActivity.class);
            this.getContext().startActivity(intent);
        });
        // The header is added only when userId is not 1, which is why handleMessageClick shifts
        // positions by one in that case.
        if (this.userId != 1L) {
            this.chatListView.addHeaderView(this.headerView);
        }

        this.chatListView.setXListViewListener(this);
        this.chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A finger drag on the list closes the emoji or plugin panel if one is open.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (AbstractPersonalChatActivity.this.chatInputWidget != null && (
                            AbstractPersonalChatActivity.this.chatInputWidget.isEmotionPanelShown()
                                    || AbstractPersonalChatActivity.this.chatInputWidget.isPluginPanelShown())) {
                        AbstractPersonalChatActivity.this.chatInputWidget.hidePanels();
                    }
                }

                // Both dragging and flinging report scrolling; the idle state does not.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    AbstractPersonalChatActivity.this.onListScrolling();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    @Override
    protected void initView() {
        // contentLayout and rootFrame are looked up before super.initView, and the footer after
        // it.
        this.context = this;
        this.contentLayout = (RelativeLayout) this.findViewById(2131298035);
        this.rootFrame = (FrameLayout) this.findViewById(R.id.fl_rootlayout);
        super.initView();
        this.footerView = this.findViewById(2131297403);
    }

    @Override
    protected void readIntentExtras() {
        // A missing user id becomes -1.
        this.userId = this.getIntent().getLongExtra("INTENT_KEY_USERID", -1L);
        this.userName = this.getIntent().getStringExtra("INTENT_KEY_USER_NAME");
        this.userHeadUrl = this.getIntent().getStringExtra("INTENT_KEY_USER_HEAD_URL");
        this.shareType = (ShareType) this.getIntent()
                .getSerializableExtra("INTENT_OUT_INTENT_TYPE");
        boolean isNeedCheckGesture = this.getIntent().getBooleanExtra("IS_NEED_CHECK_GESTURE", false);
        // The enter-room flag read here makes onCreate post its reload instead of running it at
        // once.
        this.pendingEnterRoom = this.getIntent().getBooleanExtra("PENDING_INTENT_ENTER_ROOM", false);
    }

    @Override
    protected void restoreDraft() {
        super.restoreDraft();
        // Saved at and refer lists are appended to the current mention lists, not swapped in, and
        // the reply UUID comes from the saved extra.
        if (this.messageExtra != null) {
            if (this.messageExtra.getAtList() != null) {
                this.mentionList.addAll(this.messageExtra.getAtList());
            }

            if (this.messageExtra.getReferList() != null) {
                this.mentionListSecondary.addAll(this.messageExtra.getReferList());
            }

            this.replyUuid = this.messageExtra.getReferUuid();
        }
    }

    @Override
    protected void onMessagesLoaded(List<ChatMessageItem> newMessages, boolean sentFlag) {
        super.onMessagesLoaded(newMessages, sentFlag);
        // In two-direction mode while loading at the bottom, a batch under 60 means the newest end
        // was reached, so the list switches to TOP-only loading. Example: 42 items switch it, and
        // 60 items do not.
        if ((newMessages.isEmpty() || newMessages.size() < 60) && this.chatListView
                .getMessageLoadMoreMode() == ChatListView.LoadMoreMode.TWO_DIRECTIONS
                && this.chatListView.getCurrentMessageLoadPosition() == ChatListView.LoadMoreMode.BOTTOM) {
            this.chatListView.setMessageLoadMoreMode(ChatListView.LoadMoreMode.TOP);
        }

        // A full batch of 60 or more hides the loading view and turns load-more back on.
        if (newMessages.size() >= 60 && this.chatListView != null) {
            this.hideLoadingView();
            this.chatListView.enableLoadMore();
        }

    }
}
